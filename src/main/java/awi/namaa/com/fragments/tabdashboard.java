/*
 * Shows and switches a dashboard on/off state over Wi-Fi, and reconnects to a saved Wi-Fi network
 * when no reply has arrived. onCreateView loads preferences and views and wires the start and stop
 * buttons. Each button checks connectivity, then either sends an "on"/"off" command or, while the
 * static Home_activit.response is empty, starts a thread that calls connectwithWifi and polls for
 * a reply once a second, up to 10 times. onStart redraws the dashboard from the stored "status"
 * string and pushes its timeout part to other tabs. onResume resets counter and networkid and
 * starts the same retry thread when the current SSID is not the saved one.
 */
package awi.namaa.com.fragments;

import android.annotation.SuppressLint;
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
import awi.namaa.com.util.Get_framework;
import awi.namaa.com.util.Get_response;
import awi.namaa.com.util.Send_command;
import awi.namaa.com.util.Show_message_error;

import java.util.List;
import java.util.Locale;

/**
 * Views, preferences and connection state live in fields because the lifecycle callbacks, the
 * click handlers and the retry threads all share them; counter and networkid are reset before each
 * new retry round.
 */
@SuppressLint("NewApi")
public class tabdashboard extends Fragment {
    RelativeLayout layoutstart, layoutstop, layoutprogress, layouterror;
    WifiInfo currentWifi;
    WifiManager wifimanager;
    Animation fadein, slideleft, slideright;
    /**
     * status holds one character of the stored status string and decides in onStart whether the
     * lit or unlit dashboard is shown; language is the device locale code, read once in
     * onCreateView.
     */
    String default_name_network = "AWI_CarSecure", status = "", language = "";
    String newssid = ""; // ssid of the current connection, saved when connecting
    /**
     * A networkid of -1 means the saved network's id is not known yet. counter counts polls in the
     * retry loops and is capped at 10.
     */
    int networkid = -1, counter = 0; // network id of the saved network in the system wifi settings
    SharedPreferences shared, Status, bssid; // shared is used to save the current named network that the user need to connect with, status is used to get response from car, which is started or stopped.
    SharedPreferences.Editor editor, editorstatus, editor_bssid; // editor is used to save the value on the shared
    ImageView dashboard, imageStart, imageStop; // dashboard image and the images of the start and stop buttons
    /**
     * Holds the latest retry thread; each click or onResume that needs a retry assigns a new one
     * here.
     */
    Thread thread;
    Context context;
    /**
     * The Handler binds to the looper of the thread that builds the fragment, and the retry
     * threads post toasts, visibility changes and the counter increment through it.
     */
    Handler handler = new Handler();
    MediaPlayer sound;
    Vibrator vibrator;
    Typeface mycustomface;
    WifiConfiguration config;
    Show_message_error show_message_error;
    TextView textStart, textStop, status_dashboard,texterror;

    @SuppressLint({"NewApi", "CommitPrefEdits"})
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment's container attaches the returned view
        // itself.
        View root = inflater.inflate(R.layout.tabdashboard, container, false);
        context = getActivity();
        language = Locale.getDefault().getLanguage();
        // The asset font is applied only to the three text views, and only in the Arabic case
        // below.
        mycustomface = Typeface.createFromAsset(context.getAssets(), "swissra-normal-458410b5b63076d615a2b6712f7bf25a.ttf");
        // "networkInformation" supplies currentSSID, currentPASSWORD, sounds and vibration,
        // "ports" supplies the "status" string read in onStart, and "Bssid" receives the BSSID
        // written there.
        shared = context.getSharedPreferences("networkInformation", Context.MODE_PRIVATE);
        editor = shared.edit();
        Status = context.getSharedPreferences("ports", Context.MODE_PRIVATE);
        editorstatus = Status.edit();
        bssid = context.getSharedPreferences("Bssid", Context.MODE_PRIVATE);
        editor_bssid = bssid.edit();

        show_message_error=new Show_message_error(context);

