/*
 * Shows error banners by sliding a caller-supplied layout up and setting a string resource on a
 * caller-supplied text view. When the device locale or Home_activit.language is Arabic ("ar"), the
 * text view gets a font loaded once from the assets in the constructor. Methods that fade out post
 * the fade on a new Handler, which binds to the calling thread's looper, so they must be called
 * from a thread with a looper, normally the UI thread. The two Animation objects are shared by all
 * calls on one instance.
 */
package awi.namaa.com.util;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import awi.namaa.com.R;
import awi.namaa.com.activities.Home_activit;

import java.util.Locale;

 public class Show_message_error  {
/********************
 use this class to show errors; most of them fade out after 2500 milliseconds
 */
    Context context;
    Typeface mycustomface;
    Animation slideup;
    Animation fadeout;
    /**
     * Read once at construction; a later locale change is only seen through Home_activit.language.
     */
    String language="";

    public Show_message_error(Context context){
        this.context=context;
        language= Locale.getDefault().getLanguage();
        slideup= AnimationUtils.loadAnimation(context,R.anim.slideup);
        fadeout=AnimationUtils.loadAnimation(context,R.anim.fadeout);
         mycustomface = Typeface.createFromAsset(context.getAssets(), "swissra-normal-458410b5b63076d615a2b6712f7bf25a.ttf");

    }

    /**
     * Shows the error_location_wifi2 text and leaves the banner up; no fade is scheduled, so
     * something else has to hide it.
     */
    public void showMessage_under23(RelativeLayout layouterror,TextView error_locationWifi){
        layouterror.startAnimation(slideup);
        error_locationWifi.setText(R.string.error_location_wifi2);
        if (language.equals("ar")||Home_activit.language.equals("ar")){
            error_locationWifi.setTypeface(mycustomface);
        }
    }

    /**
     * Same as showMessage_under23 but with error_location_wifi1, and it also stays up.
     */
    public void showMessage_over23(RelativeLayout layouterror,TextView error_locationWifi){
        layouterror.startAnimation(slideup);
        error_locationWifi.setText(R.string.error_location_wifi1);

        if (language.equals("ar")||Home_activit.language.equals("ar")){
            error_locationWifi.setTypeface(mycustomface);
        }
    }

    public void errorPassword(final RelativeLayout layouterror, TextView error){
        layouterror.startAnimation(slideup);
        error.setText(R.string.error_password);

        if (language.equals("ar")||Home_activit.language.equals("ar")){
            error.setTypeface(mycustomface);
        }
        // The fade starts 2500 ms after the slide-up begins, not after it ends. A second call
        // within that time posts another fade, so the first fade can cut the newer message short.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                layouterror.startAnimation(fadeout);
            }
        }, 2500);

    }

    public void errorPasswordlength(final RelativeLayout layouterror,TextView error){
        layouterror.startAnimation(slideup);
        error.setText(R.string.password_error_length);

        if (language.equals("ar")||Home_activit.language.equals("ar")){
            error.setTypeface(mycustomface);
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                layouterror.startAnimation(fadeout);
            }
        }, 2500);
    }

    public void errorTime(final RelativeLayout layouterror,TextView error){
      layouterror.startAnimation(slideup);
      error.setText(R.string.errortime);
        if (language.equals("ar")||Home_activit.language.equals("ar")){
            error.setTypeface(mycustomface);
        }
        new Handler().postDelayed(new Runnable() {
          @Override
          public void run() {
            layouterror.startAnimation(fadeout);
          }
        }, 2500);
    }

    /**
     * Sets no text and no font; the banner shows whatever its views already hold.
     */
    public void errorEmptyfield(final RelativeLayout layouterror){
        layouterror.startAnimation(slideup);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                layouterror.startAnimation(fadeout);
            }
        }, 2500);
    }


    public void errorWifi(final RelativeLayout layouterror,TextView error){
        layouterror.startAnimation(slideup);
        error.setText(R.string.error_wifi);

        if (language.equals("ar")||Home_activit.language.equals("ar")){
            error.setTypeface(mycustomface);
        }

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                layouterror.startAnimation(fadeout);
            }
        }, 2500);
    }

    /**
     * Uses the same text as showMessage_under23 but, unlike it, fades out after 2500 ms.
     */
    public void activateWifi(final RelativeLayout layouterror,TextView error){
        layouterror.startAnimation(slideup);
        error.setText(R.string.error_location_wifi2);

        if (language.equals("ar")||Home_activit.language.equals("ar")){
            error.setTypeface(mycustomface);
        }

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                layouterror.startAnimation(fadeout);
            }
        }, 2500);
    }
}
