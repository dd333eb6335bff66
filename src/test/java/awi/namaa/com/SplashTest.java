/*
 * Checks where the start screen leads. Network setup opens with nothing stored or only
 * currentSSID, and car selection opens once a car is saved. With GPS or Wi-Fi off, an error panel
 * with a retry button appears instead. Each case starts splash through phone and inspects the next
 * screen it opens.
 */
package awi.namaa.com;

import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.widget.TextView;

import org.junit.Test;

import awi.namaa.com.activities.networkInformation;
import awi.namaa.com.activities.select_car;
import awi.namaa.com.activities.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SplashTest extends AppTestBase {

    @Test
    public void newOrHalfSavedUserGoesToNetworkSetup() throws Exception {
        phone.start(splash.class);
        assertNotNull(phone.next(networkInformation.class, 4000));
        // A currentSSID alone does not count as a saved car, so setup opens again.
        prefs("networkInformation").edit().putString("currentSSID", "MyCar").commit();
        phone.start(splash.class);
        assertNotNull(phone.next(networkInformation.class, 4000));
    }

    @Test
    public void savedCarGoesToSelectCar() throws Exception {
        saveCar(1, "MyCar", "mypass12");
        phone.start(splash.class);
        assertNotNull(phone.next(select_car.class, 4000));
    }

    @Test
    public void gpsOrWifiOffShowsErrorAndRetryRelaunches() throws Exception {
        saveCar(1, "MyCar", "mypass12");
        shadowOf((LocationManager) phone.app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        splash screen = phone.start(splash.class);
        // After 3500 ms no screen has been started; the error text is shown instead and the error
        // layout is animating.
        phone.run(3500);
        assertNull(shadowOf(phone.app).getNextStartedActivity());
        assertEquals(screen.getString(R.string.error_location_wifi1), ((TextView) screen.findViewById(R.id.error_locationWifi)).getText().toString());
        assertNotNull(screen.findViewById(R.id.layouterror).getAnimation());
        // Retry finishes this screen, and a new splash starts. With GPS back on but Wi-Fi
        // disabled, that new splash shows the same error.
        screen.findViewById(R.id.retry).performClick();
        assertTrue(screen.isFinishing());
        shadowOf((LocationManager) phone.app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        phone.wifi.setWifiState(WifiManager.WIFI_STATE_DISABLED);
        splash again = phone.next(splash.class, 1000);
        phone.run(3500);
        assertNull(shadowOf(phone.app).getNextStartedActivity());
        assertEquals(screen.getString(R.string.error_location_wifi1), ((TextView) again.findViewById(R.id.error_locationWifi)).getText().toString());
    }
}
