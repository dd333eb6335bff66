/*
 * Drives a Wi-Fi setup screen in three passes that share the fields of one activity and a few
 * static fields that outlive it. In the first pass, if a scan lists an SSID containing the default
 * device name, Continue keeps joining that network and sending a Get_response request until a
 * reply arrives; then count becomes 1 and the form asks for a new name, password and time. In that
 * second pass, Continue sends another request, and getResponse raises the stored car counter,
 * starts Set_settings_network and polls scans until the device network disappears. At that point
 * it relaunches this screen with isTime, Networkname and Password set. In the third pass, Continue
 * joins the renamed network and polls until getResponse stores a reply, which saves the car entry
 * to shared preferences and opens Home_activit.
 */
package awi.namaa.com.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import awi.namaa.com.R;
import awi.namaa.com.util.Get_response;
import awi.namaa.com.util.Set_settings_network;
import awi.namaa.com.util.Show_message_error;

import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * A single activity instance handles one pass; the next pass begins when the screen starts a new
 * copy of itself and finishes, so state that must survive lives in static fields or shared
 * preferences.
 */
public class networkInformation extends AppCompatActivity {
    TextView textconnect, textwifi,error;
    WifiConfiguration config;
    LinearLayout  layoutcontent,linearspinner,layout_timer;
    Button Continue,Show;
    ImageView logowifi,imageView1;
    /**
     * Static so it reaches the next instance: the failure dialog's Ok button sets it before
     * relaunching, and onCreate of the new instance reads it and clears it.
     */
    static boolean forgetnetwork=false;
    EditText password, wifiname,time;
    WifiManager wifimanager;
    Spinner spinner;
    /**
     * Holds whichever background loop was started last; each new loop replaces the reference, and
     * onDestroy and getResponse interrupt it.
     */
    Thread thread;
    /**
     * Built during field initialisation on the main thread, so runnables posted here run on the UI
     * thread, where the views can be touched.
     */
    Handler handler = new Handler();
    RelativeLayout layouterror, layoutprogress;
    ProgressBar progressbar;
    Animation fadeout, slidedown, slideup, fadein, show;
    Get_response getresponse;
    /**
     * count is 0 in the first stage and above 0 after the device has answered. networkid and netid
     * use -1 to mean "not yet added", and they are kept apart so the car network and the device
     * network each reuse their own entry.
     */
    int count = 0,networkid=-1,defaultposition=0,netid=-1;
    /**
     * carnumbers is the car index in shared preferences. trynumbers bounds the join loops. savecount
     * starts at 1 so only the first save in an instance adds an extra index step. counter bounds
     * the device-network loop.
     */
    int carnumbers = 0, trynumbers = 0,savecount=1,counter=0;
    /**
     * isTime non-empty marks the pass after the device has been renamed; Networkname and Password
     * carry the new name and password into that pass; getResponse empties isTime once the car is
     * saved.
     */
    public static String addCar = "",isTime="",Networkname="",Password="";
    /**
     * Spinner choices; the chosen text is stored as currentTime and time<n> and passed to
     * Set_settings_network.
     */
    String[] timearray = {"1","2","3","4","5","6","7","8","9","10"};
    String newwifi = "", oldwifi = "";
    /**
     * matches() requires the whole text to be letters, digits, underscore or @, at least one
     * character, so "abc_1234" passes and "abc 1234" fails on the space; the 8-character minimum
     * is checked separately in the Continue handler.
     */
    public static final Pattern passwordPattern = Pattern.compile("^[A-Z0-9a-z_@]{1,}");
    /**
     * Same character set as passwordPattern, applied to the network name with no minimum beyond
     * one character.
     */
    public static final Pattern namePattern = Pattern.compile("^[A-Z0-9a-z_@]{1,}");
    String newssid = "", language = "",oldnetworkname="",oldpassword="";
    /**
     * Scans look for SSIDs that contain default_name_network rather than equal it, so a device
     * SSID with a suffix after that text is still found.
     */
    String default_name_network = "AWI_CarSecure", default_password = "12345678", nameNetwork = "";
    String BSSID = "", Bssid = "";
    Show_message_error show_message_error;
    Typeface mycustomface;
    /**
     * show_flag true means the password field currently shows plain text; flagexist is set when
     * stage two finds the new name already among the saved configurations.
     */
    boolean flagpassword = false, show_flag = false, flagexist = false,flagtime =false;
    /**
     * flagdefaultnetwork is written by the scan runnable on the UI thread and read by the scan
     * loop after its sleep.
     */
    boolean flagdefaultnetwork = false, isDefault_network = false;
    /**
     * Set only in getResponse; the car-network polling loops treat any non-empty value as success.
     */
    String response = "";
    /**
     * Taken once in onCreate; the loops only log its SSID, while the connect methods read fresh
     * connection info of their own.
     */
    WifiInfo currentWifi;

