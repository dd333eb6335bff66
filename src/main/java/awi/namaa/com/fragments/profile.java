/*
 * Shows the user's stored picture, the device's firmware information and the engine timeout, and
 * replaces the picture from a camera or gallery result. onCreateView binds the views, fills the
 * texts from the "framework" preferences and the static timeout, and registers the fragment so
 * later writes to that file refresh the information text. onActivityResult turns the returned
 * bitmap into Base64 PNG text and stores it with its source through User_informations. It then
 * redraws the picture with showImage and calls updateimage so the sidebar header follows.
 * showImage decodes at one eighth of each side and turns camera pictures by 90 degrees.
 */
package awi.namaa.com.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import awi.namaa.com.R;
import awi.namaa.com.activities.Home_activit;
import awi.namaa.com.util.Updateimage;
import awi.namaa.com.util.User_informations;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;

/**
 * Profile screen opened from the sidebar header. It shows the user picture, the device's firmware
 * information and the engine timeout, and changes the picture with the camera or the gallery.
 */
public class profile extends Fragment implements SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Request codes for startActivityForResult; onActivityResult treats any code other than CAMERA
     * as a gallery result.
     */
    static final int CAMERA = 1, GALLERY = 2;
    /**
     * Set by the tabs from the device status, in whole seconds.
     */
    public static String timeout = "";
    /**
     * Set by Home_activit, so the sidebar header follows a new picture.
     */
    public Updateimage updateimage;
    Context context;
    ImageView userimage;
    TextView information, textTimeout;
    Button camera, gallery;
    /**
     * Preference file "framework"; only its "information" key is read here.
     */
    SharedPreferences framework;
    User_informations user_informations;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.profile, container, false);
        context = getActivity();
        user_informations = new User_informations(context);
        framework = context.getSharedPreferences("framework", Context.MODE_PRIVATE);
        userimage = view.findViewById(R.id.userimage);
        information = view.findViewById(R.id.information);
        textTimeout = view.findViewById(R.id.timeout);
        camera = view.findViewById(R.id.camera);
        gallery = view.findViewById(R.id.gallery);
        // Shows whatever is already stored, or nothing until the device's answer is written.
        information.setText(framework.getString("information", ""));
        // The timeout is read once here, so a later change to the static field shows only when the
        // view is made again.
        textTimeout.setText(timeout);
        // The device's answer to "$FW;" is stored by Client, which may finish after this view opens.
        framework.registerOnSharedPreferenceChangeListener(this);
        showImage();
        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), CAMERA);
            }
        });
        gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK);
                // Limits the picker to images; the result carries a content URI that
                // onActivityResult opens.
                intent.setType("image/*");
                startActivityForResult(intent, GALLERY);
            }
        });
        return view;
    }

    /**
     * Hides the tab bar each time the fragment starts; the cast needs the hosting activity to be
     * Home_activit.
     */
    @Override
    public void onStart() {
        super.onStart();
        ((Home_activit) context).hidetabs();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Rereads "information" whatever key changed, so any write to the file refreshes the text.
        information.setText(framework.getString("information", ""));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a result without data leaves the stored picture as it was.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        Bitmap picture = null;
        if (requestCode == CAMERA) {
            // Without EXTRA_OUTPUT the camera returns a small picture in the "data" extra.
            picture = (Bitmap) data.getExtras().get("data");
        } else {
            try {
                // decodeStream gives null for content that is not an image, which is then stopped
                // by the null check below like the missing-file case.
                picture = BitmapFactory.decodeStream(context.getContentResolver().openInputStream(data.getData()));
            } catch (FileNotFoundException e) {
                Log.e("profile gallery", e + " gallery");
            }
        }
        // Nothing is saved unless a bitmap was obtained.
        if (picture == null) {
            return;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value is ignored; the Base64 text lets the picture live
        // in a string store.
        picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        user_informations.saveImage(Base64.encodeToString(out.toByteArray(), Base64.DEFAULT));
        // The source is stored so showImage knows whether to turn the picture.
        user_informations.setTypeimage(requestCode == CAMERA ? "camera" : "gallery");
        showImage();
        // Called only after the new picture is stored, so the header reads the new value.
        updateimage.updateimage();
    }

    // Decodes the stored picture as the sidebar header does.
    void showImage() {
        // An empty stored string means no picture yet, and the view keeps its layout image.
        if (user_informations.getImage().length() > 0) {
            byte[] decodedString = Base64.decode(user_informations.getImage(), Base64.DEFAULT);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Decodes each side at one eighth: a 64x32 camera picture becomes 8x4, then 4x8 once
            // turned.
            options.inSampleSize = 8;
            Bitmap image = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length, options);
            userimage.setImageBitmap(user_informations.getType().equals("camera") ? rotate(image, 90) : image);
        }
    }

    /**
     * Returns the picture turned clockwise by the given degrees.
     */
    public static Bitmap rotate(Bitmap bitmap, int degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // A 90 degree turn swaps width and height; true asks for filtering while transforming.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
