package awi.namaa.com;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import awi.namaa.com.activities.Home_activit;
import awi.namaa.com.activities.networkInformation;

import java.util.Locale;

import static org.robolectric.Shadows.shadowOf;

/** Each test starts on a new install, the phone around it and the stand-in device running. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected Phone phone;

    @Before
    public void startPhone() throws Exception {
        Locale.setDefault(Locale.ENGLISH);
        Home_activit.response = "";
        Home_activit.language = "";
        networkInformation.isTime = "";
        phone = new Phone();
    }

    @After
    public void stopDevice() throws Exception {
        phone.device.close();
    }

    protected SharedPreferences prefs(String name) {
        return phone.app.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** Opens Home on a saved car, with the phone on its network and the device answering. */
    protected Home_activit openHome() throws Exception {
        joinSavedCar();
        Home_activit home = phone.start(Home_activit.class);
        phone.until(() -> Home_activit.response.length() > 0, 2000);
        return home;
    }

    /** Saves a car and puts the phone on its network. */
    protected void joinSavedCar() {
        saveCar(1, "MyCar", "mypass12");
        phone.device.ssid = "MyCar";
        phone.device.password = "mypass12";
        phone.connect("MyCar", Phone.DEVICE_BSSID);
    }

    /** Taps a row of the sidebar: 0 is its header, 1 to 7 its items, 8 its footer. */
    protected View sidebar(Home_activit home, int position) {
        ListView list = home.findViewById(R.id.drawerList);
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, position);
        return row;
    }

    protected Fragment fragment(Home_activit home) throws Exception {
        phone.run(100);
        return home.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** The resource an image view shows, or another view's background. */
    protected int drawn(View view) {
        return shadowOf(view instanceof ImageView ? ((ImageView) view).getDrawable() : view.getBackground()).getCreatedFromResId();
    }

    /** Stores a car as the app does when it adds one. */
    protected void saveCar(int n, String ssid, String password) {
        prefs("networkInformation").edit().putString("SSID" + n, ssid).putString("PASSWORD" + n, password)
                .putString("time" + n, "5").putString("register" + n, "1").putInt("counter", Math.max(n, prefs("networkInformation").getInt("counter", 0)))
                .putString("currentSSID", ssid).putString("currentPASSWORD", password)
                .putString("sounds", "1").putString("vibration", "1").commit();
    }
}
