package awi.namaa.com;

import android.content.SharedPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import awi.namaa.com.activities.Home_activit;
import awi.namaa.com.activities.networkInformation;

import java.util.Locale;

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
        return phone.app.getSharedPreferences(name, 0);
    }

    /** Stores a car as the app does when it adds one. */
    protected void saveCar(int n, String ssid, String password) {
        prefs("networkInformation").edit().putString("SSID" + n, ssid).putString("PASSWORD" + n, password)
                .putString("time" + n, "5").putString("register" + n, "1").putInt("counter", Math.max(n, prefs("networkInformation").getInt("counter", 0)))
                .putString("currentSSID", ssid).putString("currentPASSWORD", password)
                .putString("sounds", "1").putString("vibration", "1").commit();
    }
}
