/*
 * Robolectric tests of the Home screen: its three tabs, each sidebar row, the profile picture path
 * and the homeframe toggles. Each test opens Home through openHome, which saves a car, joins its
 * network and waits for the device's first response. The test then clicks views and checks the
 * shown fragment, drawable resources, stored preferences and the intents Home starts. The sidebar
 * positions used are 0 header, 1 home tab, 2 language, 3 settings, 4 car switch, 5 add car, 6
 * privacy policy, 7 exit and 8 footer. fragment() runs the main looper 100 ms first so a pending
 * fragment change has landed.
 */
package awi.namaa.com;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import awi.namaa.com.activities.Home_activit;
import awi.namaa.com.activities.networkInformation;
import awi.namaa.com.activities.select_car;
import awi.namaa.com.fragments.homeframe;
import awi.namaa.com.fragments.privacy_policy;
import awi.namaa.com.fragments.profile;
import awi.namaa.com.fragments.tabcar;
import awi.namaa.com.fragments.tabdashboard;
import awi.namaa.com.fragments.tabengine;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.security.Permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends AppTestBase {

    /**
     * Checks the icon resource of all three tabs and that only the selected one has the customtab
     * background; images must hold three entries in car, dashboard, engine order.
     */
    void assertTabs(Home_activit home, int selected, int... images) {
        int[] tabs = {R.id.cartab, R.id.dashboardtab, R.id.enginetab};
        int[] layouts = {R.id.layout_cartab, R.id.layout_dashboardtab, R.id.layout_enginetab};
        for (int i = 0; i < 3; i++) {
            assertEquals(images[i], drawn(home.findViewById(tabs[i])));
            View layout = home.findViewById(layouts[i]);
            if (i == selected) {
                assertEquals(R.drawable.customtab, drawn(layout));
            } else {
                // Unselected layouts carry a color drawable with zero alpha; any other background
                // type fails this cast.
                assertEquals(0x00FFFFFF, ((ColorDrawable) layout.getBackground()).getColor());
            }
        }
    }

    @Test
    public void tabsOpenTheirFragmentsAndHomeGoesBack() throws Exception {
        Home_activit home = openHome();
        // Home opens on the car tab.
        assertTrue(fragment(home) instanceof tabcar);
        home.findViewById(R.id.layout_dashboardtab).performClick();
        assertTrue(fragment(home) instanceof tabdashboard);
        assertTabs(home, 1, R.drawable.white_car, R.drawable.red_dashboard, R.drawable.white_engine);
        home.findViewById(R.id.layout_enginetab).performClick();
        assertTrue(fragment(home) instanceof tabengine);
        assertTabs(home, 2, R.drawable.white_car, R.drawable.white_dashboard, R.drawable.red_engine);
        // The home row of the sidebar goes back to the car tab and restores its highlight.
        sidebar(home, 1);
        assertTrue(fragment(home) instanceof tabcar);
        assertTabs(home, 0, R.drawable.red_car, R.drawable.white_dashboard, R.drawable.white_engine);
        assertEquals(View.VISIBLE, home.findViewById(R.id.layout_tab).getVisibility());
    }

    @Test
    public void languageDialogSwitchesHomeToTheChosenLanguage() throws Exception {
        // Stored before opening, since Home reads the language while it is created.
        prefs("change_language").edit().putString("language", "tr").commit();
        Home_activit home = openHome();
        // The home row label comes from the Turkish resources.
        assertEquals("Ana sayfa", ((TextView) sidebar(home, 1).findViewById(R.id.text)).getText().toString());
        sidebar(home, 2);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((CheckBox) dialog.findViewById(R.id.turkish)).isChecked());
        assertFalse(((CheckBox) dialog.findViewById(R.id.arabic)).isChecked());
        assertFalse(((CheckBox) dialog.findViewById(R.id.english)).isChecked());
        // Choosing Arabic stores "ar" and finishes Home so that a new one starts in that language.
        dialog.findViewById(R.id.arabic).performClick();
        assertEquals("ar", prefs("change_language").getString("language", ""));
        assertTrue(home.isFinishing());
        // The new Home is the one the app asks for, started within a second.
        Home_activit arabic = phone.next(Home_activit.class, 1000);
        assertEquals("الرئيسية", ((TextView) sidebar(arabic, 1).findViewById(R.id.text)).getText().toString());
        assertEquals("تعديل", ((TextView) sidebar(arabic, 0).findViewById(R.id.edit)).getText().toString());
        sidebar(arabic, 6);
        // Waits for the privacy policy fragment so text1 exists in the new Home.
        fragment(arabic);
        assertTrue(((TextView) arabic.findViewById(R.id.text1)).getText().toString().startsWith("الرجاء"));
    }

    @Test
    public void settingsSaveStoresAndCancelKeeps() throws Exception {
        Home_activit home = openHome();
        // Written after Home opens, so the check below shows the dialog reads the preferences when
        // it opens.
        prefs("networkInformation").edit().putString("vibration", "0").commit();
        sidebar(home, 3);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((CheckBox) dialog.findViewById(R.id.radio_sounds)).isChecked());
        assertFalse(((CheckBox) dialog.findViewById(R.id.radio_vibration)).isChecked());
        dialog.findViewById(R.id.radio_sounds).performClick();
        // Cancel drops the unticked sounds box, so "1" stays.
        dialog.findViewById(R.id.cancel).performClick();
        assertEquals("1", prefs("networkInformation").getString("sounds", ""));
        sidebar(home, 3);
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(((CheckBox) dialog.findViewById(R.id.radio_sounds)).isChecked());
        dialog.findViewById(R.id.radio_vibration).performClick();
        dialog.findViewById(R.id.save).performClick();
        // Save keeps sounds, untouched in this dialog, and stores the ticked vibration.
        assertEquals("1", prefs("networkInformation").getString("sounds", ""));
        assertEquals("1", prefs("networkInformation").getString("vibration", ""));
    }

    @Test
    public void sidebarAddsAndSwitchesCars() throws Exception {
        Home_activit home = openHome();
        sidebar(home, 5);
        phone.next(networkInformation.class, 1000);
        // The add row opens networkInformation with its static addCar flag set to "add".
        assertEquals("add", networkInformation.addCar);
        sidebar(home, 4);
        phone.next(select_car.class, 1000);
        // The switch row opens select_car and finishes Home.
        assertTrue(home.isFinishing());
    }

    @Test
    public void privacyPolicyHidesTabsUntilBack() throws Exception {
        Home_activit home = openHome();
        sidebar(home, 6);
        assertTrue(fragment(home) instanceof privacy_policy);
        // The privacy policy hides the tab bar; Back brings back the car tab and the bar.
        assertEquals(View.GONE, home.findViewById(R.id.layout_tab).getVisibility());
        assertTrue(((TextView) home.findViewById(R.id.text1)).getText().toString().startsWith("Please read"));
        home.onBackPressed();
        assertTrue(fragment(home) instanceof tabcar);
        assertEquals(View.VISIBLE, home.findViewById(R.id.layout_tab).getVisibility());
    }

    @Test
    public void exitClosesTheAppAndEndsTheProcess() throws Exception {
        Home_activit home = openHome();
        SecurityManager before = System.getSecurityManager();
        // checkPermission allows everything so the old manager can be put back; checkExit throws
        // with the status, turning System.exit into an exception the test can read.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            sidebar(home, 7);
            // Reached only when the exit row returns without ending the process.
            fail("the process did not end");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            // Puts the old manager back even when an assertion fails.
            System.setSecurityManager(before);
        }
        assertTrue(home.isFinishing());
    }

    /**
     * NATIVE graphics mode gives real pixel data, needed for getPixel and for the sizes read in
     * these tests.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void profileShowsFirmwareAndPickedPictureReachesSidebar() throws Exception {
        Home_activit home = openHome();
        // The edit link in the header row opens the profile fragment.
        sidebar(home, 0).findViewById(R.id.edit).performClick();
        assertTrue(fragment(home) instanceof profile);
        assertEquals(View.GONE, home.findViewById(R.id.layout_tab).getVisibility());
        TextView information = home.findViewById(R.id.information);
        // Waits for the firmware answer, which arrives after the app has sent "$FW;" to the
        // device.
        assertTrue(phone.until(() -> information.getText().toString().contains("!FW"), 2000));
        assertTrue(phone.device.received.contains("$FW;"));
        home.findViewById(R.id.gallery).performClick();
        // The pick intent is only recorded, not run, so its result is delivered by hand below.
        Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A 64x64 blue PNG decoded at one eighth still gives an 8x8 blue header picture.
        Bitmap picture = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://media/external/images/media/1");
        // The content resolver returns these PNG bytes for the URI the result carries.
        shadowOf(home.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        assertEquals(Color.BLUE, headerPicture(home).getPixel(0, 0));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void cameraPictureIsShownTurned() throws Exception {
        Home_activit home = openHome();
        sidebar(home, 0).findViewById(R.id.edit).performClick();
        fragment(home);
        home.findViewById(R.id.camera).performClick();
        Intent capture = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // A 64x32 picture returned in the "data" extra, as the camera does without EXTRA_OUTPUT.
        Bitmap picture = Bitmap.createBitmap(64, 32, Bitmap.Config.ARGB_8888);
        shadowOf(home).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("data", picture));
        assertEquals("camera", prefs("userinfo").getString("type", ""));
        // 64x32 decoded at one eighth is 8x4; turned 90 degrees as a camera picture it is 4 wide
        // and 8 high.
        assertEquals(4, headerPicture(home).getWidth());
        assertEquals(8, headerPicture(home).getHeight());
    }

    /**
     * Builds a new header row from the adapter, so it reflects the picture stored now rather than
     * an earlier row.
     */
    Bitmap headerPicture(Home_activit home) {
        ListView list = home.findViewById(R.id.drawerList);
        return ((BitmapDrawable) ((ImageView) list.getAdapter().getView(0, null, list).findViewById(R.id.userimage)).getDrawable()).getBitmap();
    }

    @Test
    public void footerIconsOpenTheirLinks() throws Exception {
        Home_activit home = openHome();
        View footer = sidebar(home, 8);
        int[] icons = {R.id.facebook, R.id.instagram, R.id.twitter, R.id.web, R.id.linkedin, R.id.email};
        // Each click should start one intent, which getNextStartedActivity reads and removes
        // before the next icon.
        for (int icon : icons) {
            footer.findViewById(icon).performClick();
            Intent intent = shadowOf(home).getNextStartedActivity();
            // The email icon sends to a mailto address; the others view a web link.
            assertEquals(icon == R.id.email ? Intent.ACTION_SENDTO : Intent.ACTION_VIEW, intent.getAction());
            assertTrue(intent.getData().toString().startsWith(icon == R.id.email ? "mailto:" : "http"));
        }
    }

    @Test
    public void homeFrameTogglesItsAreas() throws Exception {
        Home_activit home = openHome();
        // homeframe has no tab here, so it is put in the container directly.
        home.changeTab(new homeframe());
        View frame = fragment(home).getView();
        TextView textLock = frame.findViewById(R.id.textLock), textStart = frame.findViewById(R.id.textStart);
        // The first click unlocks: open car, unlocked icon and the unlock label in its own colour.
        frame.findViewById(R.id.layoutlock).performClick();
        assertEquals(R.drawable.opencar, drawn(frame.findViewById(R.id.car)));
        assertEquals(R.drawable.unlocked, drawn(frame.findViewById(R.id.imageLock)));
        assertEquals(home.getString(R.string.unlock), textLock.getText().toString());
        assertEquals(Color.parseColor("#EE3F22"), textLock.getCurrentTextColor());
        // A second click locks again and gives the text the same colour the enabled start area
        // uses.
        frame.findViewById(R.id.layoutlock).performClick();
        assertEquals(R.drawable.car, drawn(frame.findViewById(R.id.car)));
        assertEquals(R.drawable.locked, drawn(frame.findViewById(R.id.imageLock)));
        assertEquals(Color.parseColor("#67BC28"), textLock.getCurrentTextColor());
        frame.findViewById(R.id.layoutstart).performClick();
        assertEquals(R.drawable.enable, drawn(frame.findViewById(R.id.imageStart)));
        assertEquals(Color.parseColor("#67BC28"), textStart.getCurrentTextColor());
        // The car-save area toggles: the first click shows its active part, the second hides it
        // again.
        frame.findViewById(R.id.layoutcarsave).performClick();
        assertEquals(R.drawable.greenoval, drawn(frame.findViewById(R.id.layoutcarsave)));
        assertEquals(View.VISIBLE, frame.findViewById(R.id.layoutcarsave_active).getVisibility());
        frame.findViewById(R.id.layoutcarsave).performClick();
        assertEquals(View.INVISIBLE, frame.findViewById(R.id.layoutcarsave_active).getVisibility());
    }
}