        textStart = root.findViewById(R.id.textStart);
        textStop = root.findViewById(R.id.textStop);
        texterror=root.findViewById(R.id.texterror);
        status_dashboard = root.findViewById(R.id.status);
        dashboard = root.findViewById(R.id.n_newdashboard); // image changed wither off or on
        imageStart = root.findViewById(R.id.imageStart); // start button image
        imageStop = root.findViewById(R.id.imageStop);
        layoutprogress = root.findViewById(R.id.layoutprogress);
        layoutstop = root.findViewById(R.id.layoutstop);
        layoutstart = root.findViewById(R.id.layoutstart);
        layouterror = root.findViewById(R.id.layouterror);

        // The Wi-Fi manager is kept for onStart, onResume and connectwithWifi, which each read a
        // fresh connection info from it.
        wifimanager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE); // wifi connection manager
        currentWifi = wifimanager.getConnectionInfo(); // geting the current ssid bssid and wifi info
        config = new WifiConfiguration();

        // The Arabic font is used when either the device locale or the language kept in
        // Home_activit is "ar".
        if(language.equals("ar")||Home_activit.language.equals("ar")){
            textStart.setTypeface(mycustomface);
            textStop.setTypeface(mycustomface);
            status_dashboard.setTypeface(mycustomface);
        }
        // Start needs an active network that is Wi-Fi. With a reply already in
        // Home_activit.response it plays feedback, lights the dashboard and sends "on"; with no
        // reply it starts a reconnect round instead of sending.
        layoutstart.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Resetting counter gives the new retry round its full 10 polls.
                counter = 0;
                ConnectivityManager ConnectionM = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkinfo = ConnectionM.getActiveNetworkInfo();
                // With no active network the error layout is shown; an active network that is not
                // Wi-Fi leads to no action at all.
                if (networkinfo != null && networkinfo.isConnectedOrConnecting()) {

                    NetworkInfo wifi = ConnectionM.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                    if (wifi != null && wifi.isConnectedOrConnecting()) {

                        // An empty shared response counts as no link to the device yet, so the tap
                        // reconnects rather than sends a command.
                        if(Home_activit.response.length()==0) {
                            // The progress layout stays visible until the loop posts either the
                            // success or the give-up toast.
                            layoutprogress.setVisibility(View.VISIBLE);
                            thread = new Thread() {

                                // retries connecting to the saved network once a second, up to 10 times
                                @Override
                                public void run() {
                                    // The loop stops on interrupt after a reply, once counter
                                    // reaches 10, or when the fragment has no activity.
                                    while (!isInterrupted()) {
                                        if (counter < 10) {
                                            try {
                                            // getActivity() is null once the fragment is detached;
                                            // the loop then breaks so it stops touching views and
                                            // preferences.
                                            if (getActivity() != null) {
                                                getActivity().runOnUiThread(new Runnable() {

                                                    @Override
                                                    public void run() {
                                                        Log.e("connect", "connect");
                                                        // The connection attempt runs on the UI thread with
                                                        // the credentials last saved in
                                                        // "networkInformation".
                                                        connectwithWifi(shared.getString("currentSSID", ""), shared.getString("currentPASSWORD", ""));
                                                    }

                                                });
                                                // The poll and the counter increment run on the
                                                // handler's thread, so counter changes there while
                                                // this thread only reads it; after 10 posts, for
                                                // example, counter is 10 and the check above ends
                                                // the loop.
                                                handler.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        new Get_response(context, "tabcar").execute();
                                                        counter += 1;
                                                        Log.e("tabcar counter", counter+" ");
                                                    }
                                                });

                                                // The one-second pause gives the posted poll time to
                                                // fill Home_activit.response before it is checked.
                                                Thread.sleep(1000);
                                                if(Home_activit.response.length()<=0) {
                                                    // Only the tenth empty poll shows the "available"
                                                    // toast and hides the progress layout; earlier empty
                                                    // polls just loop again.
                                                    if (counter >= 10) {
                                                        handler.post(new Runnable() {
                                                            @Override
                                                            public void run() {

                                                                Toast.makeText(context,R.string.available,Toast.LENGTH_LONG).show();
                                                                layoutprogress.setVisibility(View.INVISIBLE);

                                                            }
                                                        });

                                                    }
                                                    Log.e("finish", newssid+" ");
                                                }
                                                else{
                                                    handler.post(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            Toast.makeText(context, R.string.Connecting, Toast.LENGTH_LONG).show();
                                                            layoutprogress.setVisibility(View.INVISIBLE);
                                                        }
                                                    });
                                                    // Setting the interrupt flag ends the while loop
                                                    // after a reply has been seen.
                                                    interrupt();
                                                }
                                            }
                                            else
                                                break;
                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                            else
                                            break;
                                    }
                                }
                            };
                            thread.start();
                        }
                        else {
                            // A new player is created on every start click, and the previous one is
                            // released. The stop button plays no sound.
                            if (sound != null)
                                sound.release();
                            // A fresh player is created for each start tap, so it exists even when
                            // sounds are off.
                            sound = MediaPlayer.create(context, R.raw.sound_dashboard);
                            // Sound and vibration each play only when their preference holds
                            // exactly "1"; a missing key reads as "" and gives neither.
                            if (shared.getString("sounds", "").equals("1")) {
                                sound.start();
                            }
                            if (shared.getString("vibration", "").equals("1")) {
                                vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                                // The device vibrates for 800 milliseconds.
                                vibrator.vibrate(800);
                            }
                            // The view switches to the lit image and fades in before the command
                            // is sent, so the screen does not wait for the device.
                            dashboard.setImageResource(R.drawable.n_lightdashboard);
                            dashboard.startAnimation(fadein);
                            status_dashboard.setText(R.string.electric_on);
                            // The "on" command is sent first, then a response is requested under
                            // the "tabdashboard" tag to refresh the shared reply.
                            new Send_command(context, "tabdashboard", "on").execute();
                            new Get_response(context, "tabdashboard").execute();
                        }
                    }
                }
                else{
                    show_message_error.activateWifi(layouterror,texterror);
                }
            }
        });

            // Stop follows the same checks and retry round as start; on the send path it only
            // vibrates, shows the unlit image and sends "off".
            layoutstop.setOnClickListener(new RelativeLayout.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Resetting counter gives this retry round its full 10 polls.
                    counter = 0;
                    ConnectivityManager ConnectionM = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo networkinfo = ConnectionM.getActiveNetworkInfo();
                    // Without an active network the error layout is shown; an active non-Wi-Fi
                    // network leads to no action.
                    if (networkinfo != null && networkinfo.isConnectedOrConnecting()) {
                        NetworkInfo wifi = ConnectionM.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                        if (wifi != null && wifi.isConnectedOrConnecting()) {
                            // An empty shared response sends the tap into a reconnect round
                            // instead of a command.
                            if(Home_activit.response.length()==0) {
                                layoutprogress.setVisibility(View.VISIBLE);
                                thread = new Thread() {

                                    // retries connecting to the saved network once a second, up to 10 times
                                    @Override
                                    public void run() {
                                        while (!isInterrupted()) {
                                            if (counter < 10) {
                                                try {
                                                    // The loop breaks once the fragment is detached, as
                                                    // in the start handler.
                                                    if (getActivity() != null) {
                                                        getActivity().runOnUiThread(new Runnable() {

                                                            @Override
                                                            public void run() {
                                                                Log.e("connect", "connect");
                                                                connectwithWifi(shared.getString("currentSSID", ""), shared.getString("currentPASSWORD", ""));
                                                            }

                                                        });
                                                        handler.post(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                // Each posted poll adds one to counter on the
                                                                // handler's thread; the loop sees the new value on
                                                                // its next pass.
                                                                new Get_response(context, "tabcar").execute();
                                                                counter += 1;
                                                                Log.e("tabcar counter", counter + " ");
                                                            }
                                                        });

                                                        // After the one-second pause the shared response
                                                        // decides between another poll, the give-up toast at
                                                        // 10, or the success toast and interrupt.
                                                        Thread.sleep(1000);
                                                        if(Home_activit.response.length()<=0) {
                                                            if (counter >= 10) {
                                                                handler.post(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        Toast.makeText(context,R.string.available,Toast.LENGTH_LONG).show();
                                                                        layoutprogress.setVisibility(View.INVISIBLE);

                                                                    }
                                                                });
                                                            }
                                                            Log.e("finish", newssid+" ");
                                                        }
                                                        else{
                                                            handler.post(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    Toast.makeText(context, R.string.Connecting, Toast.LENGTH_LONG).show();
                                                                    layoutprogress.setVisibility(View.INVISIBLE);
                                                                }
                                                            });
                                                            // The interrupt flag ends the loop once a reply is
                                                            // present.
                                                            interrupt();
                                                        }
                                                    }
                                                    else
                                                        break;
                                                } catch (InterruptedException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                            else
                                                break;
                                        }
                                    }
                                };
                                thread.start();
                            }
                            else {
                                if (shared.getString("vibration", "").equals("1")) {
                                    vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                                    vibrator.vibrate(800);
                                }
                                // The unlit image and the "off" text are shown before the "off"
                                // command goes out.
                                dashboard.setImageResource(R.drawable.n_dashboard);
                                dashboard.startAnimation(fadein);
                                status_dashboard.setText(R.string.electric_off);
                                // "off" is sent, then a response is requested to refresh the
                                // shared reply.
                                new Send_command(context, "tabdashboard", "off").execute();
                                new Get_response(context, "tabdashboard").execute();
                            }
                        }
                    }
                    else{
                        show_message_error.activateWifi(layouterror,texterror);
                    }
                }
            });

        // The fade animation is loaded after the listeners are set, which is enough because no
        // click can run before this view is returned.
        fadein = AnimationUtils.loadAnimation(context, R.anim.fadein);

        return root;
    }// end of create view
    /**
     * Each start of the tab requests a fresh response and framework data, shows the tabs and
     * redraws the dashboard from the stored status string.
     */
    @Override
    public void onStart() {
        super.onStart();
        Log.e("onStart", "onStart");

        // counter is reset so a retry round begun from this screen starts from zero.
        counter = 0;

        new Get_response(context, "tabdashboard").execute();
        new Get_framework(context).execute();

        //show the tabs
        ((Home_activit) context).showtabs();
        Log.e("response tabdashboard", Home_activit.response.length() +" response tabdashboard" );

        currentWifi = wifimanager.getConnectionInfo();
        // With no stored status the BSSID is not saved and status keeps its previous value, so the
        // dashboard is drawn from that value.
        if (Status.getString("status", "").length() > 0) {
            // This stores the BSSID of the connection the tab starts on.
            editor_bssid.putString("BSSID",currentWifi.getBSSID());
            editor_bssid.commit();
            // The stored status must be at least seven characters long; its character at index 6
            // becomes status, so "abcdef1..." gives "1".
            status = String.valueOf(Status.getString("status", "").toCharArray()[6]);
        }
        // A status shorter than 12 characters gives an empty timeout. Everything from index 12 on
        // is kept, with every ';' removed, so "ab;cd;" becomes "abcd".
        String timelength = Status.getString("status", "").length() >= 12 ? Status.getString("status", "").substring(12) : "";
        String timeout="";
        for(int i=0;i<timelength.length();i++){
            if(timelength.charAt(i)!=';')
                timeout+=String.valueOf(timelength.charAt(i));
        }
        // The same timeout string is written to the static fields of profile and tabengine, so
        // those tabs read it from here.
        profile.timeout=timeout;
        tabengine.timeout=timeout;

        // Only "1" shows the lit dashboard; any other character, or an empty status, shows the
        // unlit one.
        if (status.equals("1")) {
            dashboard.setImageResource(R.drawable.n_lightdashboard);
            status_dashboard.setText(R.string.electric_on);
        } else {
            dashboard.setImageResource(R.drawable.n_dashboard);
            status_dashboard.setText(R.string.electric_off);
        }

    }// end of on start

    @SuppressLint("NewApi")
    @Override
    public void onResume() {
        super.onResume();
        // counter is reset so the retry round below gets its full 10 polls.
        counter = 0;
        currentWifi = wifimanager.getConnectionInfo();
        Log.e("ssid tabdashboard", currentWifi.getSSID() + " ssid resume");
        // A response is requested, then the shared response is cleared, so the retry loop's check
        // starts from empty.
        new Get_response(context, "tabdashboard").execute();
        Home_activit.response="";
        // find the saved network's id; if the current wifi does not match the saved ssid, connect to the saved network
        networkid = -1;
        // getConfiguredNetworks() gives the networks stored in the system settings.
        List<WifiConfiguration> configuration = wifimanager.getConfiguredNetworks();
        // null while Wi-Fi is off
        if (configuration != null)
        for (WifiConfiguration result : configuration) {
            // Configured networks keep their SSID in quotes. If several entries match, the last
            // one wins; with no match networkid stays -1.
            if (result.SSID.equals("\"" + shared.getString("currentSSID", "") + "\"")) {
                networkid = result.networkId;
            }

        }
        // getSSID returns the name wrapped in quotes for normal names, hence the added quotes.
        if (!currentWifi.getSSID().equals("\"" + shared.getString("currentSSID", "") + "\""))
        {
            // Progress is shown while the retry thread below tries to reach the saved network.
            layoutprogress.setVisibility(View.VISIBLE);
            // Same retry round as the click handlers: connect on the UI thread, poll, sleep one
            // second, then either stop on a reply or give up after 10 polls.
            thread = new Thread() {

                // retries connecting to the saved network once a second, up to 10 times
                @Override
                public void run() {
                    while (!isInterrupted()) {
                        if (counter < 10) {
                            try {
                                // The loop breaks once the fragment is detached.
                                if (getActivity() != null) {
                                    getActivity().runOnUiThread(new Runnable() {

                                        @Override
                                        public void run() {
                                            Log.e("connect", "connect");
                                            connectwithWifi(shared.getString("currentSSID", ""), shared.getString("currentPASSWORD", ""));
                                        }

                                    });
                                     handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // The poll is tagged "tabcar", and the counter increment runs
                                    // on the handler's thread.
                                    new Get_response(context, "tabcar").execute();
                                    counter += 1;
                                    Log.e("tabdashboard counter", counter + " ");

                                    }
                                    });

                                    // The pause lets the posted poll fill Home_activit.response
                                    // before it is read.
                                    Thread.sleep(1000);
                                    if(Home_activit.response.length()<=0) {
                                        // Only the tenth empty poll shows the give-up toast and
                                        // hides the progress layout.
                                        if (counter >= 10) {
                                            handler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Toast.makeText(context,R.string.available,Toast.LENGTH_LONG).show();
                                                    layoutprogress.setVisibility(View.INVISIBLE);

                                                }
                                            });
                                        }
                                        Log.e("finish", newssid+" ");
                                    }
                                    else{
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                layoutprogress.setVisibility(View.INVISIBLE);
                                                Toast.makeText(context, R.string.Connecting, Toast.LENGTH_LONG).show();

                                            }
                                        });
                                        // The interrupt flag ends the loop after a reply arrives.
                                        interrupt();
                                    }

                                }
                                else
                                    break;
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        else
                            break;
                    }
                }
            };
            thread.start();

        }
    }

    /**
     * Builds a configuration for a hidden network with the given SSID and pre-shared key, both
     * quoted, and priority 9999. It adds the configuration only when no id is known, saves it,
     * turns Wi-Fi on and enables that id while disabling other networks. Callers in this class
     * ignore the returned value.
     */
    public String connectwithWifi(String networkname, String password) {
        WifiConfiguration conf = new WifiConfiguration();


        // This local connection info is read before the switch, so it describes the network in use
        // at call time.
        WifiInfo currentWifi = wifimanager.getConnectionInfo();

        // newssid keeps the SSID in use before the switch; the retry loops only log it.
        newssid = currentWifi.getSSID();
        conf.hiddenSSID = true;
        conf.SSID = String.format("\"%s\"", networkname);
        conf.preSharedKey = String.format("\"%s\"", password);
        conf.priority = 9999;

        // A networkid of -1 means no saved id has been found yet. Only then is a new configuration
        // added. A -1 returned by a failed addNetwork is tried again on the next call.
        if (this.networkid == -1) {
            this.networkid = wifimanager.addNetwork(conf);
        }
        Log.e("netid", this.networkid + " netid");
        wifimanager.saveConfiguration();
        wifimanager.setWifiEnabled(true);
        // Passing true disables every other configured network, so the system joins only this one.
        wifimanager.enableNetwork(this.networkid, true);
        // The returned BSSID belongs to the connection read at the start of the call, not to the
        // network just enabled.
        return currentWifi.getBSSID();
    } // end of connecting func
}
