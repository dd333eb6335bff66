/*
 * Shows a lock/unlock control that sends "off" or "on" through Send_command, but only while the
 * phone is on the Wi-Fi network whose SSID and password are kept in the networkInformation
 * preferences. When Home_activit.response is still empty, a background thread instead rejoins that
 * network through connectwithWifi and calls Get_response, once a second for up to ten rounds,
 * until a response appears. onStart reads the stored "status" string from the ports preferences to
 * pick the locked or unlocked picture and to extract a timeout for profile and tabengine. onResume
 * finds the saved network id and starts the same polling when the current SSID differs. networkid
 * and counter are shared between lifecycle methods, click handlers and worker threads.
 */
package awi.namaa.com.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import awi.namaa.com.R;
import awi.namaa.com.activities.Home_activit;
import awi.namaa.com.util.Get_response;
import awi.namaa.com.util.Send_command;
import awi.namaa.com.util.Show_message_error;

import java.util.List;
import java.util.Locale;

/**
 * Must be hosted by Home_activit, since onStart casts its context to that type and the code reads
 * that class's static response and language fields.
 */
public class tabcar extends Fragment
{
    Context context;
    RelativeLayout layoutinsecurity,layoutsecurity,layoutprogress;
    ImageView imageSecurity,imageInsecurity,car,imageSave_active;
    /**
     * shared holds the network name, the password and the sounds and vibration switches; Status
     * holds the device status string under the key status; bssid receives the access point address
     * seen in onStart.
     */
    SharedPreferences shared,Status,bssid;
    SharedPreferences.Editor editor,editorstatus,editor_bssid;
    String default_name_network="AWI_CarSecure";
    WifiConfiguration config;
    String status="";
    WifiManager wifimanager;
    WifiInfo currentWifi;
    RelativeLayout layoutcarsecurity,layouterror;
    TextView texterror;
    TextView textSecurity,textInsecurity;
    Animation show,fadein,slideup;
    String language="";
    Typeface mycustomface;
    /**
     * Snapshot of Home_activit.response, taken when the view is created and on each resume just
     * before onResume clears the shared field.
     */
    public static String Response="";
    MediaPlayer soundcarclose,soundcaropen;
    Vibrator vibrator;
    Show_message_error show_message_error;
    /**
     * SSID the phone was on when connectwithWifi last ran; it is only logged.
     */
    String newssid="";
    /**
     * Saved configuration id for the stored network. onResume looks it up, and connectwithWifi
     * adds a configuration only while it is -1.
     */
    int networkid=-1;
    /**
     * Polling rounds so far. Worker threads read it while runnables on the handler raise it, and
     * every click and resume resets it to 0 so a new run gets a full ten rounds.
     */
    int counter=0;
    /**
     * Built with the fragment, so it posts to the looper of the thread that constructed it; the
     * toasts, view changes and Get_response calls posted through it run there.
     */
    Handler handler = new Handler();
    /**
     * Holds the most recently started polling thread.
     */
    Thread thread;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.tabcar, container, false);
        context=getActivity();
        language = Locale.getDefault().getLanguage();
        // Loaded once per view from assets; it is applied only for Arabic below.
        mycustomface=Typeface.createFromAsset(context.getAssets(),"swissra-normal-458410b5b63076d615a2b6712f7bf25a.ttf");
        Response= Home_activit.response;
        shared = getActivity().getSharedPreferences("networkInformation", Context.MODE_PRIVATE);
        editor = shared.edit();
        Status = getActivity().getSharedPreferences("ports", Context.MODE_PRIVATE);
        editorstatus = Status.edit();
        bssid = getActivity().getSharedPreferences("Bssid", Context.MODE_PRIVATE);
        editor_bssid = bssid.edit();
        show_message_error=new Show_message_error(context);
        textSecurity=v.findViewById(R.id.textSecurity);
        textInsecurity=v.findViewById(R.id.textInsecurity);
        texterror=v.findViewById(R.id.texterror);
        car=v.findViewById(R.id.car);
        imageSecurity=v.findViewById(R.id.imageSecurity);imageInsecurity=v.findViewById(R.id.imageInsecurity);
        imageSave_active=v.findViewById(R.id.imageSave_active);
        layoutsecurity=v.findViewById(R.id.layoutsecurity);
        layoutinsecurity=v.findViewById(R.id.layoutinsecurity);layoutcarsecurity=v.findViewById(R.id.layoutcarsecurity);
        layouterror=v.findViewById(R.id.layouterror);
        layoutprogress=v.findViewById(R.id.layoutprogress);
        // Players are created for each view and released in onDestroyView.
        soundcarclose=MediaPlayer.create(context, R.raw.carclose);
        soundcaropen=MediaPlayer.create(context, R.raw.normal_mode);
        wifimanager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
        // Read again in onStart and onResume, because the connected network can change while the
        // fragment is stopped.
        currentWifi = wifimanager.getConnectionInfo();
        config=new WifiConfiguration();

        // Arabic text gets the custom font when either the device locale or the language kept by
        // Home_activit is ar.
        if (language.equals("ar")||Home_activit.language.equals("ar"))
        {
            textSecurity.setTypeface(mycustomface);
            textInsecurity.setTypeface(mycustomface);
        }

        // Lock button. With Wi-Fi up and a response already received, it plays feedback, shows the
        // locked state and sends off. With Wi-Fi up but no response yet, it polls to rejoin the
        // stored network instead of sending.
        layoutsecurity.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Restarts the attempt budget so that this tap gets up to ten rounds.
                counter=0;
                ConnectivityManager ConnectionM=(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkinfo = ConnectionM.getActiveNetworkInfo();
                // With no active network, the error view asks for Wi-Fi to be turned on. An active
                // network that is not Wi-Fi falls through, and the tap then does nothing.
                if (networkinfo!= null && networkinfo.isConnectedOrConnecting())
                {
                    NetworkInfo wifi = ConnectionM.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                    if (wifi != null && wifi.isConnectedOrConnecting())
                    {
                        // An empty shared response counts as not yet talking to the device, so the
                        // command is held back and the network is rejoined first.
                        if (Home_activit.response.length() == 0)
                        {
                            layoutprogress.setVisibility(View.VISIBLE);

                            // Worker loop. Each round posts a join attempt to the UI thread, posts
                            // one Get_response and counter increment through handler, then sleeps
                            // one second and checks whether a response has arrived. Example: if
                            // the reply lands during the third sleep, the third check sees it,
                            // shows Connecting and ends; if none ever arrives, the tenth increment
                            // stops the loop with the available message.
                            thread = new Thread()
                            {
                                @Override
                                public void run()
                                {
                                    while (!isInterrupted() && counter < 10)
                                    {
                                        try
                                        {
                                            // A detached fragment has no activity, so the thread
                                            // ends at once instead of touching views.
                                            if (getActivity() != null)
                                            {
                                                getActivity().runOnUiThread(new Runnable()
                                                {
                                                    @Override
                                                    public void run()
                                                    {
                                                        Log.e("connect", "connect");
                                                        // Runs on the UI thread. networkid still holds the
                                                        // id found in onResume, so an already saved
                                                        // configuration is reused.
                                                        connectwithWifi(shared.getString("currentSSID", ""), shared.getString("currentPASSWORD", ""));
                                                    }
                                                });
                                                handler.post(new Runnable()
                                                {
                                                    @Override
                                                    public void run()
                                                    {
                                                        new Get_response(context, "tabcar").execute();
                                                        counter++;
                                                        Log.e("tabcar counter", counter + " ");
                                                    }
                                                });
                                                // Gives the join and the request one second before
                                                // the response is checked.
                                                Thread.sleep(1000);
                                                if (Home_activit.response.length() > 0)
                                                {
                                                    handler.post(new Runnable()
                                                    {
                                                        @Override
                                                        public void run()
                                                        {
                                                            Toast.makeText(context, R.string.Connecting, Toast.LENGTH_LONG).show();
                                                            layoutprogress.setVisibility(View.INVISIBLE);
                                                        }
                                                    });
                                                    // Sets the interrupt flag after the sleep, so the
                                                    // loop condition fails on its next check and the
                                                    // thread finishes.
                                                    this.interrupt();
                                                } else {
                                                    // Reached once ten increments have run. It shows the
                                                    // available message and hides the progress view, and
                                                    // the while condition then ends the loop.
                                                    if (counter >= 10)
                                                    {
                                                        handler.post(new Runnable()
                                                        {
                                                            @Override
                                                            public void run()
                                                            {
                                                                Toast.makeText(context, R.string.available, Toast.LENGTH_LONG).show();
                                                                layoutprogress.setVisibility(View.INVISIBLE);
                                                            }
                                                        });
                                                    }
                                                    Log.e("finish", newssid + " ");

                                                }
                                            }
                                            else
                                            {
                                                return;
                                            }
                                        }
                                        catch (InterruptedException e)
                                        {
                                            // A sleep cut short only logs the trace, and the loop
                                            // goes on with the next round.
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            };
                            thread.start();
                        }
                        else
                        {
                            layoutprogress.setVisibility(View.INVISIBLE);
                            // Feedback switches are stored as the string 1 in networkInformation;
                            // any other value, including a missing one, leaves them off.
                            if (shared.getString("sounds","").equals("1"))
                            {
                                soundcarclose.start();
                            }
                            if (shared.getString("vibration","").equals("1"))
                            {
                                vibrator=(Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
                                // Vibrates for 800 milliseconds.
                                vibrator.vibrate(800);
                            }
                            layoutcarsecurity.setVisibility(View.VISIBLE);
                            // The green oval with the lock icon is the same state that onStart
                            // shows for status 0.
                            layoutcarsecurity.setBackgroundResource(R.drawable.greenoval);
                            imageSave_active.setImageResource(R.drawable.lock);
                            layoutcarsecurity.startAnimation(show);
                            // The command and a follow-up Get_response are started one after the
                            // other, and both are tagged tabcar.
                            new Send_command(context,"tabcar","off").execute();

                            new Get_response(context,"tabcar").execute();
                        }
                    }
                }
                else
                {
                    show_message_error.activateWifi(layouterror,texterror);
                }
            }
        });

        // Unlock button. It follows the same flow as the lock button, but with the open sound, the
        // plain oval, the unlock icon and the command on.
        layoutinsecurity.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                counter=0;
                ConnectivityManager ConnectionM=(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkinfo = ConnectionM.getActiveNetworkInfo();
                if (networkinfo!= null && networkinfo.isConnectedOrConnecting())
                {
                    NetworkInfo wifi = ConnectionM.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                    if (wifi != null && wifi.isConnectedOrConnecting())
                    {
                        if (Home_activit.response.length() == 0)
                        {
                            layoutprogress.setVisibility(View.VISIBLE);

                            thread = new Thread()
                            {
                                @Override
                                public void run()
                                {
                                    // Same ten-round, one-second polling as the lock button's
                                    // thread.
                                    while (!isInterrupted() && counter < 10)
                                    {
                                        try
                                        {
                                            if (getActivity() != null)
                                            {
                                                getActivity().runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run()
                                                    {
                                                        Log.e("connect", "connect");
                                                        connectwithWifi(shared.getString("currentSSID", ""), shared.getString("currentPASSWORD", ""));
                                                    }
                                                });
                                                handler.post(new Runnable()
                                                {
                                                    @Override
                                                    public void run()
                                                    {
                                                        new Get_response(context, "tabcar").execute();
                                                        counter++;
                                                        Log.e("tabcar counter", counter + " ");
                                                    }
                                                });
                                                Thread.sleep(1000);
                                                if (Home_activit.response.length() > 0)
                                                {
                                                    handler.post(new Runnable()
                                                    {
                                                        @Override
                                                        public void run()
                                                        {
                                                            Toast.makeText(context, R.string.Connecting, Toast.LENGTH_LONG).show();
                                                            layoutprogress.setVisibility(View.INVISIBLE);
                                                        }
                                                    });
                                                    this.interrupt();
                                                } else {
                                                    if (counter >= 10)
                                                    {
                                                        handler.post(new Runnable()
                                                        {
                                                            @Override
                                                            public void run()
                                                            {
                                                                Toast.makeText(context, R.string.available, Toast.LENGTH_LONG).show();
                                                                layoutprogress.setVisibility(View.INVISIBLE);
                                                            }
                                                        });
                                                    }
                                                    Log.e("finish", newssid + " ");

                                                }
                                            }
                                            else
                                            {
                                                return;
                                            }
                                        }
                                        catch (InterruptedException e)
                                        {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            };
                            thread.start();
                        }
                        else
                        {
                            if (shared.getString("sounds","").equals("1"))
                            {
                                soundcaropen.start();
                            }
                            if (shared.getString("vibration","").equals("1"))
                            {
                                vibrator=(Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
                                vibrator.vibrate(800);
                            }
                            layoutcarsecurity.setVisibility(View.VISIBLE);
                            // The plain oval with the unlock icon matches what onStart shows for
                            // any status other than 0.
                            layoutcarsecurity.setBackgroundResource(R.drawable.oval);
                            imageSave_active.setImageResource(R.drawable.unlock);
                            layoutcarsecurity.startAnimation(show);
                            new Send_command(context,"tabcar","on").execute();

                            new Get_response(context,"tabcar").execute();
                        }
                    }
                }
                else
                {
                    show_message_error.activateWifi(layouterror,texterror);
                }
            }
        });

        // Loaded after the listeners are set. They read show only when tapped, and by then it is
        // assigned.
        show= AnimationUtils.loadAnimation(context, R.anim.slowshow);

        return v;
    }

    /**
     * Requests a response, asks Home_activit to show its tabs, then derives the lock state and the
     * timeout from the stored status string.
     */
    @Override
    public void onStart()
    {
        super.onStart();
        new Get_response(context,"tabcar").execute();
        ((Home_activit) context).showtabs();
        Log.e("response tabcar", Status.getString("status", "").length()+" response tabcar");

        currentWifi = wifimanager.getConnectionInfo();
        // Only when a status is stored is the current BSSID saved and the state read from index 8,
        // so a non-empty status needs at least nine characters. With no status, the status field
        // keeps its earlier value; it starts empty, which shows the unlocked picture.
        if (Status.getString("status","").length() > 0)
        {
            editor_bssid.putString("BSSID",currentWifi.getBSSID());
            editor_bssid.commit();
            status = String.valueOf(Status.getString("status","").toCharArray()[8]);
        }
        // Example: for a 15-character status ending in 30;, the text from index 12 is 30; and
        // dropping every semicolon gives timeout 30. A status shorter than 12 characters gives an
        // empty timeout.
        String timeout="";
        // the timeout follows the first 12 characters of the stored status
        String timelength = Status.getString("status", "").length() >= 12 ? Status.getString("status", "").substring(12) : "";

        for (int i = 0; i < timelength.length(); i++) {
           if (timelength.charAt(i) != ';'){
               timeout += String.valueOf(timelength.charAt(i));
           }
        }

            // The same timeout is handed to profile and tabengine on every start.
            profile.timeout = timeout;
            tabengine.timeout = timeout;

        // Character 0 means the locked, green state; any other value, or no status at all, shows
        // the unlocked state.
        if (status.equals("0"))
        {
            layoutcarsecurity.setVisibility(View.VISIBLE);
            layoutcarsecurity.setBackgroundResource(R.drawable.greenoval);
            imageSave_active.setImageResource(R.drawable.lock);
        }
        else
        {
            layoutcarsecurity.setVisibility(View.VISIBLE);
            layoutcarsecurity.setBackgroundResource(R.drawable.oval);
            imageSave_active.setImageResource(R.drawable.unlock);
        }
    }

    /**
     * Checks whether the phone is on the stored network. If not, it rejoins with the same polling
     * as the buttons and also refreshes the timeout once a response arrives.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        counter=0;
        currentWifi = wifimanager.getConnectionInfo();
        Log.e("ssid tabcar",currentWifi.getSSID()+" ssid resume");
        new Get_response(context,"tabcar").execute();
        Response=Home_activit.response;
        // Cleared after the copy, so the polling below treats only a response arriving from now on
        // as success.
        Home_activit.response="";
        // Looks up the id of an already saved configuration for the stored SSID, in quoted form.
        // If several match, the last one wins. If none match, networkid is -1, and connectwithWifi
        // then adds a new configuration.
        networkid=-1;
        List<WifiConfiguration> configuration=wifimanager.getConfiguredNetworks();
        // null while Wi-Fi is off
        if (configuration!=null)
        for (WifiConfiguration result:configuration)
        {
            // Example: a stored name Car1 is compared with "Car1" including the quote marks, which
            // is the form saved configurations use for their SSID.
            if (result.SSID.equals("\"" + shared.getString("currentSSID","") + "\""))
            {
                networkid=result.networkId;
            }
        }
        // getSSID reports the name in quotes, so the same quoted form is compared. Any mismatch,
        // including the unknown SSID reported while disconnected, starts polling.
        if ( ! currentWifi.getSSID().equals("\"" + shared.getString("currentSSID", "") + "\""))
        {
            layoutprogress.setVisibility(View.VISIBLE);
            thread = new Thread()
            {
                @Override
                public void run() {
                    // At most ten rounds of one second, as in the button threads, ending early on
                    // a response or when the fragment loses its activity.
                    while (!isInterrupted() && counter < 10)
                    {
                        try {
                            if (getActivity() != null)
                            {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run()
                                    {
                                        Log.e("connect", "connect");
                                        connectwithWifi(shared.getString("currentSSID", ""), shared.getString("currentPASSWORD", ""));
                                    }
                                });

                                handler.post(new Runnable() {
                                    @Override
                                    public void run()
                                    {
                                        new Get_response(context, "tabcar").execute();
                                        counter++;
                                        Log.e("tabcar counter", counter + " ");
                                    }
                                });
                                Thread.sleep(1000);

                                if (Home_activit.response.length() > 0)
                                {
                                    // On success the timeout is computed again from the stored
                                    // status, in the same way as in onStart, before the thread
                                    // stops.
                                    String timeout="";
                                    String timelength = Status.getString("status", "").length() >= 12 ? Status.getString("status", "").substring(12) : "";

                                    for (int i = 0; i < timelength.length(); i++) {
                                        if (timelength.charAt(i) != ';'){
                                            timeout += String.valueOf(timelength.charAt(i));
                                        }
                                    }

                                    profile.timeout = timeout;
                                    tabengine.timeout = timeout;


                                    handler.post(new Runnable() {
                                        @Override
                                        public void run()
                                        {
                                            layoutprogress.setVisibility(View.INVISIBLE);
                                            Toast.makeText(context, R.string.Connecting, Toast.LENGTH_LONG).show();
                                        }
                                    });
                                    // Ends the loop after the hide and the toast have been posted.
                                    this.interrupt();
                                } else {
                                    if (counter >= 10)
                                    {
                                        handler.post(new Runnable()
                                        {
                                            @Override
                                            public void run()
                                            {
                                                Toast.makeText(context, R.string.available, Toast.LENGTH_LONG).show();
                                                layoutprogress.setVisibility(View.INVISIBLE);
                                            }
                                        });
                                    }
                                    Log.e("finish", newssid + " ");

                                }
                            }
                            else
                            {
                                return;
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            };
            thread.start();
        }
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // A new view creates its own players.
        soundcarclose.release();
        soundcaropen.release();
    }

    /**
     * Points Wi-Fi at the given network and returns the BSSID of the access point the phone was on
     * before the switch. The configuration is saved, Wi-Fi is switched on and the network is
     * enabled, every time this method is called.
     */
    public String connectwithWifi(String networkname, String password)
    {
        WifiConfiguration conf = new WifiConfiguration();
        WifiInfo currentWifi = wifimanager.getConnectionInfo();
        newssid= currentWifi.getSSID();
        conf.hiddenSSID=true;
        // The quotes mark the name and password as plain text rather than hex, which is the form
        // WifiConfiguration expects.
        conf.SSID = String.format("\"%s\"",networkname);
        conf.preSharedKey = String.format("\"%s\"",password);
        conf.priority=9999;
        // Read before the new network is enabled, so it belongs to the network the phone is
        // leaving.
        String BSSID=currentWifi.getBSSID();
        // networkid -1 is taken to mean no configuration is known yet, so a new one is added only
        // then. Any id found in onResume or added earlier is reused.
        if (networkid==-1)
        {
            // addNetwork returns -1 on failure, so networkid stays -1 and the next call tries to
            // add the network again.
            networkid = wifimanager.addNetwork(conf);
        }

        Log.e("netid", networkid+" netid");
        wifimanager.saveConfiguration();
        wifimanager.setWifiEnabled(true);
        // The true argument asks the system to disable the other networks so that this one is
        // chosen.
        wifimanager.enableNetwork(networkid,true);

        return BSSID;
    }
}
