/*
 * Drives an engine start and stop screen that sends on and off commands to a device reached over a
 * saved Wi-Fi network. When the shared Home_activit.response string is not empty, holding the
 * start area plays an optional looping sound, vibrates, sends "on" once, and runs a visible
 * countdown on a worker thread; releasing it sends "off" and interrupts that worker. When the
 * string is empty, either area instead starts a worker that retries once a second, up to 10 times:
 * it rejoins the saved network through connectwithWifi and requests a fresh response. onResume
 * clears that string, looks up the saved network's id, and starts the same retry loop if the phone
 * is on another SSID. The counter, secondsleft, networkid and thread fields are shared between
 * these workers and the main thread.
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
import android.view.MotionEvent;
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

public class tabengine extends Fragment {


    Show_message_error show_message_error;
    /**
     * shared is the networkInformation store, read here for the keys currentSSID, currentPASSWORD,
     * sounds and vibration.
     */
    SharedPreferences shared, Status;
    SharedPreferences.Editor editor, editorstatus;
    MediaPlayer mediaplayer;
    TextView textStart, textStop, timer, engine_status, texterror;
    ImageView imageStart, imageStop, engine;
    /**
     * count is the number of ACTION_DOWN events since the last ACTION_UP. secondsleft is the
     * seconds left in the countdown. counter is the number of reconnect attempts, capped at 10.
     */
    int count = 0, secondsleft = 0, counter = 1;
    Vibrator vibrator;
    /**
     * thread holds whichever worker the start or stop area launched last, retry or countdown, and
     * ACTION_UP interrupts that one; thread1 is the retry worker launched by onResume, which
     * ACTION_UP never touches.
     */
    Thread thread, thread1;
    RelativeLayout layoutstart, layoutstop, layoutprogress, layouterror;

    /**
     * Countdown length in seconds as decimal text, not assigned in this class; every start press
     * parses it with Integer.parseInt, so it must hold an integer by then or the press throws
     * NumberFormatException.
     */
    public static String timeout = "";
    String default_name_network = "AWI_CarSecure", language = "", newssid = "", TIMEOUT = "";

    boolean flag = true;
    Typeface mycustomface;
    Context context;
    Animation scale;
    /**
     * A no-argument Handler binds to the looper of the thread that builds the fragment; its posted
     * runnables touch views, so that must be the main thread.
     */
    Handler handler = new Handler();
    WifiManager wifimanager;
    WifiInfo currentWifi;
    WifiConfiguration config;
    /**
     * -1 means no configured network matching the saved SSID has been found or added yet.
     */
    int networkid = -1;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View theView = inflater.inflate(R.layout.tabengine, container, false);
        // The host activity is kept so listeners and workers can reach system services; workers
        // still check getActivity() before posting UI work.
        context = getActivity();


        language = Locale.getDefault().getLanguage();
        // The custom font is applied only in the Arabic branch below.
        mycustomface = Typeface.createFromAsset(context.getAssets(), "swissra-normal-458410b5b63076d615a2b6712f7bf25a.ttf");
        shared = context.getSharedPreferences("networkInformation", Context.MODE_PRIVATE);
        editor = shared.edit();
        Status = context.getSharedPreferences("ports", Context.MODE_PRIVATE);
        editorstatus = Status.edit();

        show_message_error = new Show_message_error(context);
        textStart = theView.findViewById(R.id.textStart);
        textStop = theView.findViewById(R.id.textStop);
        texterror = theView.findViewById(R.id.texterror);

        engine_status = theView.findViewById(R.id.engine_status);
        timer = theView.findViewById(R.id.timer);
        engine = theView.findViewById(R.id.engine);
        imageStart = theView.findViewById(R.id.imageStart);
        imageStop = theView.findViewById(R.id.imageStop);

        layoutprogress = theView.findViewById(R.id.layoutprogress);
        layoutstop = theView.findViewById(R.id.layoutstop);
        layoutstart = theView.findViewById(R.id.layoutstart);
        layouterror = theView.findViewById(R.id.layouterror);

        //animation
        scale = AnimationUtils.loadAnimation(context, R.anim.vibrate);


            // onResume reads the connection again before it compares.
            wifimanager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            currentWifi = wifimanager.getConnectionInfo();
            config = new WifiConfiguration();
        // If either the device locale or Home_activit.language is Arabic, three labels switch to
        // the custom font; timer and texterror keep the default.
        if (language.equals("ar") || Home_activit.language.equals("ar")) {
            textStart.setTypeface(mycustomface);
            textStop.setTypeface(mycustomface);
            engine_status.setTypeface(mycustomface);


        }


        // Only ACTION_DOWN (start) and ACTION_UP (stop) are handled; MOVE, CANCEL and other
        // actions fall through with no effect.
        layoutstart.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // A new looping player is created on each press and released on ACTION_UP, when
                    // the countdown ends, or on the next press.
                    if (mediaplayer != null)
                        mediaplayer.release();
                    mediaplayer = MediaPlayer.create(context, R.raw.soundcar);
                    mediaplayer.setLooping(true);

                    ConnectivityManager ConnectionM = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo networkinfo = ConnectionM.getActiveNetworkInfo();
                    // Two checks: an active network must exist, and Wi-Fi must be connected or
                    // connecting. With no active network the Wi-Fi error is shown; with an active
                    // non-Wi-Fi network nothing happens, although the player was already created.
                    if (networkinfo != null && networkinfo.isConnectedOrConnecting()) {
                        NetworkInfo wifi = ConnectionM.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                        if (wifi != null && wifi.isConnectedOrConnecting()) {

                            // An empty shared response means the device has not answered yet, so
                            // this press reconnects instead of starting; the new player is left
                            // unstarted.
                            if (Home_activit.response.length() == 0) {
                                // Resetting counter gives this retry worker a fresh budget of 10
                                // attempts.
                                counter = 0;
                                layoutprogress.setVisibility(View.VISIBLE);
                                thread = new Thread() {
                                    @Override
                                    public void run() {
                                        // retry connecting to the saved network until the device answers or 10 attempts pass
                                        while (!isInterrupted() && counter < 10) {
                                            try {
                                                // Stops the worker once the fragment is detached,
                                                // because runOnUiThread would otherwise be called on
                                                // null.
                                                if (getActivity() == null)
                                                    return;
                                                // runOnUiThread from a worker posts to the main
                                                // queue, and the handler.post just after is queued
                                                // behind it, so each connect attempt runs before
                                                // that attempt's status request.
                                                getActivity().runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        Log.e("connect", "connect");
                                                        connectwithWifi(shared.getString("currentSSID", ""), shared.getString("currentPASSWORD", ""));
                                                    }
                                                });
                                                handler.post(new Runnable() {
                                                    public void run() {
                                                        new Get_response(context, "tabcar").execute();
                                                        // counter is incremented on the main thread and read
                                                        // by the worker after its sleep. Starting from 0,
                                                        // the tenth posted increment makes counter < 10
                                                        // false and the loop ends.
                                                        counter++;
                                                        Log.e("tabcar counter", counter + " ");
                                                    }
                                                });
                                                // Pauses the worker for one second between attempts.
                                                Thread.sleep(1000);
                                                // Once the shared response is non-empty, the worker
                                                // hides the progress view and interrupts itself
                                                // while awake; the flag stays set, so the
                                                // isInterrupted() test ends the loop.
                                                if (Home_activit.response.length() > 0) {
                                                    handler.post(new Runnable() {
                                                        public void run() {
                                                            Toast.makeText(context, R.string.Connecting, Toast.LENGTH_LONG).show();
                                                            layoutprogress.setVisibility(View.INVISIBLE);
                                                        }
                                                    });
                                                    interrupt();
                                                } else {
                                                    // After the tenth attempt the "available" toast is
                                                    // shown; the loop then ends through its counter
                                                    // test, not an interrupt.
                                                    if (counter >= 10) {
                                                        handler.post(new Runnable() {
                                                            public void run() {
                                                                Toast.makeText(context, R.string.available, Toast.LENGTH_LONG).show();
                                                                layoutprogress.setVisibility(View.INVISIBLE);
                                                            }
                                                        });

                                                    }
                                                    // newssid is the SSID captured by the most recent
                                                    // connectwithWifi call, that is, the network the
                                                    // phone was on before that attempt.
                                                    Log.e("finish", newssid + " ");
                                                }


                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                };
                                thread.start();
                            } else {
                                // Only the value "1" starts the looping sound; a missing key or
                                // any other value keeps it silent.
                                if (shared.getString("sounds", "").equals("1"))
                                    mediaplayer.start();


                                // Same rule for vibration: only "1" gives one 800 ms pulse.
                                if (shared.getString("vibration", "").equals("1")) {
                                    vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                                    vibrator.vibrate(800);
                                }
                                // count is reset to 0 only in the Wi-Fi-connected branch of
                                // ACTION_UP, so it can exceed 1 if an earlier release happened
                                // while Wi-Fi was down.
                                count++;
                                timer.setVisibility(View.VISIBLE);
                                // Example: timeout "5" sets secondsleft to 5, and the timer then
                                // shows 4, 3, 2, 1, 0, one value per second.
                                secondsleft = Integer.parseInt(timeout);
                                engine.startAnimation(scale);
                                thread = new Thread() {
                                    @Override
                                    public void run() {
                                        // secondsleft is decremented on the UI thread while this worker
                                        // tests it. It reaches 0 after timeout seconds, unless
                                        // ACTION_UP interrupts first.
                                        while (!isInterrupted() && secondsleft >= 1) {
                                            try {
                                                // Same detach guard as the retry workers, checked
                                                // before each tick.
                                                if (getActivity() == null)
                                                    return;
                                                getActivity().runOnUiThread(new Runnable() {    // this run method for change value of countdown timer
                                                    @Override
                                                    public void run() {
                                                        // secondsleft is changed only here, on the main
                                                        // thread; the worker only reads it in its loop test.
                                                        secondsleft--;

                                                        timer.setText(secondsleft + "");

                                                        // Reaching 0 stops the sound, hides the timer and
                                                        // stops the engine animation, but sends nothing to
                                                        // the device; "off" goes out only on ACTION_UP or
                                                        // the stop area.
                                                        if (secondsleft == 0) {


                                                            mediaplayer.release();
                                                            timer.setVisibility(View.INVISIBLE);
                                                            engine.clearAnimation();
                                                            // Inside the Runnable, interrupt() belongs to the
                                                            // enclosing countdown thread. If it arrives while
                                                            // that thread sleeps, the caught exception clears
                                                            // the flag, so the secondsleft >= 1 test is what
                                                            // actually ends the loop.
                                                            interrupt();
                                                        }


                                                    }
                                                });
                                                // Paces the ticks one second apart, so the count
                                                // shown tracks real seconds.
                                                Thread.sleep(1000);

                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                };
                                thread.start();


                                Log.e("down", "down");


                                // Only the first ACTION_DOWN since count was last reset sends "on"
                                // and requests the tabengine status. A second DOWN with count at 2
                                // skips both but still restarts the sound and countdown.
                                if (count == 1) {
                                    new Send_command(context, "tabengine", "on").execute();
                                    new Get_response(context, "tabengine").execute();

                                }


                            }
                        }


                    } else
                        show_message_error.activateWifi(layouterror, texterror);

                } else if (event.getAction() == MotionEvent.ACTION_UP) {


                    ConnectivityManager ConnectionM = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo networkinfo = ConnectionM.getActiveNetworkInfo();
                    // Release does nothing unless Wi-Fi is connected: sound, countdown worker and
                    // animation then keep running.
                    if (networkinfo != null && networkinfo.isConnectedOrConnecting()) {
                        NetworkInfo wifi = ConnectionM.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                        if (wifi != null && wifi.isConnectedOrConnecting()) {


                            Log.e("up", "up");
                            // mediaplayer is set before any connectivity check on every
                            // ACTION_DOWN, so the release here targets the player of the current
                            // press.
                            mediaplayer.release();
                            // This interrupts whichever worker is in thread: the countdown, or the
                            // retry worker if this press took the reconnect path.
                            thread.interrupt();

                            engine.clearAnimation();
                            timer.setVisibility(View.INVISIBLE);
                            // "off" is sent on every connected release, including one whose press
                            // only started a reconnect.
                            new Send_command(context, "tabengine", "off").execute();
                            new Get_response(context, "tabengine").execute();
                            count = 0;


                        }
                    }
                }
                // Returning false leaves the event unconsumed, so the view's own touch handling
                // still runs after this listener.
                return false;
            }
        });

        // The stop area is a plain click. It follows the same connectivity checks and
        // empty-response reconnect path as the start area, but has no sound or countdown.
        layoutstop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // counter is reset before the branch, giving a retry worker started here a full 10
                // attempts.
                counter = 0;


                ConnectivityManager ConnectionM = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkinfo = ConnectionM.getActiveNetworkInfo();
                if (networkinfo != null && networkinfo.isConnectedOrConnecting()) {
                    NetworkInfo wifi = ConnectionM.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                    if (wifi != null && wifi.isConnectedOrConnecting()) {


                        if (Home_activit.response.length() == 0) {
                            layoutprogress.setVisibility(View.VISIBLE);
                            // This retry loop matches the start area's and is stored in the same
                            // thread field, so a later start-area release interrupts it.
                            thread = new Thread() {
                                @Override
                                public void run() {
                                    while (!isInterrupted() && counter < 10) {
                                        try {
                                            if (getActivity() == null)
                                                return;
                                            getActivity().runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Log.e("connect", "connect");
                                                    connectwithWifi(shared.getString("currentSSID", ""), shared.getString("currentPASSWORD", ""));
                                                }
                                            });
                                            handler.post(new Runnable() {
                                                public void run() {
                                                    new Get_response(context, "tabcar").execute();
                                                    counter++;
                                                    Log.e("tabcar counter", counter + " ");
                                                }
                                            });
                                            Thread.sleep(1000);
                                            if (Home_activit.response.length() > 0) {
                                                handler.post(new Runnable() {
                                                    public void run() {
                                                        Toast.makeText(context, R.string.Connecting, Toast.LENGTH_LONG).show();
                                                        layoutprogress.setVisibility(View.INVISIBLE);
                                                    }
                                                });
                                                interrupt();
                                            } else {
                                                if (counter >= 10) {
                                                    handler.post(new Runnable() {
                                                        public void run() {
                                                            Toast.makeText(context, R.string.available, Toast.LENGTH_LONG).show();
                                                            layoutprogress.setVisibility(View.INVISIBLE);
                                                        }
                                                    });

                                                }
                                                Log.e("finish", newssid + " ");
                                            }


                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            };
                            thread.start();
                        } else {


                            // Only the value "1" vibrates, as in the start area.
                            if (shared.getString("vibration", "").equals("1")) {
                                vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                                vibrator.vibrate(800);
                            }
                            // The off command goes out under the "tabdashboard" tag, while the
                            // status request that follows uses "tabengine".
                            new Send_command(context, "tabdashboard", "off").execute();
                            new Get_response(context, "tabengine").execute();
                        }
                    }
                } else
                    show_message_error.activateWifi(layouterror, texterror);
            }
        });


        return theView;
    }


    @Override
    public void onStart() {
        super.onStart();
        Log.e("onStart", "onStart");
        // A fresh tabengine status request goes out each time the fragment starts.
        new Get_response(context, "tabengine").execute();
    }

    @Override
    public void onResume() {

        super.onResume();
        // counter is reset so the onResume retry worker gets a full 10 attempts.
        counter = 0;
        // Re-read here because the connection may have changed while the fragment was paused; the
        // comparison below uses this value.
        currentWifi = wifimanager.getConnectionInfo();


            Log.e("ssid tabdashboard", currentWifi.getSSID() + " ssid resume");


        new Get_response(context, "tabengine").execute();
        // The shared response is cleared right after the status request, so retry loops treat the
        // device as unreached until that string is filled again.
        Home_activit.response="";

            // networkid is reset so the lookup below rebuilds it rather than reusing an id from an
            // earlier resume.
            networkid = -1;
            List<WifiConfiguration> configuration = wifimanager.getConfiguredNetworks();
            // null while Wi-Fi is off
            if (configuration != null)
            for (WifiConfiguration result : configuration) {
                // Configured SSIDs are stored in double quotes, so the saved name is wrapped
                // before comparing. If several entries match, the last one's id wins.
                if (result.SSID.equals("\"" + shared.getString("currentSSID", "") + "\"")) {
                    networkid = result.networkId;
                }
            }
            // getSSID returns the name in quotes for a known network. Any other value, including a
            // disconnected or unknown state, shows progress and starts the retry worker.
            if (!currentWifi.getSSID().equals("\"" + shared.getString("currentSSID", "") + "\"")) {
                layoutprogress.setVisibility(View.VISIBLE);

                // Kept in its own field, so starting a button worker does not replace it and
                // ACTION_UP cannot interrupt it.
                thread1 = new Thread() {
                    @Override
                    public void run() {
                        while (!isInterrupted() && counter < 10) {
                            try {
                                if (getActivity() == null)
                                    return;
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        Log.e("connect", "connect");
                                        connectwithWifi(shared.getString("currentSSID", ""), shared.getString("currentPASSWORD", ""));

                                    }
                                });
                                handler.post(new Runnable() {
                                    public void run() {
                                        new Get_response(context, "tabcar").execute();
                                        counter++;
                                        Log.e("tabengine counter", counter + " ");
                                    }
                                });
                                Thread.sleep(1000);
                                // Same success test as the button workers: the first non-empty
                                // response hides progress and ends this loop.
                                if (Home_activit.response.length() > 0) {
                                    handler.post(new Runnable() {
                                        public void run() {

                                            layoutprogress.setVisibility(View.INVISIBLE);
                                            Toast.makeText(context, R.string.Connecting, Toast.LENGTH_LONG).show();
                                        }
                                    });

                                    interrupt();
                                } else {
                                    // Ten attempts without a response show the "available" toast,
                                    // and the counter test ends the loop.
                                    if (counter >= 10) {
                                        handler.post(new Runnable() {
                                            public void run() {
                                                Toast.makeText(context, R.string.available, Toast.LENGTH_LONG).show();
                                                layoutprogress.setVisibility(View.INVISIBLE);
                                            }
                                        });

                                    }

                                    Log.e("finish", newssid + " ");
                                }

                            } catch (InterruptedException e) {
                                e.printStackTrace();


                            }

                        }
                    }
                };
                thread1.start();
            }


    }


    /**
     * Joins the saved network, adding a configuration only when networkid is still -1. Returns the
     * BSSID of the connection seen at the moment of the call, not of the network being joined.
     */
    public String connectwithWifi(String networkname, String password) {
        // A configuration is built on every call but used only when networkid is -1; otherwise it
        // is dropped and the id found earlier is enabled.
        WifiConfiguration conf = new WifiConfiguration();
        WifiInfo currentWifi = wifimanager.getConnectionInfo();
      // Records the SSID before joining; the retry loops log it.
      newssid = currentWifi.getSSID();


        // Marking the network hidden makes the phone probe for it by name even when it is not
        // broadcast.
        conf.hiddenSSID = true;
        // The quotes mark the SSID and key as plain text, as WifiConfiguration expects, rather
        // than hex.
        conf.SSID = String.format("\"%s\"", networkname);
        conf.preSharedKey = String.format("\"%s\"", password);
        // A high priority makes this network preferred over other configured ones when several are
        // in range.
        conf.priority = 9999;

        // add the network only if it was not found among the configured ones
        if(networkid==-1)
            networkid = wifimanager.addNetwork(conf);

        Log.e("netid", networkid + " netid");
        // Persists the configured networks so an added entry survives a Wi-Fi restart.
        wifimanager.saveConfiguration();
        wifimanager.setWifiEnabled(true);
        // Passing true disables the other configured networks so the phone attaches to this one;
        // with networkid still -1 the call fails, and its result is ignored.
        wifimanager.enableNetwork(networkid, true);
        // Every caller in this class ignores the returned BSSID.
        return currentWifi.getBSSID();
    }

}
