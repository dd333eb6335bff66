/*
 * Drives the car-picking screen's connect and delete buttons against the CarDevice held in
 * phone.device. Most tests begin with openWithTwoCars, click a row of the listcar layout and then
 * a button. They then check the next screen, the joined Wi-Fi network, the error text or the
 * networkInformation preferences. Every assertion on text expects the English strings, which
 * openWithTwoCars selects.
 */
package awi.namaa.com;

import android.app.Dialog;
import android.net.wifi.WifiManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import awi.namaa.com.activities.Home_activit;
import awi.namaa.com.activities.select_car;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class SelectCarTest extends AppTestBase {

    /**
     * Car 1 is OldCar and car 2 is MyCar, so the list shows MyCar at index 1. The device is given
     * MyCar's name and password, and the phone joins HomeNet first, so connecting has to move it
     * off another network. The language is stored before the screen starts so the error texts come
     * out in English.
     */
    select_car openWithTwoCars() {
        saveCar(1, "OldCar", "oldpass1");
        saveCar(2, "MyCar", "mypass12");
        prefs("change_language").edit().putString("language", "en").commit();
        phone.device.ssid = "MyCar";
        phone.device.password = "mypass12";
        phone.networks.put("HomeNet", "homepass1");
        phone.connect("HomeNet", "02:00:00:00:00:02");
        return phone.start(select_car.class);
    }

    /**
     * Rows are the children of listcar, cast to Button, in the order the screen added them.
     */
    Button car(select_car screen, int index) {
        return (Button) ((LinearLayout) screen.findViewById(R.id.listcar)).getChildAt(index);
    }

    String error(select_car screen) {
        return ((TextView) screen.findViewById(R.id.error)).getText().toString();
    }

    @Test
    public void connectsSelectedCarAndOpensHome() throws Exception {
        // The BSSID has to be stored before openWithTwoCars, because that method starts the screen
        // at once.
        prefs("Bssid").edit().putString("BSSID", Phone.DEVICE_BSSID).commit();
        select_car screen = openWithTwoCars();
        assertEquals(2, ((LinearLayout) screen.findViewById(R.id.listcar)).getChildCount());
        assertEquals("MyCar", car(screen, 1).getText().toString());
        // A row must be selected before connect; connectNeedsASelectedCar shows the error without
        // one.
        car(screen, 1).performClick();
        screen.findViewById(R.id.connect).performClick();
        phone.next(Home_activit.class, 8000);
        // WifiInfo reports the SSID wrapped in double quotes, hence the escaped quotes around
        // MyCar.
        assertEquals("\"MyCar\"", phone.app.getSystemService(WifiManager.class).getConnectionInfo().getSSID());
    }

    @Test
    public void connectsCarWhoseNetworkIsAlreadyJoined() throws Exception {
        // joinSavedCar prepares the phone before this screen starts, so openWithTwoCars is not
        // used here.
        joinSavedCar();
        select_car screen = phone.start(select_car.class);
        car(screen, 0).performClick();
        screen.findViewById(R.id.connect).performClick();
        phone.next(Home_activit.class, 6000);
    }

    @Test
    public void leavingWhileConnectingStopsTheTries() throws Exception {
        prefs("Bssid").edit().putString("BSSID", Phone.DEVICE_BSSID).commit();
        select_car screen = openWithTwoCars();
        car(screen, 1).performClick();
        screen.findViewById(R.id.connect).performClick();
        phone.back(screen);
        // Going back straight after connect must leave no further screen started within 6000 ms,
        // so the pending connection attempts end with the screen.
        assertNull(phone.next(6000));
    }

    @Test
    public void connectNeedsASelectedCar() throws Exception {
        select_car screen = openWithTwoCars();
        screen.findViewById(R.id.connect).performClick();
        assertEquals("Select a car to connect", error(screen));
    }

    @Test
    public void silentCarGivesUpAfterFifteenPasses() throws Exception {
        // Closing the device's server means no connection is answered, so connecting runs until
        // the screen gives up; up to 45000 ms is allowed for that.
        phone.device.close();
        select_car screen = openWithTwoCars();
        car(screen, 1).performClick();
        screen.findViewById(R.id.connect).performClick();
        phone.next(select_car.class, 45000);
        // Giving up shows the available string as a toast and finishes the screen.
        assertEquals(screen.getString(R.string.available), ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void deletesSelectedCar() throws Exception {
        select_car screen = openWithTwoCars();
        car(screen, 0).performClick();
        screen.findViewById(R.id.delete).performClick();
        // The delete button only opens a dialog; the dialog's own delete button removes the car.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.delete).performClick();
        // Removing car 1 clears both SSID1 and PASSWORD1, and the screen that starts next lists
        // only MyCar.
        assertEquals("", prefs("networkInformation").getString("SSID1", ""));
        assertEquals("", prefs("networkInformation").getString("PASSWORD1", ""));
        select_car rebuilt = phone.next(select_car.class, 1000);
        assertEquals(1, ((LinearLayout) rebuilt.findViewById(R.id.listcar)).getChildCount());
        assertEquals("MyCar", car(rebuilt, 0).getText().toString());
    }

    @Test
    public void deleteNeedsASelectionAndTwoCars() throws Exception {
        select_car screen = openWithTwoCars();
        // With two cars but no row selected, the same error appears as with a single car.
        screen.findViewById(R.id.delete).performClick();
        assertEquals("At least two cars to delete", error(screen));
        // Removing SSID1 leaves MyCar as the only car. Deleting it is refused and SSID2 keeps its
        // value.
        prefs("networkInformation").edit().remove("SSID1").commit();
        select_car oneCar = phone.start(select_car.class);
        car(oneCar, 0).performClick();
        oneCar.findViewById(R.id.delete).performClick();
        assertEquals("At least two cars to delete", error(oneCar));
        assertEquals("MyCar", prefs("networkInformation").getString("SSID2", ""));
    }
}
