/*
 * Exercises the car, dashboard and engine tabs of the home screen against the CarDevice in
 * phone.device. Tests open home, switch tabs with tab(), press controls, then poll with
 * phone.until until the device's outputs, its received commands or the shown views match. Output 1
 * is the engine, 2 the dashboard and 3 the lock, each set by a "$SO,n,v;" command. Closing the
 * device leaves the app's requests unanswered, which drives the give-up paths.
 */
package awi.namaa.com;

import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import awi.namaa.com.activities.Home_activit;
import cardevice.CarDevice;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TabsTest extends AppTestBase {

    String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Opens a tab once the app has stored the device's status, and lets it hear from the device. */
    View tab(Home_activit home, int tab) throws Exception {
        // This waits up to 2000 ms until the ports preferences hold exactly the device's current
        // status, for example "$ST,0,0,0,0,5;" with all outputs off, so the tab is built from
        // fresh state.
        phone.until(() -> phone.device.status().equals(prefs("ports").getString("status", "")), 2000);
        home.findViewById(tab).performClick();
        View view = fragment(home).getView();
        // This second wait makes sure the app has read some reply from the device into
        // Home_activit.response before the view is returned.
        phone.until(() -> Home_activit.response.length() > 0, 2000);
        return view;
    }

    @Test
    public void lockAndUnlockFollowTheDevice() throws Exception {
        Home_activit home = openHome();
        View car = tab(home, R.id.layout_cartab);
        // With every output at 0, the lock image is closed on a green oval.
        assertEquals(R.drawable.lock, drawn(car.findViewById(R.id.imageSave_active)));
        assertEquals(R.drawable.greenoval, drawn(car.findViewById(R.id.layoutcarsecurity)));
        // layoutinsecurity sends "$SO,3,1;" and the device sets output 3 to 1. The app vibrates
        // for 800 ms and plays normal_mode.
        car.findViewById(R.id.layoutinsecurity).performClick();
        assertTrue(phone.until(() -> phone.device.output(3) == 1, 2000));
        assertTrue(phone.device.received.contains("$SO,3,1;"));
        assertEquals(800, shadowOf(phone.app.getSystemService(Vibrator.class)).getMilliseconds());
        assertTrue(phone.playing(R.raw.normal_mode));
        // Reopening the tab rebuilds it from the new status, whose lock field is now 1, so the
        // unlocked image and plain oval appear.
        car = tab(home, R.id.layout_cartab);
        assertEquals(R.drawable.unlock, drawn(car.findViewById(R.id.imageSave_active)));
        assertEquals(R.drawable.oval, drawn(car.findViewById(R.id.layoutcarsecurity)));
        car.findViewById(R.id.layoutsecurity).performClick();
        assertTrue(phone.until(() -> phone.device.output(3) == 0, 2000));
        assertTrue(phone.device.received.contains("$SO,3,0;"));
        assertTrue(phone.playing(R.raw.carclose));
    }

    @Test
    public void silentDeviceSaysCarNotAvailableAfterTenTries() throws Exception {
        phone.device.close();
        Home_activit home = openHome();
        // With the device closed, the progress layout stays visible until the app gives up with
        // the available toast within 15000 ms, and then hides it.
        home.findViewById(R.id.layoutsecurity).performClick();
        assertEquals(View.VISIBLE, home.findViewById(R.id.layoutprogress).getVisibility());
        assertTrue(phone.until(() -> home.getString(R.string.available).equals(ShadowToast.getTextOfLatestToast()), 15000));
        assertEquals(View.INVISIBLE, home.findViewById(R.id.layoutprogress).getVisibility());
    }

    @Test
    public void dashboardStartsAndStops() throws Exception {
        Home_activit home = openHome();
        View dashboard = tab(home, R.id.layout_dashboardtab);
        assertEquals(home.getString(R.string.electric_off), text(dashboard, R.id.status));
        // layoutstart turns output 2 on. The dashboard image is checked on the same view, while
        // the electric_on text is checked after the tab is reopened.
        dashboard.findViewById(R.id.layoutstart).performClick();
        assertTrue(phone.until(() -> phone.device.output(2) == 1, 2000));
        assertEquals(R.drawable.n_lightdashboard, drawn(dashboard.findViewById(R.id.n_newdashboard)));
        dashboard = tab(home, R.id.layout_dashboardtab);
        assertEquals(home.getString(R.string.electric_on), text(dashboard, R.id.status));
        dashboard.findViewById(R.id.layoutstop).performClick();
        assertTrue(phone.until(() -> phone.device.output(2) == 0, 2000));
        assertTrue(phone.device.received.containsAll(Arrays.asList("$SO,2,1;", "$SO,2,0;")));
        assertEquals(home.getString(R.string.electric_off), text(dashboard, R.id.status));
    }

    @Test
    public void dashboardOpensWithoutStatusKeepsFirmwareThenSavesBssid() throws Exception {
        // The device is closed, so the tab gets no answer and shows electric_off, and the stored
        // firmware text "!FW,1.0" is left as it was.
        phone.device.close();
        prefs("framework").edit().putString("information", "!FW,1.0").commit();
        Home_activit home = openHome();
        assertEquals(home.getString(R.string.electric_off), text(tab(home, R.id.layout_dashboardtab), R.id.status));
        assertEquals("!FW,1.0", prefs("framework").getString("information", ""));
        // In "$ST,0,1,0,0,5;" char 6 is the dashboard field, here 1, so the reopened tab reads
        // electric_on. Because Bssid was cleared, the tab stores Phone.DEVICE_BSSID again.
        prefs("ports").edit().putString("status", "$ST,0,1,0,0,5;").commit();
        prefs("Bssid").edit().clear().commit();
        assertEquals(home.getString(R.string.electric_on), text(tab(home, R.id.layout_dashboardtab), R.id.status));
        assertEquals(Phone.DEVICE_BSSID, prefs("Bssid").getString("BSSID", ""));
    }

    @Test
    public void dashboardJoinsTheCarSavedWhileHomeWasAway() throws Exception {
        WifiManager wifi = phone.app.getSystemService(WifiManager.class);
        // Only HomeNet and MyCar are added to the phone's saved networks; NewCar is not among
        // them.
        for (String saved : new String[]{"HomeNet", "MyCar"}) {
            WifiConfiguration network = new WifiConfiguration();
            network.SSID = "\"" + saved + "\"";
            wifi.addNetwork(network);
        }
        Home_activit home = openHome();
        tab(home, R.id.layout_dashboardtab);
        // Home is paused and stopped while car 2 becomes NewCar, then restarted and resumed. The
        // tab must then enable a network whose SSID is NewCar and hide its progress.
        phone.screens.get(home).pause().stop();
        saveCar(2, "NewCar", "newpass12");
        phone.screens.get(home).restart().resume();
        assertTrue(phone.until(() -> phone.wifi.getLastEnabledNetwork() != null
                && "\"NewCar\"".equals(phone.wifi.getWifiConfiguration(phone.wifi.getLastEnabledNetwork().first).SSID), 2000));
        assertTrue(phone.until(() -> home.findViewById(R.id.layoutprogress).getVisibility() == View.INVISIBLE, 3000));
    }

    @Test
    public void engineStartTriesAgainAfterAnEarlierTryGaveUp() throws Exception {
        phone.device.close();
        Home_activit home = openHome();
        home.findViewById(R.id.layout_enginetab).performClick();
        View engine = fragment(home).getView();
        engine.findViewById(R.id.layoutstop).performClick();
        assertTrue(phone.until(() -> home.getString(R.string.available).equals(ShadowToast.getTextOfLatestToast()), 15000));
        // A new device is started after the first attempt gave up. A touch down on layoutstart
        // must still reach it and end with the progress hidden, so the earlier failure does not
        // block new attempts.
        CarDevice device = Phone.startDevice();
        long now = SystemClock.uptimeMillis();
        engine.findViewById(R.id.layoutstart).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertTrue(phone.until(() -> engine.findViewById(R.id.layoutprogress).getVisibility() == View.INVISIBLE, 3000));
        device.close();
    }

    @Test
    public void engineJoinsTheSavedCarThePhoneHasNotConfigured() throws Exception {
        Home_activit home = openHome();
        // Moving the phone to HomeNet after home opens means the engine tab must bring it back to
        // MyCar within 3000 ms.
        phone.connect("HomeNet", "02:00:00:00:00:02");
        tab(home, R.id.layout_enginetab);
        assertTrue(phone.until(() -> "\"MyCar\"".equals(phone.app.getSystemService(WifiManager.class).getConnectionInfo().getSSID()), 3000));
    }

    @Test
    public void engineStartsWhileHeldAndStops() throws Exception {
        Home_activit home = openHome();
        tab(home, R.id.layout_dashboardtab);
        View engine = tab(home, R.id.layout_enginetab);
        View start = engine.findViewById(R.id.layoutstart);
        long now = SystemClock.uptimeMillis();
        // Start works by touch rather than click: ACTION_DOWN sets output 1 and shows the timer
        // reading "4". ACTION_UP 300 ms later clears output 1 and hides the timer.
        start.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertTrue(phone.until(() -> phone.device.output(1) == 1, 2000));
        assertEquals(View.VISIBLE, engine.findViewById(R.id.timer).getVisibility());
        assertEquals("4", text(engine, R.id.timer));
        start.dispatchTouchEvent(MotionEvent.obtain(now, now + 300, MotionEvent.ACTION_UP, 10, 10, 0));
        assertTrue(phone.until(() -> phone.device.output(1) == 0, 2000));
        assertEquals(View.INVISIBLE, engine.findViewById(R.id.timer).getVisibility());
        // Stop sends "$SO,2,0;", so the dashboard output goes off as well.
        engine.findViewById(R.id.layoutstop).performClick();
        assertTrue(phone.until(() -> phone.device.received.contains("$SO,2,0;"), 2000));
        assertTrue(phone.device.received.containsAll(Arrays.asList("$SO,1,1;", "$SO,1,0;")));
    }
}