    /**
     * Loads the views and spinner, picks the starting mode from the scan results and isTime, and
     * wires the Show and Continue buttons; the background loops are started only by Continue.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_network_information);
        // Opens the system Wi-Fi settings on the instance started by the dialog's Ok button, then
        // clears the flag so later instances open normally.
        if(forgetnetwork) {
            Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
            startActivity(intent);
            forgetnetwork=false;
        }
        language = Locale.getDefault().getLanguage();
        mycustomface = Typeface.createFromAsset(getAssets(),"swissra-normal-458410b5b63076d615a2b6712f7bf25a.ttf");
        show_message_error = new Show_message_error(this);
        layout_timer = findViewById(R.id.layout_timer);
        layoutcontent = findViewById(R.id.layoutcontent);
        layouterror = findViewById(R.id.layouterror);
        layoutprogress = findViewById(R.id.layoutprogress);
        Continue = findViewById(R.id.Continue);
        Show = findViewById(R.id.show);
        logowifi = findViewById(R.id.logowifi);
        linearspinner = findViewById(R.id.spinnertype);
        spinner = findViewById(R.id.spinnerstype);
        imageView1 = findViewById(R.id.imageView1);
        textconnect = findViewById(R.id.textconnect);
        textwifi = findViewById(R.id.textwifi);
        error = findViewById(R.id.errorfield);
        password = findViewById(R.id.password);
        wifiname = findViewById(R.id.wifiname);
        time = findViewById(R.id.time);
        progressbar = findViewById(R.id.progressbar);
        // wifimanager is used by every join, scan and configuration call on this screen; the field
        // is set here, before any of them run.
        wifimanager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        currentWifi =wifimanager.getConnectionInfo( );
        config = new WifiConfiguration();
        slideup = AnimationUtils.loadAnimation(this,
                R.anim.slideup);
        fadeout = AnimationUtils.loadAnimation(this,
                R.anim.fadeout);
        // Both callbacks are empty; the selection is read later with getSelectedItem when saving
        // or sending settings.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_item,
                timearray){
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                Log.e("yearv","year");
                return v;

            }
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View v = super.getDropDownView(position, convertView, parent);
                return v;
            }
        };
        spinner.setAdapter(adapter);
        // defaultposition is 0 and "0" is not in timearray, so getPosition returns -1 and
        // position+1 selects index 0, the item "1".
        int position = adapter.getPosition(String.valueOf(defaultposition));
        spinner.setSelection(position+1);
        // Tapping anywhere on the surrounding layout opens the spinner's list, as if the spinner
        // itself had been tapped.
        linearspinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                spinner.performClick();
            }
        });
        if (language.equals("ar")) {
            Continue.setTypeface(mycustomface);
            Show.setTypeface(mycustomface);
            textconnect.setTypeface(mycustomface);
        }
        // Sends the user to Wi-Fi settings when Wi-Fi is off; setup below still runs, and onResume
        // rescans when the user comes back.
        if (wifimanager.getWifiState() == WifiManager.WIFI_STATE_DISABLED) {
            Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
            startActivity(intent);
        }
        // Uses the results of the last scan the system holds, since this screen starts no scan;
        // the first SSID containing the default name is put into the name field and into
        // nameNetwork, which selects the device-network path in Continue.
        List<ScanResult> scanresult = wifimanager.getScanResults();
        for (ScanResult scanResult : scanresult) {
            if (scanResult.SSID.contains(default_name_network)) {
                nameNetwork = scanResult.SSID;
                wifiname.setText(scanResult.SSID);
                Log.e("namenetwork", nameNetwork + "   ");
                break;
            }
        }
        // Each of the three branches hides the timer row; it becomes visible only after the device
        // answers in stage one. The middle branch is the pass after a rename and refills the form
        // from the static Networkname and Password.
        if (nameNetwork.length() > 0) {
            layout_timer.setVisibility(View.INVISIBLE);
        }else if(isTime.length()> 0){
            layout_timer.setVisibility(View.INVISIBLE);
            wifiname.setText(Networkname);
            password.setText(Password);
            layouterror.startAnimation(slideup);
            error.setText(R.string.press);
            // The Arabic typeface is applied if either this screen's locale or
            // Home_activit.language is Arabic.
            if(language.equals("ar")||Home_activit.language.equals("ar")) {
                error.setTypeface(mycustomface);
            }
            // The hint banner that slid in above fades out after 3 seconds.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    layouterror.startAnimation(fadeout);
                }
            }, 3000);
        } else {
            layout_timer.setVisibility(View.INVISIBLE);
            textwifi.setText(R.string.configure);
        }
        // Each tap flips show_flag and switches the field between plain text and masked input.
        Show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!show_flag) {
                    show_flag = true;
                    Show.setText(R.string.show_password);
                    password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    show_flag = false;
                    Show.setText(R.string.hide_password);
                    password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });
        // Validates the form and then dispatches on count (stage one or two), on nameNetwork
        // (device found or not) and on isTime (after a rename or not).
        Continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!networkInformation.namePattern.matcher(wifiname.getText()).matches()) {
                    Log.e("name not vaild ","isValid");
                    showAlert(getString(R.string.car_name_error),getString(R.string.car_name_rules));
                } else if (!networkInformation.passwordPattern.matcher(password.getText()).matches() || password.getText().length() < 8) {
                    showAlert(getString(R.string.password_format_error),getString(R.string.passsword_rules));
                    Log.e("password not vaild ","invalid password");
                } else {
                    // Each press starts the try limit of the car-network loops from zero again.
                    trynumbers = 0;
                    if (wifimanager.getWifiState() == WifiManager.WIFI_STATE_DISABLED) {
                        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                        startActivity(intent);
                    } else {
                        if (count == 0) {
                            Log.e("count0","count0");
                            if (wifiname.getText().toString().trim().length() > 0 && password.getText().toString().trim().length() > 0) {
                                Log.e("error","error");
                                // Device-network path: the device's SSID was found in the scan, so
                                // the entered values are its current name and password.
                                if (nameNetwork.length() > 0) {
                                    Log.e("error paasword","error paasword");
                                    count = 0;
                                    counter=0;
                                    // Captured before the loop starts so every join uses the same
                                    // values even if the fields change; oldpassword is later
                                    // passed to Set_settings_network as the current device
                                    // password.
                                    oldnetworkname=wifiname.getText().toString();
                                    oldpassword=password.getText().toString();
                                    // keep joining the device network until it answers or the tries run out
                                    thread = new Thread() {
                                        @Override
                                        public void run() {
                                            // counter is raised inside the posted runnable, so the
                                            // checks after the 2-second sleep normally see the
                                            // number of requests already sent; the failure branch
                                            // at 10 ends the loop before the bound of 15 is
                                            // reached.
                                            while (!isInterrupted()&&counter<15) {
                                                try {
                                                    // The join runs on the main thread, while the
                                                    // request and the progress display are posted
                                                    // through handler; both are queued before the sleep,
                                                    // so they normally finish before the result is read.
                                                    runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            connectwithDefaultWifi(oldnetworkname,oldpassword);
                                                        }
                                                    });
                                                    handler.post(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            new Get_response(networkInformation.this, "networkInformations").execute();
                                                            layoutprogress.setVisibility(View.VISIBLE);
                                                            textconnect.setText(R.string.connecting);
                                                            counter++;
                                                        }
                                                    });
                                                    Thread.sleep(2000);
                                                    Log.e("response", Home_activit.response + " response");
                                                    // Success needs newssid, which
                                                    // connectwithDefaultWifi fills from the current
                                                    // connection, to be non-empty, and
                                                    // Home_activit.response to be non-empty and not the
                                                    // text "null"; this path reads
                                                    // Home_activit.response, not this screen's response
                                                    // field.
                                                    if(newssid.length()>0){
                                                        if (Home_activit.response.length()>0&&!Home_activit.response.equals("null")) {
                                                            handler.post(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    layoutprogress.setVisibility(View.INVISIBLE);
                                                                    // Raising count switches Continue and getResponse to
                                                                    // stage two; the form is cleared and relabelled for
                                                                    // the new name and password, and the timer row
                                                                    // appears.
                                                                    count++;
                                                                    oldnetworkname=wifiname.getText().toString();
                                                                    oldpassword=password.getText().toString();
                                                                    layoutcontent.startAnimation(slideup);
                                                                    layout_timer.setVisibility(View.VISIBLE);
                                                                    wifiname.setText("");
                                                                    wifiname.setHint(R.string.New_wifiname);
                                                                    password.setText("");
                                                                    password.setHint(R.string.New_password);
                                                                    wifimanager.setWifiEnabled(true);
                                                                }
                                                            });
                                                            // Interrupting and breaking both end the loop; the
                                                            // break stops the current round from reaching the
                                                            // counter check.
                                                            interrupt();
                                                            break;
                                                        } else {
                                                            Log.e("finish", newssid + " ");
                                                        }
                                                    }
                                                    // After ten requests the entered password is cleared
                                                    // and a dialog offers to restart the screen, with or
                                                    // without a trip to Wi-Fi settings.
                                                    if(counter==10){
                                                        handler.post(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                layoutprogress.setVisibility(View.INVISIBLE);
                                                                password.setText("");
                                                                // Ok relaunches with forgetnetwork set, Cancel
                                                                // relaunches without it, and any other dismissal
                                                                // relaunches too unless a button has already
                                                                // finished this instance.
                                                                AlertDialog.Builder attention= new AlertDialog.Builder(networkInformation.this);
                                                                attention.setTitle(R.string.error);
                                                                attention.setIcon(R.drawable.attention);
                                                                attention.setMessage(R.string.forget);
                                                                attention.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(DialogInterface dialog, int which) {
                                                                        forgetnetwork=true;
                                                                        Intent intent = new Intent(networkInformation.this, networkInformation.class);
                                                                        startActivity(intent);
                                                                        finish();
                                                                    }

                                                                });
                                                                attention.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(DialogInterface dialog, int which) {
                                                                        forgetnetwork=false;
                                                                        Intent intent = new Intent(networkInformation.this, networkInformation.class);
                                                                        startActivity(intent);
                                                                        finish();
                                                                    }
                                                                });
                                                                attention.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                                                    @Override
                                                                    public void onDismiss(DialogInterface dialog) {
                                                                        // A button has already relaunched the screen.
                                                                        if (isFinishing())
                                                                            return;
                                                                        Intent intent = new Intent(networkInformation.this, networkInformation.class);
                                                                        startActivity(intent);
                                                                        finish();
                                                                    }
                                                                });
                                                                attention.show();
                                                            }
                                                        });
                                                        // Interrupting here stops the loop at its next test,
                                                        // so no more join attempts are made behind the
                                                        // dialog.
                                                        interrupt();
                                                    }
                                                } catch (InterruptedException e) {
                                                    e.printStackTrace();
                                                    interrupt();
                                                }
                                            }
                                        }
                                    };
                                    // The loop is started before the call that enables Wi-Fi on
                                    // this thread; the loop's own join also enables Wi-Fi on each
                                    // round.
                                    thread.start();
                                    wifimanager.setWifiEnabled(true);
                                }else{
                                    // nameNetwork is empty in this branch, so one of these two
                                    // conditions holds and the progress layer is shown in either
                                    // case.
                                    if (isTime.length()>0){
                                        layoutprogress.setVisibility(View.VISIBLE);
                                        textconnect.setText(R.string.connecting);
                                    }
                                    else if(isTime.length()==0&&nameNetwork.length()==0){
                                        layoutprogress.setVisibility(View.VISIBLE);
                                        textconnect.setText(R.string.connecting);
                                    }
                                    // On Android O and later, an existing saved configuration for
                                    // the name is reused; on older versions, matching
                                    // configurations are removed and connectwithWifi adds a new
                                    // one.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                        if(isTime.length()==0) {
                                            // Saved SSIDs carry quotes, so an entered "Car1" is
                                            // compared with "\"Car1\""; a match puts that id into
                                            // networkid, so connectwithWifi enables it instead of
                                            // adding a duplicate.
                                            List<WifiConfiguration> configuration = wifimanager.getConfiguredNetworks();
                                            for (WifiConfiguration config : configuration) {
                                                config.hiddenSSID = true;
                                                if (config.SSID.equals("\"" + wifiname.getText().toString() + "\"")) {
                                                    networkid = config.networkId;
                                                }
                                            }
                                           // Worked trace of the limit: trynumbers is checked
                                           // before it is raised, so rounds 1 to 10 see 0 to 9 and
                                           // the eleventh round, after about 22 seconds, sees 10,
                                           // shows the toast and relaunches the screen.
                                           thread = new Thread() {
                                                @Override
                                                public void run() {
                                                    // The only exits besides success are the trynumbers
                                                    // limit below and leaving the screen.
                                                    while (!isInterrupted()) {
                                                        try {
                                                            runOnUiThread(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    connectwithWifi(wifiname.getText().toString(), password.getText().toString());
                                                                    Log.e("count", count + " count  " + currentWifi.getSSID());
                                                                }
                                                            });
                                                            handler.post(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    new Get_response(networkInformation.this, "networkInformation").execute();
                                                                }
                                                            });
                                                            Thread.sleep(2000);
                                                            Log.e("response", Home_activit.response + " response");
                                                            // The loop ends only after getResponse has stored a
                                                            // non-empty reply; finish is called from this loop
                                                            // thread.
                                                            if(newssid.length()>0){
                                                                if (response.length()>0) {
                                                                    interrupt();
                                                                    finish();
                                                                    break;
                                                                } else {
                                                                    Log.e("finish", newssid + " ");
                                                                }
                                                            }
                                                           if(isTime.length()==0&&trynumbers>9) {
                                                                handler.post(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        Toast.makeText(networkInformation.this, R.string.try_again, Toast.LENGTH_LONG).show();
                                                                        Intent intent = new Intent(networkInformation.this, networkInformation.class);
                                                                        startActivity(intent);
                                                                        finish();
                                                                        layoutprogress.setVisibility(View.INVISIBLE);
                                                                    }
                                                                });
                                                                interrupt();
                                                            }
                                                            if(isTime.length()==0){
                                                                trynumbers++;
                                                            }
                                                        } catch (InterruptedException e) {
                                                            e.printStackTrace();
                                                            interrupt();
                                                        }
                                                    }
                                                }
                                            };
                                            thread.start();

                                        }
                                        // On the return path there is no try limit, so polling
                                        // continues every 2 seconds until a response arrives or
                                        // the screen is left.
                                        if(isTime.length()>0){
                                            // On this path, onCreate refilled the fields from
                                            // Networkname and Password, so the join uses the
                                            // device's new name and password.
                                            thread = new Thread() {
                                                @Override
                                                public void run() {
                                                    while (!isInterrupted()) {
                                                        try {
                                                            runOnUiThread(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    connectwithWifi(wifiname.getText().toString(), password.getText().toString());
                                                                    Log.e("count", count + " count  " + currentWifi.getSSID());
                                                                }
                                                            });
                                                            handler.post(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    new Get_response(networkInformation.this, "networkInformation").execute();
                                                                }
                                                            });
                                                            Thread.sleep(2000);
                                                            Log.e("response", Home_activit.response + " response");
                                                            if(newssid.length()>0){
                                                                if (response.length()>0) {
                                                                    interrupt();
                                                                    finish();
                                                                    break;
                                                                } else {
                                                                    Log.e("finish", newssid + " ");
                                                                }
                                                            }
                                                        } catch (InterruptedException e) {
                                                            e.printStackTrace();
                                                            interrupt();
                                                        }
                                                    }
                                                }
                                            };
                                            thread.start();
                                        }
                                    } else {
                                        // Removes every saved configuration whose quoted SSID
                                        // equals the entered name, so the join that follows adds a
                                        // new one with the password now typed.
                                        List<WifiConfiguration> configuration = wifimanager.getConfiguredNetworks();
                                        for (WifiConfiguration config : configuration) {
                                            if (config.SSID.equals("\"" + wifiname.getText().toString() + "\"")) {
                                                wifimanager.removeNetwork(config.networkId);
                                            }
                                            Log.e("WifiConfiguration", config.SSID + " WifiConfiguration");
                                        }
                                        if (nameNetwork.length() == 0) {
                                             // Same join-and-poll loop as the Android O branch,
                                             // including the try limit that applies only while
                                             // isTime is empty.
                                             thread = new Thread() {
                                                @Override
                                                public void run() {
                                                    while (!isInterrupted()) {
                                                        try {
                                                            runOnUiThread(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    connectwithWifi(wifiname.getText().toString(), password.getText().toString());
                                                                    Log.e("count", count + " count  " + currentWifi.getSSID());
                                                                }
                                                            });
                                                            handler.post(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    new Get_response(networkInformation.this, "networkInformation").execute();
                                                                }
                                                            });
                                                            Thread.sleep(2000);
                                                            Log.e("response", Home_activit.response + " response");
                                                          if(newssid.length()>0){
                                                              if (response.length()>0) {
                                                                  interrupt();
                                                                  finish();
                                                                  break;
                                                              } else {
                                                                  Log.e("finish", newssid + " ");
                                                              }
                                                          }
                                                            if(isTime.length()==0&& trynumbers>9) {
                                                                handler.post(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        Toast.makeText(networkInformation.this, R.string.try_again, Toast.LENGTH_LONG).show();
                                                                        Intent intent = new Intent(networkInformation.this, networkInformation.class);
                                                                        startActivity(intent);
                                                                        finish();
                                                                        layoutprogress.setVisibility(View.INVISIBLE);
                                                                    }
                                                                });
                                                                interrupt();
                                                            }
                                                            if(isTime.length()==0) {

                                                                trynumbers++;
                                                            }
                                                        } catch (InterruptedException e) {
                                                            e.printStackTrace();
                                                            interrupt();
                                                        }
                                                    }
                                                }
                                            };
                                            thread.start();
                                        } else {
                                            show_message_error.errorPassword(layouterror, error);
                                        }
                                    }
                                }
                            } else {
                                // Reached when the name or password is only whitespace, since both
                                // are trimmed before the length check.
                                show_message_error.errorEmptyfield(layouterror);
                            }
                        }else{
                            // Stage two: the device has answered, and the form now holds the new
                            // name and password to send to it.
                            Log.e("count1","count1");
                            layoutprogress.setVisibility(View.VISIBLE);
                            if (wifimanager.getWifiState() == WifiManager.WIFI_STATE_DISABLED) {
                                Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                                startActivity(intent);
                            } else {
                                Log.e("response", response + " response");

                                    if (wifiname.getText().toString().trim().length() > 0 && password.getText().toString().trim().length() > 0) {
                                        // Repeats the 8-character minimum on the trimmed text, so
                                        // a password padded with spaces is caught here.
                                        if (password.getText().toString().trim().length() >= 8) {
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                                flagexist = false;
                                                List<WifiConfiguration> configuration = wifimanager.getConfiguredNetworks();
                                                // Refuses a new name that already exists as a saved
                                                // configuration; the error banner slides in and
                                                // fades after 2.5 seconds, and no request is sent.
                                                for (WifiConfiguration config : configuration) {
                                                    config.hiddenSSID = true;
                                                    if (config.SSID.equals("\"" + wifiname.getText().toString() + "\"")) {
                                                        {
                                                            flagexist = true;
                                                            layoutprogress.setVisibility(View.INVISIBLE);
                                                            layouterror.startAnimation(slideup);
                                                            error.setText(R.string.error_network);
                                                            if (language.equals("ar") || Home_activit.language.equals("ar"))
                                                                error.setTypeface(mycustomface);
                                                            new Handler().postDelayed(new Runnable() {
                                                                @Override
                                                                public void run() {

                                                                    layouterror.startAnimation(fadeout);
                                                                }
                                                            }, 2500);
                                                            break;
                                                        }
                                                    }

                                                }
                                                // Sends the request only if no saved configuration
                                                // matched; getResponse then takes the count > 0
                                                // branch.
                                                if (!flagexist) {
                                                    flagpassword = true;
                                                    progressbar.setVisibility(View.VISIBLE);
                                                    getresponse = new Get_response(networkInformation.this, "networkInformation");
                                                    getresponse.execute();
                                                }
                                            } else {
                                                flagpassword = true;
                                                progressbar.setVisibility(View.VISIBLE);
                                                getresponse = new Get_response(networkInformation.this, "networkInformation");
                                                getresponse.execute();
                                            }
                                        } else {
                                            show_message_error.errorPasswordlength(layouterror, error);
                                        }
                                    } else {
                                        show_message_error.errorEmptyfield(layouterror);
                                    }
                            }
                        }
                    }
                }
            }
        });
        // slideup and fadeout were already loaded earlier in onCreate; here they are loaded again
        // together with slidedown, fadein and show, and fadein plays on the form and the Continue
        // button.
        slidedown = AnimationUtils.loadAnimation(this,
                R.anim.slidedown);
        slideup = AnimationUtils.loadAnimation(this,
                R.anim.slideup);
        fadeout = AnimationUtils.loadAnimation(this,
                R.anim.fadeout);
        fadein = AnimationUtils.loadAnimation(this,
                R.anim.fadein);
        show = AnimationUtils.loadAnimation(this,
                R.anim.show);
        layoutcontent.startAnimation(fadein);
        Continue.startAnimation(fadein);
    }
    /**
     * Shows a validation message; both buttons only close the dialog, and on Lollipop and later it
     * uses the Material alert theme.
     */
    public void showAlert(String title,String msg){
        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder= new AlertDialog.Builder(networkInformation.this, android.R.style.Theme_Material_Dialog_Alert);
        } else {
            builder= new AlertDialog.Builder(networkInformation.this);
        }
        builder.setTitle(title)
                .setMessage(msg)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    /**
     * After a return from Wi-Fi settings, it scans the cached results again for the device
     * network, but only in stage one, so the new name typed in stage two is not overwritten.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (wifimanager.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
            List<ScanResult> scanresult = wifimanager.getScanResults();
            for (ScanResult scanResult : scanresult) {
                Log.e("namenetwork", scanResult.SSID + "  " + currentWifi.getNetworkId() );
            }
            // If no device SSID is found, nameNetwork keeps its previous value.
            if (count == 0) {
                for (ScanResult scanresult1: scanresult) {
                    if (scanresult1.SSID.contains(default_name_network)) {
                        nameNetwork = scanresult1.SSID;
                        wifiname.setText(scanresult1.SSID);
                        Log.e("namenetwork", nameNetwork + "   ");
                        break;
                    }
                }
            }
        }
    }
    /**
     * Also runs when the screen finishes in order to relaunch itself, so the old instance's loop
     * stops once the new one takes over.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the join, polling or scan loop that this screen still runs.
        if (thread != null)
            thread.interrupt();
    }
    /**
     * Records the current connection's SSID in newssid, which the polling loops test, then adds a
     * configuration with the quoted SSID and pre-shared key only while networkid is -1. Later
     * rounds skip the add and re-enable the same id; for example, if the first add returns 5, each
     * later call just enables 5. If addNetwork returns -1, the next call tries again.
     */
    public String connectwithWifi(String networkname, String password) {
        WifiConfiguration conf = new WifiConfiguration();
        WifiInfo  currentWifi =wifimanager.getConnectionInfo();
        newssid=currentWifi.getSSID();
        conf.hiddenSSID = true;
        conf.SSID = String.format("\"%s\"", networkname);
        conf.preSharedKey = String.format("\"%s\"", password);
        // Only the assignment below depends on this test; the log line, saveConfiguration and the
        // enable calls run on every call.
        if(networkid==-1)
        networkid = wifimanager.addNetwork(conf);
            Log.e("netid", networkid + " netid");
            wifimanager.saveConfiguration();
        wifimanager.setWifiEnabled(true);
        wifimanager.enableNetwork(networkid, true);
        // Bssid and the return value come from the connection read before enableNetwork, not from
        // the network just enabled; getResponse stores Bssid as BSSID<n>.
        Bssid=currentWifi.getBSSID();
        Log.e("wifi name", currentWifi.getSSID() + " wifi name"+"   "+networkid);
        return currentWifi.getBSSID();
    }
    /**
     * Works like connectwithWifi for the device network, but keeps its id in netid, so the two
     * paths do not share a configuration, and it leaves Bssid unchanged.
     */
    public String connectwithDefaultWifi(String networkname, String password) {
        WifiConfiguration conf = new WifiConfiguration();
        WifiInfo  currentWifi =wifimanager.getConnectionInfo();
        newssid=currentWifi.getSSID();
        conf.hiddenSSID = true;
        conf.SSID = String.format("\"%s\"", networkname);
        conf.preSharedKey = String.format("\"%s\"", password);
        if(netid==-1)
            netid = wifimanager.addNetwork(conf);
        Log.e("netid", netid + " netid");
        wifimanager.saveConfiguration();
        wifimanager.setWifiEnabled(true);
        wifimanager.enableNetwork(netid, true);
        Log.e("wifi name", currentWifi.getSSID() + " wifi name"+"   "+networkid);
        return currentWifi.getBSSID();
    }
    /**
     * Stores the reply so the polling loops can see it, then acts on the stage. With count 0, no
     * device network and a non-empty reply, it saves the car and opens Home_activit. With count
     * above 0, it sends the new settings to the device and waits for the device network to vanish.
     * count cannot be both 0 and above 0, so at most one branch runs per call.
     */
    public void getResponse(String response) {
        this.response=response;
        Log.e("spinner",spinner.getSelectedItem()+" spinner");
        Log.e("ssid",config.SSID+" ssid");
        WifiInfo  currentWifi =wifimanager.getConnectionInfo();
        Log.e("get response count0",response+" get response count0");
        if (this.response.length()>0&&count == 0&&nameNetwork.length() == 0) {
            SharedPreferences shared = getSharedPreferences("networkInformation", MODE_PRIVATE);
            SharedPreferences.Editor editor = shared.edit();
            // Worked numbers: a stored counter of 0 becomes 1 here. On a direct join (isTime
            // empty, savecount 1) it becomes 2, so the keys are SSID2, PASSWORD2 and so on. After a
            // rename the stored value is used as is.
            carnumbers = shared.getInt("counter", 0);
            if (carnumbers == 0) {
                carnumbers++;
            }
            // On a direct join the spinner value on this screen is saved; after a rename the time
            // chosen in stage two, which was stored as currentTime before the relaunch, is copied
            // into time<n>.
            if (isTime.length() == 0) {
                if (savecount == 1) {
                    carnumbers++;
                }
                editor.putString("currentTime",""+spinner.getSelectedItem());
                editor.putString("time" + carnumbers, "" + spinner.getSelectedItem());
            }
            else{
                // Worked example: if "5" was picked in stage two, currentTime already holds "5",
                // so it is written back unchanged and time<n> becomes "5".
                editor.putString("currentTime",""+shared.getString("currentTime",""));
                editor.putString("time" + carnumbers,""+shared.getString("currentTime",""));
            }

            editor.putString("currentSSID", wifiname.getText().toString());
            editor.putString("currentPASSWORD", password.getText().toString());
            editor.putString("carnumber", "" + carnumbers);
            editor.putString("SSID" + carnumbers, wifiname.getText().toString());
            editor.putString("BSSID" + carnumbers,Bssid);
            editor.putString("PASSWORD" + carnumbers, password.getText().toString());
            // register<n> marks the entry as set up, and sounds and vibration are reset to "1" on
            // every save.
            editor.putString("register" + carnumbers, "1");
            editor.putString("sounds", "1");
            editor.putString("vibration", "1");
            editor.putInt("counter", carnumbers);
            // commit writes to disk synchronously, so Home_activit, started just below, reads the
            // new entry.
            editor.commit();
            savecount++;
            Log.e("new ssid", currentWifi.getSSID() + " new ssid");
            // Clearing isTime means a later visit to this screen starts with stage one again.
            isTime="";
            Intent intent = new Intent(networkInformation.this, Home_activit.class);
            startActivity(intent);
            finish();
        }
        if (count > 0) {
            Log.e("spinner",spinner.getSelectedItem()+" spinner");
            Log.e("count ", count + " count");
            SharedPreferences shared = getSharedPreferences("networkInformation", MODE_PRIVATE);
            SharedPreferences.Editor editor = shared.edit();
            // The rename path raises the stored counter here instead of in the first branch. A
            // stored 1 becomes 2; after the relaunch the first branch reads 2, isTime is set, so
            // it is not raised again and the car is saved under SSID2. A stored 0 becomes 1 here
            // and is then kept, because it is no longer 0.
            carnumbers = shared.getInt("counter", 0);
            carnumbers++;
            editor.putString("currentTime",""+spinner.getSelectedItem());
            editor.putInt("counter", carnumbers);
            editor.commit();
            // Sends the device's current password with the new name, the new password and the
            // chosen time; the first two are read from the form that stage one cleared and the
            // user refilled.
            new Set_settings_network(networkInformation.this,oldpassword,wifiname.getText().toString(),password.getText().toString(),""+spinner.getSelectedItem()).execute();
            Log.e("new ssid", currentWifi.getSSID() + " new ssid");
            // wait until the default device network disappears, then reopen this screen
            if (thread != null)
                thread.interrupt();
            thread = new Thread() {
                @Override
                public void run() {
                    while (!isInterrupted()) {
                        // The flag is reset before each scan, so one missing round is enough to
                        // treat the device network as gone.
                        flagdefaultnetwork = false;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                List<ScanResult> scanresult = wifimanager.getScanResults();
                                for (ScanResult scanResult : scanresult) {
                                    Log.e("namenetwork", "" + scanResult.SSID);
                                    if (scanResult.SSID.contains(default_name_network)) {
                                        flagdefaultnetwork = true;
                                        Log.e("namenetwork", scanResult.SSID + " " + flagdefaultnetwork);
                                    }
                                }
                            }
                        });
                        try {
                            // The 2.5-second wait lets the UI-thread scan run before
                            // flagdefaultnetwork is read.
                            Thread.sleep(2500);
                            if (!flagdefaultnetwork) {
                                Log.e("splash", "splash");
                               // These statics reach the relaunched instance, whose onCreate
                               // refills the form from them and shows the press hint; its Continue
                               // then joins the renamed network on the isTime path.
                               isTime="time";
                                Networkname=wifiname.getText().toString();
                                Password=password.getText().toString();
                                Intent intent = new Intent(networkInformation.this, networkInformation.class);
                                startActivity(intent);
                                finish();
                                interrupt();
                                break;
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            interrupt();
                        }
                    }
                }
            };
            thread.start();
        }
    }
}
