/*
 * Tests the add-car screen, networkInformation, against the device reached through Phone. On first
 * setup the phone joins the device's own network, shown under its default name. A second Continue
 * then sends the new name, password and time in a "$SS" command, and a renamed screen joins the
 * new network and stores the car. Other tests add a car whose network already has its name, cover
 * a silent device at each stage and check the name and password rules. Stored cars use the keys
 * SSID<n>, PASSWORD<n> and time<n>, with counter holding n.
 */
package awi.namaa.com;

import android.app.AlertDialog;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import awi.namaa.com.activities.Home_activit;
import awi.namaa.com.activities.networkInformation;
import cardevice.CarDevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NetworkInformationTest extends AppTestBase {

    @Test
    public void addsCarThroughDeviceNetwork() throws Exception {
        networkInformation screen = phone.start(networkInformation.class);
        EditText name = screen.findViewById(R.id.wifiname), password = screen.findViewById(R.id.password);
        // The screen offers the device's default network name.
        assertEquals("AWI_CarSecure", name.getText().toString());
        password.setText("12345678");
        screen.findViewById(R.id.Continue).performClick();
        // After joining the device, the screen clears the name, asks for a new one and shows the
        // timer.
        assertTrue(phone.until(() -> name.getText().length() == 0, 5000));
        assertEquals(screen.getString(R.string.New_wifiname), name.getHint().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_timer).getVisibility());
        name.setText("AWI_CarSecure");
        password.setText("mypass12");
        screen.findViewById(R.id.Continue).performClick();
        // Keeping the default name is refused with error_network.
        assertEquals(screen.getString(R.string.error_network), ((TextView) screen.findViewById(R.id.errorfield)).getText().toString());
        name.setText("MyCar");
        password.setText("mypass12");
        ((Spinner) screen.findViewById(R.id.spinnerstype)).setSelection(2);
        // Spinner position 2 gives the time "3", sent as the last field of the command and stored
        // as time1.
        screen.findViewById(R.id.Continue).performClick();
        // Allows up to 8 s for the renamed screen to be asked for.
        networkInformation renamed = phone.next(networkInformation.class, 8000);
        // The command holds the device password, then the new name and password, then the time.
        assertTrue(phone.device.received.contains("$SS,12345678,MyCar,mypass12,3;"));
        assertEquals("MyCar", ((EditText) renamed.findViewById(R.id.wifiname)).getText().toString());
        // Continue on the renamed screen joins MyCar and opens Home.
        renamed.findViewById(R.id.Continue).performClick();
        phone.next(Home_activit.class, 5000);
        assertEquals("MyCar", prefs("networkInformation").getString("SSID1", ""));
        assertEquals("mypass12", prefs("networkInformation").getString("PASSWORD1", ""));
        assertEquals("3", prefs("networkInformation").getString("time1", ""));
        // As the first car it is stored under number 1.
        assertEquals(1, prefs("networkInformation").getInt("counter", 0));
    }

    @Test
    public void silentDeviceNetworkReopensTheScreenOnce() throws Exception {
        // With the device closed nothing answers, so the first Continue ends in the forget dialog,
        // waited for up to 40 s.
        phone.device.close();
        networkInformation screen = phone.start(networkInformation.class);
        ((EditText) screen.findViewById(R.id.password)).setText("12345678");
        screen.findViewById(R.id.Continue).performClick();
        assertTrue(phone.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 40000));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(screen.getString(R.string.forget), shadowOf(dialog).getMessage().toString());
        // The negative button restarts networkInformation; the null check below proves it is
        // started only once.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        phone.run(100);
        assertEquals(networkInformation.class.getName(), shadowOf(phone.app).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(phone.app).getNextStartedActivity());
    }

    @Test
    public void leavingTheRenamedNetworkScreenStopsItsTries() throws Exception {
        phone.device.close();
        phone.device.ssid = "MyCar";
        // These static fields open the screen at the renamed-network step, trying MyCar with its
        // password.
        networkInformation.isTime = "time";
        networkInformation.Networkname = "MyCar";
        networkInformation.Password = "mypass12";
        networkInformation screen = phone.start(networkInformation.class);
        screen.findViewById(R.id.Continue).performClick();
        phone.run(1000);
        // Back ends the screen while its tries are still running.
        phone.back(screen);
        // A new device is started and the app pointed at it; no activity starting within 5 s shows
        // the tries stopped with the screen.
        CarDevice device = Phone.startDevice();
        assertNull(phone.next(5000));
        device.close();
    }

    @Test
    public void addsExistingCarNetworkDirectly() throws Exception {
        phone.device.ssid = "MyCar";
        phone.device.password = "mypass12";
        networkInformation screen = phone.start(networkInformation.class);
        // A network already named as the car gives the configure text.
        assertEquals(screen.getString(R.string.configure), ((TextView) screen.findViewById(R.id.textwifi)).getText().toString());
        ((EditText) screen.findViewById(R.id.wifiname)).setText("MyCar");
        ((EditText) screen.findViewById(R.id.password)).setText("mypass12");
        screen.findViewById(R.id.Continue).performClick();
        phone.next(Home_activit.class, 5000);
        // The car number is read from counter, since the app picks it.
        int car = prefs("networkInformation").getInt("counter", 0);
        assertEquals("MyCar", prefs("networkInformation").getString("SSID" + car, ""));
        assertEquals("mypass12", prefs("networkInformation").getString("PASSWORD" + car, ""));
        assertEquals("MyCar", prefs("networkInformation").getString("currentSSID", ""));
    }

    @Test
    public void silentNetworkAsksToTryAgain() throws Exception {
        phone.device.ssid = "MyCar";
        phone.device.password = "mypass12";
        // The network is in range but nothing answers, so Continue leads to a reopened screen with
        // try_again and no car stored.
        phone.device.close();
        networkInformation screen = phone.start(networkInformation.class);
        ((EditText) screen.findViewById(R.id.wifiname)).setText("MyCar");
        ((EditText) screen.findViewById(R.id.password)).setText("mypass12");
        screen.findViewById(R.id.Continue).performClick();
        phone.next(networkInformation.class, 30000);
        assertEquals(screen.getString(R.string.try_again), ShadowToast.getTextOfLatestToast());
        assertEquals(0, prefs("networkInformation").getInt("counter", 0));
    }

    @Test
    public void checksNameAndPasswordRules() throws Exception {
        networkInformation screen = phone.start(networkInformation.class);
        EditText name = screen.findViewById(R.id.wifiname), password = screen.findViewById(R.id.password);
        // Each case holds name, password and expected rule message: a space in the name, a
        // six-character password, a hyphen in the password.
        String[][] cases = {{"my car", "12345678", screen.getString(R.string.car_name_rules)},
                {"MyCar", "pass12", screen.getString(R.string.passsword_rules)},
                {"MyCar", "pass-word", screen.getString(R.string.passsword_rules)}};
        for (String[] c : cases) {
            name.setText(c[0]);
            password.setText(c[1]);
            screen.findViewById(R.id.Continue).performClick();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(c[2], shadowOf(dialog).getMessage().toString());
            // Dismissed so the next case reads its own dialog.
            dialog.dismiss();
        }
        Button show = screen.findViewById(R.id.show);
        // The show button toggles the password between plain and hidden text.
        show.performClick();
        assertTrue(password.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        assertEquals(screen.getString(R.string.show_password), show.getText().toString());
        show.performClick();
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
    }
}
