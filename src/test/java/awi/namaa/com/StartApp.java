package awi.namaa.com;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import awi.namaa.com.activities.splash;

import java.io.FileOutputStream;

/**
 * Starts the app as a person would, with Robolectric as the phone (a new install, Wi-Fi and GPS
 * on, the device's AWI_CarSecure network in range) and the stand-in car device on 127.0.0.1.
 * It prints each screen the app shows and saves a PNG of it under target/. Not a test:
 * run it with  mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void run() throws Exception {
        Phone phone = new Phone();
        Activity screen = phone.start(splash.class);
        while (screen != null) {
            String name = screen.getClass().getSimpleName();
            View root = screen.getWindow().getDecorView();
            Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            // A frame every 100 ms, at the display's frame time, lets the screen's animations run
            // before the picture is kept.
            Object attachInfo = ReflectionHelpers.getField(root, "mAttachInfo");
            for (int frame = 0; frame <= 10; frame++) {
                ReflectionHelpers.setField(attachInfo, "mDrawingTime", SystemClock.uptimeMillis());
                root.draw(new Canvas(picture));
                phone.run(100);
            }
            try (FileOutputStream png = new FileOutputStream("target/" + name + ".png")) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, png);
            }
            System.out.println("screen: " + name + " (target/" + name + ".png)");
            screen = phone.next(8000);
        }
        phone.device.close();
    }
}
