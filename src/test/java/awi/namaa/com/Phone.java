package awi.namaa.com;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Pair;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWifiManager;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import cardevice.CarDevice;

import static org.robolectric.Shadows.shadowOf;

/**
 * The phone's part around the app: the user's location permission, Wi-Fi (scan, join with the
 * right password), GPS, network state, media, and the system starting each activity the app asks
 * for. The car device is the stand-in from stubs/ on 127.0.0.1, reached through the app's
 * device.host and device.port setting.
 */
public class Phone {
    public static final String DEVICE_BSSID = "02:00:00:00:00:01";
    public final CarDevice device;
    /** Other networks in range, name to password. */
    public final Map<String, String> networks = new LinkedHashMap<>();
    public final Application app = RuntimeEnvironment.getApplication();
    public final ShadowWifiManager wifi = shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE));
    final List<ShadowMediaPlayer> players = new ArrayList<>();
    final Map<Activity, ActivityController<?>> screens = new HashMap<>();

    public Phone() throws IOException {
        device = startDevice();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        NetworkInfo connected = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(connected);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, connected);
        for (int sound : new int[]{R.raw.carclose, R.raw.normal_mode, R.raw.sound_dashboard, R.raw.soundcar}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://awi.namaa.com/" + sound), new ShadowMediaPlayer.MediaInfo(5000, 0));
        }
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        scan();
    }

    /** Starts a stand-in car device and points the app at it. */
    public static CarDevice startDevice() throws IOException {
        CarDevice device = new CarDevice(0);
        device.start();
        System.setProperty("device.host", "127.0.0.1");
        System.setProperty("device.port", "" + device.port());
        return device;
    }

    /** Whether a sound of the app's is playing. */
    public boolean playing(int sound) {
        for (ShadowMediaPlayer player : players) {
            if (player.getDataSource().equals(DataSource.toDataSource("android.resource://awi.namaa.com/" + sound)) && player.isReallyPlaying()) {
                return true;
            }
        }
        return false;
    }

    /** Joins a network as the phone's Wi-Fi would: the SSID comes back quoted. */
    public void connect(String ssid, String bssid) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setBSSID(bssid);
        wifi.setConnectionInfo(info);
    }

    /** Lets the app run for about ms of real and main-looper time, doing the phone's part. */
    public void run(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 20) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            scan();
            join();
            Thread.sleep(20);
        }
    }

    /** Runs until the condition holds, for ms at most; tells whether it held. */
    public boolean until(BooleanSupplier condition, long ms) throws InterruptedException {
        for (long t = 0; t < ms && !condition.getAsBoolean(); t += 20) {
            run(20);
        }
        return condition.getAsBoolean();
    }

    /** Opens a screen as the launcher or the system would, with the networks now in range. */
    public <T extends Activity> T start(Class<T> type) {
        scan();
        return shown(Robolectric.buildActivity(type).setup());
    }

    <T extends Activity> T shown(ActivityController<T> screen) {
        screens.put(screen.get(), screen);
        return screen.get();
    }

    /** The user leaves a screen with Back, and the system ends it. */
    public void back(Activity activity) {
        activity.onBackPressed();
        screens.get(activity).pause().stop().destroy();
    }

    /** Runs until the app asks for another activity, then starts it as the system would. */
    public Activity next(long ms) throws Exception {
        for (long t = 0; t < ms; t += 20) {
            Intent intent = shadowOf(app).getNextStartedActivity();
            if (intent != null && intent.getComponent() != null) {
                Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                return shown(Robolectric.buildActivity(type, intent).setup());
            }
            run(20);
        }
        return null;
    }

    public <T extends Activity> T next(Class<T> type, long ms) throws Exception {
        Activity activity = next(ms);
        if (activity == null || activity.getClass() != type) {
            throw new AssertionError(type.getSimpleName() + " not started in " + ms + " ms, but " + activity);
        }
        return type.cast(activity);
    }

    void scan() {
        List<ScanResult> results = new ArrayList<>();
        List<String> names = new ArrayList<>(networks.keySet());
        names.add(device.ssid);
        for (String name : names) {
            ScanResult result = new ScanResult();
            result.SSID = name;
            results.add(result);
        }
        wifi.setScanResults(results);
    }

    void join() {
        Pair<Integer, Boolean> enabled = wifi.getLastEnabledNetwork();
        WifiConfiguration config = enabled == null ? null : wifi.getWifiConfiguration(enabled.first);
        if (config == null || config.preSharedKey == null) {
            return;
        }
        String ssid = config.SSID.replace("\"", ""), key = config.preSharedKey.replace("\"", "");
        boolean isDevice = ssid.equals(device.ssid);
        if (key.equals(isDevice ? device.password : networks.get(ssid))) {
            connect(ssid, isDevice ? DEVICE_BSSID : "02:00:00:00:00:02");
        }
    }
}
