/*
 * Decides where the app goes after launch. onCreate shows an animated logo, loads the saved
 * network name, password and counter from the "networkInformation" preferences, looks up the
 * configured Wi-Fi entry with that name, starts Get_response and asks for coarse location
 * permission. A runnable posted for 3 s later then routes the user. Saved credentials with Wi-Fi
 * enabled, and GPS on from API 24, open select_car. Missing credentials with Wi-Fi enabled clear
 * the preferences and open networkInformation. Wi-Fi off, or GPS off from API 24, instead passes
 * the error layout to Show_message_error, and its retry button restarts this activity; onDestroy
 * cancels the pending runnable, and connectwithWifi relies on networkid as set in onCreate.
 */
package awi.namaa.com.activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import awi.namaa.com.R;
import awi.namaa.com.util.Get_response;
import awi.namaa.com.util.Show_message_error;

import java.util.Calendar;
import java.util.List;

public class splash extends AppCompatActivity {
    WifiConfiguration config;
    WifiInfo currentWifi;
    WifiManager wifimanager;
    ConnectivityManager connectionmanager;
    NetworkInfo networkinfo;
    /**
     * ssid and password hold the saved network name and password, and are empty when none is
     * stored; currentssid is the name wrapped in quotes, the way configured networks store it.
     */
    String ssid = "", password = "", currentssid = "";
    ImageView logo;
    Animation showlogo, slideup;
    Thread thread;
    /**
     * onCreate replaces this with a new Handler before posting the delayed routing, and onDestroy
     * cancels through this same field, so both must refer to the instance that holds the runnable.
     */
    Handler handler = new Handler();
    SharedPreferences shared, info;
    SharedPreferences.Editor editor;
    SharedPreferences.Editor editinfo;
    TextView error_locationWifi;
    Button retry;
    RelativeLayout layouterror;
    LocationManager locationManager;
    /**
     * -1 means no configured network matched the saved name; connectwithWifi adds a new network
     * only in that case.
     */
    int networkid = -1;
    int carnumbers = 0;
    int month = 0;
    String newssid = "";
    Show_message_error show_message_error;
    boolean flagerror = false;
    /**
     * Set only inside the delayed runnable, and only when the "register" entry is non-empty and
     * some scan result's SSID contains default_name_network.
     */
    boolean flagdefaultnetwork = false;
    ProgressBar progressbar;
    String default_name_network = "AWI_CarSecure";
    Calendar calendar = Calendar.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A translucent status bar plus no layout limits let the splash draw under the system
        // bars.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        setContentView(R.layout.activity_splash);
        ////////////////// Share network Information/////////////////
        shared = getSharedPreferences("networkInformation", MODE_PRIVATE);
        editor = shared.edit();
        locationManager = (LocationManager) getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        ///////////////// connection ////////////////
        connectionmanager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        networkinfo = connectionmanager.getActiveNetworkInfo();
        ////////////////// message error /////////////
        show_message_error = new Show_message_error(this);
        layouterror = findViewById(R.id.layouterror);
        retry = findViewById(R.id.retry);
        error_locationWifi = findViewById(R.id.error_locationWifi);
        //////////////// Wifimanager ////////////////////
        wifimanager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        currentWifi = wifimanager.getConnectionInfo();
        ////////////// progress bar //////////
        progressbar = findViewById(R.id.progressbar);
        ////////////// Wifi configuration ////////////////////
        config = new WifiConfiguration();
        new Get_response(this, "splash").execute();
        ////////////////////////// request location /////////////
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 10);
        }
        //////////////// retry /////////////
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts a fresh splash and finishes this one, so every check, including the 3 s
                // wait, runs again from onCreate.
                Intent intent = new Intent(splash.this, splash.class);
                startActivity(intent);
                finish();
            }
        });
        // Missing keys give "" and 0; an empty name or password sends the routing below to the
        // credentials screen, networkInformation.
        ssid = shared.getString("currentSSID", "");
        password = shared.getString("currentPASSWORD", "");
        carnumbers = shared.getInt("counter", 0);
        // getConfiguredNetworks is queried only while Wi-Fi is enabled; otherwise networkid stays
        // -1.
        if (wifimanager.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
            List<WifiConfiguration> l = wifimanager.getConfiguredNetworks();
            for (WifiConfiguration wif : l) {
                Log.e("name network", ssid + " name network");
                // Configured networks store the SSID wrapped in double quotes, so the saved name
                // is quoted before comparing. If nothing matches, networkid stays -1; if several
                // match, the last one wins.
                if (wif.SSID.equals("\"" + ssid + "\"")) {
                    networkid = wif.networkId;
                }
            }
        }
        Log.e("name network", shared.getString("currentSSID", "") + " name network");
        Log.e("time", shared.getString("time", "") + " time");
        ///////////////// imageView /////////////////
        logo = findViewById(R.id.logo);
        /////////////// Animation ////////////////////
        showlogo = AnimationUtils.loadAnimation(this, R.anim.show);
        logo.startAnimation(showlogo);
        Log.e("ssid", currentWifi.getSSID() + " ssid");
        currentssid = "\"" + ssid + "\"";
        handler = new Handler();
        // Wi-Fi state, GPS state and scan results are read when this runs, 3000 ms after onCreate
        // rather than at creation, so turning Wi-Fi on while the logo shows still counts.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (shared.getString("register", "").length() > 0) {
                    // getScanResults returns the latest results the system holds; no new scan is
                    // started here.
                    List<ScanResult> scanresult = wifimanager.getScanResults();
                    for (ScanResult result : scanresult) {
                        if (result.SSID.contains(default_name_network)) {
                            flagdefaultnetwork = true;
                            break;
                        }
                    }
                }
                // Example: saved name "Car1", password "1234", Wi-Fi enabled, API 26 and GPS on
                // lead to select_car; with GPS off the error message shows instead, unless
                // flagerror is set.
                if (password.length() > 0 && ssid.length() > 0) {
                    if (wifimanager.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
                        // SDK_INT > M (23) means API 24 and up. Only those need the GPS provider
                        // enabled before moving on; API 23 itself takes the older branch.
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                                Intent intent = new Intent(splash.this, select_car.class);
                                startActivity(intent);
                                finish();
                            } else {
                                if (!flagerror) {
                                    show_message_error.showMessage_over23(layouterror, error_locationWifi);
                                }
                            }

                        } else {
                            Intent intent = new Intent(splash.this, select_car.class);
                            startActivity(intent);
                            finish();
                        }

                    } else {
                        // Credentials are saved but Wi-Fi is off; only the API level picks which
                        // error message variant is shown.
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                            show_message_error.showMessage_over23(layouterror, error_locationWifi);
                        } else {
                            show_message_error.showMessage_under23(layouterror, error_locationWifi);
                        }
                    }
                } else if (wifimanager.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                            // A car saved without its name or its password counts as no car.
                            // Both branches do the same thing whatever flagdefaultnetwork holds.
                            if ((password.length() == 0 || ssid.length() == 0) && flagdefaultnetwork) {
                                // clear wipes every key in networkInformation, including
                                // "register", "counter" and "time"; commit writes synchronously,
                                // so the next screen reads the cleared file.
                                editor.clear();
                                editor.commit();
                                Intent intent = new Intent(splash.this, networkInformation.class);
                                startActivity(intent);
                                finish();
                            } else if ((password.length() == 0 || ssid.length() == 0) && !flagdefaultnetwork) {
                                editor.clear();
                                editor.commit();
                                Intent intent = new Intent(splash.this, networkInformation.class);
                                startActivity(intent);
                                finish();
                            }

                        } else {
                            show_message_error.showMessage_over23(layouterror, error_locationWifi);
                        }
                    } else {
                        if ((password.length() == 0 || ssid.length() == 0) && flagdefaultnetwork) {
                            editor.clear();
                            editor.commit();
                            Intent intent = new Intent(splash.this, networkInformation.class);
                            startActivity(intent);
                            finish();
                        } else if ((password.length() == 0 || ssid.length() == 0) && !flagdefaultnetwork) {
                            editor.clear();
                            editor.commit();
                            Intent intent = new Intent(splash.this, networkInformation.class);
                            startActivity(intent);
                            finish();
                        }

                    }
                } else {
                    // With no saved credentials and Wi-Fi not enabled, the same error message is
                    // shown as for Wi-Fi off with credentials.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                        show_message_error.showMessage_over23(layouterror, error_locationWifi);
                    } else {
                        show_message_error.showMessage_under23(layouterror, error_locationWifi);
                    }
                }
            }
        }, 3000);

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A splash left within its 3 s routes nowhere.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Builds a config with the name and password wrapped in quotes, so networkname Car1 becomes
     * SSID "\"Car1\"", then saves, turns Wi-Fi on and enables networkid. It returns the BSSID from
     * the connection info read on entry, which belongs to whatever network was current before the
     * switch, and stores that network's SSID in newssid.
     */
    public String connectwithWifi(String networkname, String password) {
        WifiConfiguration conf = new WifiConfiguration();
        WifiInfo currentWifi = wifimanager.getConnectionInfo();
        newssid = currentWifi.getSSID();
        // hiddenSSID lets the device probe for the network even when it does not broadcast its
        // name.
        conf.hiddenSSID = true;
        conf.SSID = String.format("\"%s\"", networkname);
        conf.preSharedKey = String.format("\"%s\"", password);
        // A network is added only when onCreate found no configured network with the saved SSID.
        // addNetwork returns -1 on failure, and -1 is then passed to enableNetwork; the next call
        // adds it again.
        if (networkid == -1) {
            networkid = wifimanager.addNetwork(conf);
        }
        Log.e("netid", networkid + " netid");
        // When networkid came from the onCreate lookup, conf is never added, so the stored entry's
        // password is used rather than the password argument.
        wifimanager.saveConfiguration();
        wifimanager.setWifiEnabled(true);
        // Passing true asks the system to attempt a connection to this network now, not merely
        // allow it.
        wifimanager.enableNetwork(networkid, true);
        return currentWifi.getBSSID();
    }

}
