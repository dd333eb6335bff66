/*
 * Lists saved car Wi-Fi networks as buttons, lets the user pick one, then joins that network and
 * waits until it answers before opening Home_activit. Car slots live in the "networkInformation"
 * preferences as numbered keys (SSID1, PASSWORD1 and so on) up to "counter", and empty slots are
 * skipped. Tapping a car sets carnumber. Connect then starts a worker thread that every 2.5
 * seconds asks connectwithWifi, on the UI thread, to join, and then checks the SSID and BSSID it
 * recorded. Delete removes one slot's keys and restarts the activity to rebuild the list.
 */
package awi.namaa.com.activities;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import awi.namaa.com.R;
import awi.namaa.com.fragments.tabcar;
import awi.namaa.com.util.Get_response;

import java.util.List;

/**
 * The activity is the click listener only for the car buttons built in onCreate; Add, Delete and
 * Connect use their own anonymous listeners.
 */
public class select_car extends AppCompatActivity implements View.OnClickListener {
    /**
     * carnumber is the 1-based slot of the selected car and stays 0 until a car button is tapped.
     * networkid holds the matching configured network, and -1 makes connectwithWifi add a new one.
     */
    int i=1,index=0,carnumber=0,size=0,networkid=-1,try_numbers=0,counter_del=0,currentnetworkid=0;
    Typeface mycustomface;
    SharedPreferences shared,shared_language;
    SharedPreferences.Editor editor;
    /**
     * ssidname is indexed by slot number minus one, and entries for empty slots are left null, so
     * every loop over it checks the slot's SSID first.
     */
    Button add,delete,connect,ssidname[];

    TextView title,error,textconnect;
    String language="";
    LinearLayout listcar;
    RelativeLayout layouterror,layoutprogress;
    Animation slideup,fadeout;
    /**
     * Connection info read once in onCreate; the connect handler and both loops compare against
     * this snapshot, not the live connection.
     */
    WifiInfo currentWifi;
    WifiManager wifimanager;
    WifiConfiguration config;
    ProgressBar progressbar;
    /**
     * newssid and Bssid are written by connectwithWifi on the UI thread and read by the worker
     * thread after each 2.5 second sleep.
     */
    String newssid="";
    String Bssid="";
    Thread thread;
    Handler handler=new Handler();
    /**
     * Holds the "BSSID" key that the first connect loop requires the joined access point to match.
     */
    SharedPreferences bssid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_car);
        mycustomface = Typeface.createFromAsset(getAssets(), "swissra-normal-458410b5b63076d615a2b6712f7bf25a.ttf");
        shared_language = getSharedPreferences("change_language", MODE_PRIVATE);
        language = shared_language.getString("language", "");
        shared = getSharedPreferences("networkInformation", MODE_PRIVATE);
        editor = shared.edit();
        bssid = getSharedPreferences("Bssid", MODE_PRIVATE);
        new Get_response(select_car.this,"splash").execute();

        wifimanager=(WifiManager)getSystemService(WIFI_SERVICE);
        currentWifi = wifimanager.getConnectionInfo();
        config = new WifiConfiguration();
        progressbar=findViewById(R.id.progressbar);
        // The array is sized by "counter", the highest slot number, not by how many slots still
        // hold an SSID.
        ssidname=new Button[shared.getInt("counter",0)];
        layouterror = findViewById(R.id.layouterror);
        layoutprogress = findViewById(R.id.layoutprogress);
        add = findViewById(R.id.add);
        connect = findViewById(R.id.connect);
        textconnect = findViewById(R.id.textconnect);
        title = findViewById(R.id.title);
        error = findViewById(R.id.error);
        delete = findViewById(R.id.delete);
        listcar = findViewById(R.id.listcar);
        slideup = AnimationUtils.loadAnimation(select_car.this, R.anim.slideup);
        fadeout = AnimationUtils.loadAnimation(select_car.this, R.anim.fadeout);


        // Only "ar", "en" and "tr" change the labels; any other stored value keeps the layout's
        // own text.
        if (shared_language.getString("language", "").equals("ar")) {
            add.setText("إضافة سيارة");
            delete.setText("حذف سيارة");
            connect.setText("اتصل بالسيارة");
            title.setText("اختر سيارة");
        }

        if (shared_language.getString("language", "").equals("en")) {
            add.setText("Add car");
            delete.setText("Delete car");
            connect.setText("Connect car");
            title.setText("Select car");
        }
        if (shared_language.getString("language", "").equals("tr")) {
            add.setText("Araba ekle");
            delete.setText("Araba sil");
            connect.setText("Araba bağlayın");
            title.setText("Araba seç");
        }

        // Slots are 1-based in preferences but 0-based in the array. With counter 3 and SSID2
        // removed, buttons are built at array positions 0 and 2 from SSID1 and SSID3, and position
        // 1 stays null.
        for (i = 0; i < shared.getInt("counter",0); i++)
        {
            index = i + 1;

            if (shared.getString("SSID" + index, "").length() > 0) {

                ssidname[i] = new Button(select_car.this);
                ssidname[i].setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,1));
                // The view id equals the array position, which is how onClick finds the tapped
                // button.
                ssidname[i].setId(i);
                ssidname[i].setTextSize(18);
                ssidname[i].setText(shared.getString("SSID" + index, ""));
                ssidname[i].setGravity(Gravity.CENTER);
                ssidname[i].setTextColor(Color.parseColor("#EE3F22"));
                ssidname[i].setBackgroundColor(Color.parseColor("#00FFFFFF"));
                ssidname[i].setOnClickListener(this);

                listcar.addView(ssidname[i]);
            }

        }



        // Does nothing but show an error unless a car was tapped first. Otherwise it picks one of
        // three paths from the SSID read at activity start.
        connect.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {

                    if (carnumber>0) {
                        new Get_response(select_car.this, "splash").execute();
                        // Finds the saved system network for the selected car so connectwithWifi
                        // can enable it instead of adding a duplicate.
                        List<WifiConfiguration> wifiConfiguration = wifimanager.getConfiguredNetworks();

                        // null while Wi-Fi is off
                        if (wifiConfiguration != null)
                        for (WifiConfiguration s : wifiConfiguration) {
                            s.hiddenSSID = true;
                            // Configured SSIDs carry surrounding quotes, so a stored "Car1" is
                            // compared as "\"Car1\"".
                            if (s.SSID.equals("\"" + shared.getString("SSID" + carnumber, "") + "\"")) {
                                networkid=s.networkId;
                            }
                        }
                        // Not on the car's network at activity start, so a loop waits for the
                        // phone to move onto a different network with the stored BSSID.
                        if (!currentWifi.getSSID().equals("\"" + shared.getString("SSID" + carnumber, "") + "\"")) {
                            layoutprogress.setVisibility(View.VISIBLE);
                            if (shared_language.getString("language", "").equals("ar")) {
                                textconnect.setText("جاري الإتصال...");
                            }
                            if (shared_language.getString("language", "").equals("en")) {
                                textconnect.setText("Connecting...");
                            }
                            if (shared_language.getString("language", "").equals("tr")) {
                                textconnect.setText("bağlanıyor...");
                            }
                            // block touches while connecting
                            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                            // Each pass asks to join, posts a Get_response, sleeps 2.5 seconds,
                            // then checks the result. It ends by success, by the retry limit, or
                            // by an interrupt from onDestroy.
                            thread = new Thread() {

                                @Override
                                public void run() {

                                    while (true) {

                                        if (!isInterrupted()) {
                                            try {

                                                // Wi-Fi calls run on the UI thread through
                                                // runOnUiThread, and Get_response is started through
                                                // the handler, which was created on the main thread.
                                                runOnUiThread(new Runnable() {

                                                    @Override
                                                    public void run() {
                                                        Log.e("connect23", "connect23");
                                                        connectwithWifi(shared.getString("SSID" + carnumber, ""), shared.getString("PASSWORD" + carnumber, ""));

                                                    }
                                                });

                                                handler.post(new Runnable() {

                                                    @Override
                                                    public void run() {

                                                        new Get_response(select_car.this, "splash").execute();

                                                    }
                                                });

                                                // The sleep gives the join request time to act.
                                                // newssid is only set once the posted
                                                // connectwithWifi has run, so the check below skips
                                                // when it is still empty.
                                                Thread.sleep(2500);
                                                if (newssid.length()>0) {

                                                    try {

                                                        // Success needs a non-empty Home_activit.response, a
                                                        // known SSID different from the one at activity
                                                        // start, and a BSSID equal to the stored one. Any
                                                        // exception in the check is swallowed and the loop
                                                        // retries.
                                                        if (Home_activit.response.length()>0&&newssid.length()>0&&!newssid.equals("<unknown ssid>")&&!newssid.equals(currentWifi.getSSID())&&Bssid.equals(bssid.getString("BSSID", ""))) {

                                                            // Hands the response to tabcar before Home_activit
                                                            // opens.
                                                            tabcar.Response = Home_activit.response;
                                                            Intent home = new Intent(select_car.this, Home_activit.class);
                                                            startActivity(home);
                                                            // Interrupting and breaking both stop the loop at
                                                            // once; finish closes this screen behind
                                                            // Home_activit.
                                                            this.interrupt();
                                                            finish();
                                                            break;

                                                        }
                                                    } catch (Exception e) {

                                                    }
                                                    Log.e("finish", newssid + " ");

                                                }
                                                // The check runs before the increment, so the limit
                                                // fires on the pass where try_numbers is 14, the
                                                // fifteenth pass, about 37.5 seconds after start.
                                                if (try_numbers > 13) {

                                                    handler.post(new Runnable() {

                                                        @Override
                                                        public void run() {
                                                            layoutprogress.setVisibility(View.INVISIBLE);
                                                            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                                                            Toast.makeText(select_car.this, R.string.available, Toast.LENGTH_LONG).show();
                                                            // On timeout the touch block is lifted and the
                                                            // activity restarts itself, which clears all
                                                            // selection and counters.
                                                            Intent home = new Intent(select_car.this, select_car.class);

                                                            startActivity(home);
                                                            finish();

                                                        }
                                                    });
                                                    // Sets the flag so the next pass sees isInterrupted
                                                    // and breaks. The current pass still increments
                                                    // try_numbers.
                                                    this.interrupt();
                                                }
                                                try_numbers++;
                                            }
                                            catch(InterruptedException e){
                                                e.printStackTrace();
                                                // Thread.sleep clears the interrupt status when it
                                                // throws, so it is set again here to make the next
                                                // pass exit the loop.
                                                interrupt();
                                            }
                                        }
                                        else{
                                            break;
                                        }

                                    }
                                }
                            };

                            thread.start();

                        }
                        else if (Home_activit.response.length()>0&&currentWifi.getSSID().equals("\"" + shared.getString("SSID" + carnumber, "") + "\"")) {
                            // Already on the selected car's network with a non-empty response, so
                            // Home_activit opens at once without joining.
                            Intent home = new Intent(select_car.this, Home_activit.class);
                            startActivity(home);
                            finish();
                        }
                        else {
                            // Already on the car's network but with no response yet, so a second
                            // loop polls until a response arrives while staying on that network.
                            layoutprogress.setVisibility(View.VISIBLE);
                            if (shared_language.getString("language", "").equals("ar")) {
                                textconnect.setText("جاري الإتصال...");
                            }
                            if (shared_language.getString("language", "").equals("en")) {
                                textconnect.setText("Connecting...");
                            }
                            if (shared_language.getString("language", "").equals("tr")) {
                                textconnect.setText("bağlanıyor...");
                            }
                            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                            thread = new Thread() {

                                @Override
                                public void run() {

                                    while (true) {

                                        if (!isInterrupted()) {
                                            try {

                                                runOnUiThread(new Runnable() {

                                                    @Override
                                                    public void run() {
                                                        Log.e("connect23", "connect23");
                                                        connectwithWifi(shared.getString("SSID" + carnumber, ""), shared.getString("PASSWORD" + carnumber, ""));

                                                    }
                                                });

                                                handler.post(new Runnable() {

                                                    @Override
                                                    public void run() {
                                                        new Get_response(select_car.this, "splash").execute();

                                                    }
                                                });

                                                Thread.sleep(2500);
                                                if (newssid.length() > 0) {

                                                    // Unlike the first loop, no exception is caught
                                                    // here, and the stored BSSID is not checked. This
                                                    // loop starts on the car's network, so it must
                                                    // still be the one joined.
                                                    if (Home_activit.response.length() > 0 && newssid.length() > 0 && !newssid.equals("<unknown ssid>") && newssid.equals(currentWifi.getSSID())) {

                                                        Intent home = new Intent(select_car.this, Home_activit.class);
                                                        startActivity(home);
                                                        this.interrupt();
                                                        finish();
                                                        break;

                                                    }
                                                    Log.e("finish", newssid + " ");

                                                }
                                                // Same limit as the first loop: fifteen passes,
                                                // about 37.5 seconds, then the activity restarts.
                                                if (try_numbers > 13) {

                                                    handler.post(new Runnable() {

                                                        @Override
                                                        public void run() {
                                                            layoutprogress.setVisibility(View.INVISIBLE);
                                                            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                                                            Toast.makeText(select_car.this, R.string.available, Toast.LENGTH_LONG).show();
                                                            Intent home = new Intent(select_car.this, select_car.class);
                                                            startActivity(home);
                                                            finish();


                                                        }
                                                    });
                                                    this.interrupt();
                                                }
                                                try_numbers++;
                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                                interrupt();
                                            }


                                        } else {
                                            break;
                                        }

                                    }
                                }
                            };

                            thread.start();

                        }
                    }
                    else{

                        // Shown when Connect is pressed with carnumber still 0. The banner slides
                        // in and fades out 2.5 seconds later.
                        layouterror.startAnimation(slideup);
                        if (shared_language.getString("language", "").equals("en"))
                        {
                            error.setText("Select a car to connect");
                        }
                        if (shared_language.getString("language", "").equals("ar"))
                        {
                            error.setText("اختر سيارة لكي تتصل بها");
                        }
                        if (shared_language.getString("language", "").equals("tr"))
                        {
                            error.setText("Bağlanmak için bir araba seçin");
                        }
                        new Handler().postDelayed(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                layouterror.startAnimation(fadeout);
                            }
                        }, 2500);
                    }

            }
        });

        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Sets the static flag on networkInformation before opening it. This activity
                // stays open beneath it.
                networkInformation.addCar = "add";
                Intent home = new Intent(select_car.this, networkInformation.class);
                startActivity(home);
            }
        });
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Counts slots that still hold an SSID, since "counter" also counts deleted gaps.
                counter_del=0;
            for (i=1;i<=shared.getInt("counter",0);i++)
        {
           if (shared.getString("SSID"+i,"").length()>0)
           {
               counter_del++;
           }
        }
                // Deleting needs a selected car and at least two saved cars, so the last remaining
                // car can never be removed.
                if (carnumber!=0) {
                    if (counter_del > 1) {
                        for (i = 1; i <= shared.getInt("counter", 0); i++) {
                            Log.e("name", shared.getString("SSID" + i, "") + " name");
                            // The first slot whose SSID equals the selected car's name is chosen.
                            // With duplicate names that can be an earlier slot than carnumber.
                            if (shared.getString("SSID" + i, "").equals(shared.getString("SSID" + carnumber, ""))) {

                                final Dialog dialog_settings = new Dialog(select_car.this);
                                dialog_settings.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialog_settings.setContentView(R.layout.delete);
                                dialog_settings.setTitle("");

                                TextView textdelete = dialog_settings.findViewById(R.id.textdelete);
                                Button delete = dialog_settings.findViewById(R.id.delete);
                                Button cancel = dialog_settings.findViewById(R.id.cancel);

                                delete.setOnClickListener(new View.OnClickListener() {
                                    public void onClick(View v) {
                                        // The handler reads the field i, which the break below
                                        // leaves on the matched slot.
                                        ssidname[i -1].setVisibility(View.GONE);
                                        // Only this slot's keys are removed and "counter" is
                                        // unchanged. Deleting slot 2 of 3 leaves a gap that
                                        // onCreate skips, so slots 1 and 3 remain.
                                        editor.remove("SSID"  + i);
                                        editor.remove("PASSWORD" + i);
                                        editor.remove("time" + i);
                                        editor.remove("register" + i);
                                        editor.commit();
                                        // The activity restarts so onCreate rebuilds the buttons
                                        // from the updated preferences.
                                        Intent home = new Intent(select_car.this, select_car.class);
                                        startActivity(home);
                                        finish();
                                    }
                                });
                                cancel.setOnClickListener(new View.OnClickListener() {
                                    public void onClick(View v) {

                                        dialog_settings.dismiss();
                                    }
                                });

                                dialog_settings.setOnDismissListener(new Dialog.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface arg0) {

                                    }
                                });


                                dialog_settings.show();
                                break;

                            }

                        }
                    }
                   else {
                        layouterror.startAnimation(slideup);
                    if (shared_language.getString("language", "").equals("en"))
                    {
                        error.setText("At least two cars to delete");
                    }
                    if (shared_language.getString("language", "").equals("ar"))
                    {
                        error.setText(" على الأقل سيارتين لكي تحذف");
                    }
                    if (shared_language.getString("language", "").equals("tr"))
                    {
                        error.setText("Silmek için en az iki araba");
                    }
                    new Handler().postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            layouterror.startAnimation(fadeout);
                        }
                    }, 2500);
                    }
                }
                else {
                    // With no car selected the same "at least two cars" message is shown, with a 3
                    // second fade delay instead of 2.5.
                    layouterror.startAnimation(slideup);
                    if (shared_language.getString("language", "").equals("en"))
                    {
                        error.setText("At least two cars to delete");
                    }
                    if (shared_language.getString("language", "").equals("ar"))
                    {
                        error.setText(" على الأقل سيارتين لكي تحذف");
                    }
                    if (shared_language.getString("language", "").equals("tr"))
                    {
                        error.setText("Silmek için en az iki araba");
                    }
                    new Handler().postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            layouterror.startAnimation(fadeout);
                        }
                    }, 3000);
                }




            }
        });
        // The custom font is applied only for Arabic; other languages keep the default typeface.
        if (language.equals("ar")) {
            title.setTypeface(mycustomface);
            add.setTypeface(mycustomface);
            delete.setTypeface(mycustomface);
            connect.setTypeface(mycustomface);
            error.setTypeface(mycustomface);
            textconnect.setTypeface(mycustomface);


        }
    }




    /**
     * Highlights the tapped car and resets the colours of every other built button. The tapped
     * slot's 1-based number becomes carnumber.
     */
    @Override
    public void onClick(View v) {
        for (i=0;i<shared.getInt("counter",0);i++)
        {
            // Any car tap resets the retry count that both connect loops use.
            try_numbers=0;
            index = i + 1;
            if (shared.getString("SSID" + index, "").length()>0) {
                if (ssidname[i].getId() == v.getId()) {
                    carnumber = index;
                    ssidname[i].setTextColor(Color.parseColor("#FFFFFF"));
                    ssidname[i].setBackgroundColor(Color.parseColor("#EE3F22"));
                }
                if (ssidname[i].getId() != v.getId()) {
                    ssidname[i].setTextColor(Color.parseColor("#EE3F22"));
                    ssidname[i].setBackgroundColor(Color.parseColor("#00FFFFFF"));
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the connect loop when the user leaves the screen.
        if (thread != null)
            thread.interrupt();
    }

    /**
     * Before asking to join, it records the SSID and BSSID the phone is on right now. The connect
     * loops therefore see the result of the earlier pass, not of this request. The local
     * currentWifi is fresh, unlike the field of the same name.
     */
    public  String connectwithWifi(String Networkname, String Wifipassword)
    {

        WifiConfiguration conf = new WifiConfiguration();
        WifiInfo currentWifi = wifimanager.getConnectionInfo();
        // Becomes "<unknown ssid>" when no network is joined, which the first loop rejects.
        newssid=currentWifi.getSSID();
        conf.hiddenSSID = true;
        // The SSID and key are quoted as the platform expects for plain-text values, which sets up
        // a WPA pre-shared-key network.
        conf.SSID = String.format("\"%s\"", Networkname);
        conf.preSharedKey = String.format("\"%s\"", Wifipassword);
        currentnetworkid=currentWifi.getNetworkId();
        // The network is added only when no configured match was found; the returned id is kept in
        // networkid for the later passes.
        if (networkid==-1) {
            networkid= wifimanager.addNetwork(conf);
        }
            Log.e("netid",networkid+" netid");
            wifimanager.saveConfiguration();
            wifimanager.setWifiEnabled(true);
            // Passing true asks the platform to disable the other configured networks, so the
            // phone moves to the car's network.
            wifimanager.enableNetwork(networkid, true);
        Bssid=currentWifi.getBSSID();
        // The callers in this activity ignore the returned BSSID and read the Bssid field instead.
        return currentWifi.getBSSID();
    }


}
