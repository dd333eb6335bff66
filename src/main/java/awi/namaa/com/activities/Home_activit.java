/*
 * Hosts the app's main screen: a drawer menu, a strip of three tabs, and a fragment container that
 * shows the car, dashboard or engine tab, or the profile and privacy policy pages. onCreate
 * applies any saved language before inflating the layout, loads fonts and preferences, builds the
 * drawer's header and footer, and shows the car tab. Drawer clicks go through onItemClick to
 * selectItem, which opens dialogs, starts other activities, or swaps fragments through changeTab.
 * The language and settings dialogs write to two SharedPreferences files, and a language change
 * restarts this activity so the next onCreate reads the saved choice. The profile fragment gets
 * this activity as its Updateimage callback so it can refresh the header picture.
 */
package awi.namaa.com.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import awi.namaa.com.R;
import awi.namaa.com.adapters.SidebarAdapter;
import awi.namaa.com.fragments.privacy_policy;
import awi.namaa.com.fragments.profile;
import awi.namaa.com.fragments.tabcar;
import awi.namaa.com.fragments.tabdashboard;
import awi.namaa.com.fragments.tabengine;
import awi.namaa.com.util.Client;
import awi.namaa.com.util.Updateimage;
import awi.namaa.com.util.User_informations;

import com.github.siyamed.shapeimageview.CircularImageView;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Locale;

/**
 * Serves as the drawer's item click listener and as the Updateimage callback the profile fragment
 * calls after the stored user image changes.
 */
public class Home_activit extends AppCompatActivity implements AdapterView.OnItemClickListener,Updateimage {
    DrawerLayout drawerLayout;
    ListView listview;
    ActionBarDrawerToggle drawerListener;
    SidebarAdapter sidebaradapter;
    ImageView cartab;
    ImageView dashboardtab;
    ImageView enginetab;
    FrameLayout container;
    CircularImageView userimage;
    RelativeLayout layout_cartab;
   RelativeLayout layout_dashboardtab;
    RelativeLayout layout_enginetab;
    LinearLayout layout_tab;
    AppBarLayout appbar;
    Toolbar toolbar;
    ImageView logo;
    /**
     * Marks the next fragment swap as one that goes on the back stack; only "profile" and
     * "privacy_policy" have that effect, and changeTab clears it after use.
     */
    String fragmentName = "";
    /**
     * Static, so the value outlives this instance; it is only logged here.
     */
    public static String response = "";
    /**
     * Static, so the last language picked in the dialog survives the restart that follows the
     * pick; empty until a pick is made in this process.
     */
    public static String language = "";
    String changelan = "";
    public static int COUNTER = 0;
    /**
     * Ends up as the saved language if there is one, and otherwise as the locale language read at
     * startup; the language dialog and header fonts compare it with "ar", "en" and "tr".
     */
    String default_language = "";
    Typeface englishface;
    Typeface arabicface;
    WifiManager wifimanager;
    WifiInfo currentWifi;
    WifiConfiguration config;
    /**
     * The "networkInformation" preferences file, read for "currentSSID" and read and written for
     * "sounds" and "vibration".
     */
    SharedPreferences shared;
    SharedPreferences.Editor editor;
    /**
     * The "change_language" preferences file, whose single "language" key holds "ar", "en" or "tr"
     * once the user has picked one.
     */
    SharedPreferences shared_language;
    SharedPreferences.Editor editor_language;
    /**
     * Pending "1"/"0" values for the settings dialog; they are reset from the stored prefs each
     * time the dialog opens and are written only on Save.
     */
    String valuesound = "1";
    String valuevibration = "1";

    /**
     * The order matters: the locale is applied before setContentView so the layout and string
     * resources load in that language, and the preferences and fonts are loaded before addHeader,
     * which reads them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is read before the saved language is applied below. In a fresh process it is the
        // device language; within the same process it holds whatever an earlier instance passed to
        // Locale.setDefault. A saved language replaces it.
        default_language = Locale.getDefault().getLanguage();//get the default language of the device

        //------------check changed languages-------------------------------------------------------
        shared_language = getSharedPreferences("change_language", MODE_PRIVATE);
        editor_language = shared_language.edit();
        // An empty string means no language was ever saved, so the locale read above is kept.
        if (!shared_language.getString("language", "").isEmpty()) {
            // apply the saved language to the app resources
            String languageToLoad = shared_language.getString("language", "");
            Locale locale = new Locale(languageToLoad);
            Locale.setDefault(locale);
            default_language = languageToLoad;
            Configuration configuration = new Configuration();
            configuration.locale = locale;
            // Updating the base context's resources, rather than the activity's later ones, makes
            // the setContentView call below inflate text in the saved language.
            getBaseContext().getResources().updateConfiguration(configuration,
                    getBaseContext().getResources().getDisplayMetrics());
        }
        //-----------------------------------------------------------------------------------------
        setContentView(R.layout.activity_home_activit);
        //---------set custom fonts for all app------------------------------------------------------
        englishface = Typeface.createFromAsset(getAssets(), "Effra_Std_Lt.ttf");//load english fonts
        arabicface = Typeface.createFromAsset(getAssets(), "swissra-normal-458410b5b63076d615a2b6712f7bf25a.ttf");//load arabic fonts
        //-----------------------------------------------------------------------------------------
        //---------------check connection------------------------------------------------------------
        shared = getSharedPreferences("networkInformation", MODE_PRIVATE);
        editor = shared.edit();
        shared_language = getSharedPreferences("change_language", MODE_PRIVATE);
        editor_language = shared_language.edit();
        wifimanager = (WifiManager) getSystemService(WIFI_SERVICE);
        // The connection info is taken once, at creation, and is not refreshed later in this
        // class.
        currentWifi = wifimanager.getConnectionInfo();
        config = new WifiConfiguration();
        //-------------------------------------------------------------------------------------------
        appbar = findViewById(R.id.appbar);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        listview = findViewById(R.id.drawerList);
        drawerLayout = findViewById(R.id.drawerLayout);
        logo = findViewById(R.id.awi_logo);
        cartab = findViewById(R.id.cartab);
        dashboardtab = findViewById(R.id.dashboardtab);
        enginetab = findViewById(R.id.enginetab);
        container = findViewById(R.id.container);
        layout_cartab = findViewById(R.id.layout_cartab);
        layout_dashboardtab = findViewById(R.id.layout_dashboardtab);
        layout_enginetab = findViewById(R.id.layout_enginetab);
        layout_tab = findViewById(R.id.layout_tab);
        // The adapter supplies only the middle items; the header and footer added below surround
        // them in the list.
        sidebaradapter = new SidebarAdapter(Home_activit.this);
        //recive clicked item in sidebar menu
        listview.setOnItemClickListener(Home_activit.this);
        // The toggle links the toolbar's home button to the drawer; both overrides just call
        // through to the default behaviour.
        drawerListener = new ActionBarDrawerToggle(Home_activit.this, drawerLayout, R.string.open, R.string.close) {
            //activited when sidebar menu closed
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
            }
            //activited when sidebar menu opened
            public void onDrawerOpened(View view) {
                super.onDrawerOpened(view);
            }
        };
        drawerLayout.setDrawerListener(drawerListener);
        //add header view in sidebar menu
        addHeader();
        //add footer view in sidebar menu
        addFooter();
        //set adapter for sidebar menu
        listview.setAdapter(sidebaradapter);
        //recive clicked items
        listview.setOnItemClickListener(this);

        // Turning on the home/up button is what gives the drawer toggle an icon to draw in the
        // toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        //set defult and selected tab in tabs when activity created
        cartab.setImageResource(R.drawable.red_car);
        // This starting state, with the car tab highlighted and the other two transparent, matches
        // what defaultTab sets.
        layout_cartab.setBackgroundResource(R.drawable.customtab);
        dashboardtab.setImageResource(R.drawable.white_dashboard);
        layout_dashboardtab.setBackgroundColor(Color.parseColor("#00FFFFFF"));//set without color
        enginetab.setImageResource(R.drawable.white_engine);
        layout_enginetab.setBackgroundColor(Color.parseColor("#00FFFFFF"));//set without color
        // Logs the static response value as it is when the screen is created.
        Log.e("response homeactivity",response+" response homeactivity");
        // fragmentName is still empty here, so this first fragment is not put on the back stack.
        changeTab(new tabcar());
// Each tab click follows one pattern: the picked tab gets its red icon and the customtab
// background, the other two get white icons and a fully transparent colour, then its fragment
// replaces the container.
layout_cartab.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View v) {
        //set selected tab
        cartab.setImageResource(R.drawable.red_car);
        layout_cartab.setBackgroundResource(R.drawable.customtab);
        //set unselected tab
        dashboardtab.setImageResource(R.drawable.white_dashboard);
        layout_dashboardtab.setBackgroundColor(Color.parseColor("#00FFFFFF"));//set without color
        //set unselected tab
        enginetab.setImageResource(R.drawable.white_engine);
        layout_enginetab.setBackgroundColor(Color.parseColor("#00FFFFFF"));//set without color
        changeTab(new tabcar());
    }
});
        // Highlights the dashboard tab, clears the car and engine tabs, then shows a fresh
        // tabdashboard fragment.
        layout_dashboardtab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //set selected tab
                dashboardtab.setImageResource(R.drawable.red_dashboard);
                layout_dashboardtab.setBackgroundResource(R.drawable.customtab);
                //set unselected tab
                cartab.setImageResource(R.drawable.white_car);
                layout_cartab.setBackgroundColor(Color.parseColor("#00FFFFFF"));//set without color
                //set unselected tab
                enginetab.setImageResource(R.drawable.white_engine);
                layout_enginetab.setBackgroundColor(Color.parseColor("#00FFFFFF"));//set without color

                changeTab(new tabdashboard());
            }
        });
        // Highlights the engine tab, clears the car and dashboard tabs, then shows a fresh
        // tabengine fragment.
        layout_enginetab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //set selected tab
                enginetab.setImageResource(R.drawable.red_engine);
                layout_enginetab.setBackgroundResource(R.drawable.customtab);
                //set unselected tab
                cartab.setImageResource(R.drawable.white_car);
                layout_cartab.setBackgroundColor(Color.parseColor("#00FFFFFF"));//set without color
                //set unselected tab
                dashboardtab.setImageResource(R.drawable.white_dashboard);
                layout_dashboardtab.setBackgroundColor(Color.parseColor("#00FFFFFF"));//set without color

                changeTab(new tabengine());
            }
        });

    }

    /**
     * Passes configuration changes straight to the superclass; the saved locale is applied only in
     * onCreate.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }



    /**
     * syncState runs after the activity restores its state, so the toggle icon matches whether the
     * drawer is open or closed.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        Log.e("onPostCreate", "onPostCreate");
        drawerListener.syncState();
    }


    //listener for clicked items
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The position includes the header view added in addHeader, so the first adapter row
        // arrives as 1.
        selectItem(position);

    }

    //let the drawer toggle handle the home button first
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle handles the home button by opening or closing the drawer and returns true;
        // any other item falls through to the superclass.
        if (drawerListener.onOptionsItemSelected(item))
            return true;
        else
            return super.onOptionsItemSelected(item);
    }

    /**
     * Positions count the header view as 0, so position 1 is the first adapter row; 0, and any
     * position without a case, reaches default and does nothing.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void selectItem(final int position) {
        // Marks the clicked row as checked so the list can show it as the current choice.
        listview.setItemChecked(position, true);
        switch (position) {
            case 1:
                // Home: brings back the tab strip and the app bar background that the profile and
                // privacy pages remove, then selects the car tab.
                layout_tab.setVisibility(View.VISIBLE);

                appbar.setBackgroundResource(R.drawable.mainbackground);

                // fragmentName is empty at this point unless a profile or privacy swap is still
                // pending, so normally this car tab is not added to the back stack.
                defaultTab();
                drawerLayout.closeDrawers();
                break;
            case 2:
                //--------------popup window to show the languages--------------
                final Dialog dialog_language = new Dialog(Home_activit.this);
                dialog_language.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_language.setContentView(R.layout.languagedialog);
                dialog_language.setTitle("");
                final CheckBox arabic = dialog_language.findViewById(R.id.arabic);
                final CheckBox english = dialog_language.findViewById(R.id.english);
                final CheckBox turkish = dialog_language.findViewById(R.id.turkish);


                //check the language that selected and after that show the word in selected language
                if (default_language.equals("ar") && language.length() == 0) {
                    // Arabic fonts are set here only when the locale is Arabic and no language was
                    // picked in this process.
                    arabic.setTypeface(arabicface);//select arabic fonts when language selected is arabic
                    english.setTypeface(arabicface);//select arabic fonts when language selected is arabic
                    turkish.setTypeface(arabicface);//select arabic fonts when language selected is arabic
                    arabic.setChecked(true);
                    english.setChecked(false);
                    turkish.setChecked(false);

                }
                if (default_language.equals("en") && language.length() == 0) {
                    english.setChecked(true);
                    turkish.setChecked(false);
                    arabic.setChecked(false);
                }
                if (default_language.equals("tr") && language.length() == 0) {
                    turkish.setChecked(true);
                    arabic.setChecked(false);
                    english.setChecked(false);
                }

                if (language.equals("en")) {
                    english.setChecked(true);
                    arabic.setChecked(false);
                    turkish.setChecked(false);
                }

                if (language.equals("ar")) {
                    arabic.setChecked(true);
                    english.setChecked(false);
                    turkish.setChecked(false);
                }

                if (language.equals("tr")) {
                    turkish.setChecked(true);
                    arabic.setChecked(false);
                    english.setChecked(false);
                }
                // The saved value wins last because it is what onCreate actually applied to the
                // resources.
                if (!shared_language.getString("language", "").isEmpty()) {
                    if (shared_language.getString("language", "").equals("en")) {
                        english.setChecked(true);
                        arabic.setChecked(false);
                        turkish.setChecked(false);
                    }

                    if (shared_language.getString("language", "").equals("ar")) {
                        arabic.setChecked(true);
                        english.setChecked(false);
                        turkish.setChecked(false);
                    }
                    if (shared_language.getString("language", "").equals("tr")) {
                        turkish.setChecked(true);
                        arabic.setChecked(false);
                        english.setChecked(false);
                    }
                }
                //when select arabic button
                arabic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // commit writes synchronously, so the stored value is on disk before the
                        // new instance's onCreate reads it.
                        language = "ar";
                        changelan = "change";
                        editor_language.putString("language", language);
                        editor_language.commit();

                        // A new instance is started and this one finished, because the locale is
                        // applied only in onCreate; finishing keeps two home screens from
                        // stacking.
                        Intent intent = new Intent(Home_activit.this, Home_activit.class);
                        startActivity(intent);
                        finish();
                        dialog_language.dismiss();

                    }
                });
                //when select english button
                english.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same steps as the Arabic choice, storing "en".
                        language = "en";
                        changelan = "change";
                        editor_language.putString("language", language);
                        editor_language.commit();
                        Intent intent = new Intent(Home_activit.this, Home_activit.class);
                        startActivity(intent);
                        finish();
                        dialog_language.dismiss();

                    }
                });
                //when select turkish button
                turkish.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same steps as the Arabic choice, storing "tr".
                        language = "tr";
                        changelan = "change";
                        editor_language.putString("language", language);
                        editor_language.commit();

                        Intent intent = new Intent(Home_activit.this, Home_activit.class);
                        startActivity(intent);
                        finish();
                        dialog_language.dismiss();

                    }
                });
                //when the language dialog will be close it
                dialog_language.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {

                    }
                });
                // The drawer is closed right after the dialog is shown, so the dialog is what
                // stays on screen.
                dialog_language.show();
                drawerLayout.closeDrawers();
                break;
            case 3:

                //settings dialog
                final Dialog dialog_settings = new Dialog(Home_activit.this);
                // The settings dialog edits two flags in the "networkInformation" prefs, stored as
                // the strings "1" and "0".
                dialog_settings.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_settings.setContentView(R.layout.settings);
                dialog_settings.setTitle("");
                TextView title_settings = dialog_settings.findViewById(R.id.title);
                final CheckBox radio_vibration = dialog_settings.findViewById(R.id.radio_vibration);
                final CheckBox radio_sound = dialog_settings.findViewById(R.id.radio_sounds);
                Button settings_save = dialog_settings.findViewById(R.id.save);
                Button settings_cancel = dialog_settings.findViewById(R.id.cancel);
                //--------------show the selected sound and vibration option---------------------------------
                if (shared.getString("sounds", "").equals("1")) {
                    radio_sound.setChecked(true);
                } else {
                    radio_sound.setChecked(false);
                }

                if (shared.getString("vibration", "").equals("1")) {
                    radio_vibration.setChecked(true);
                } else {
                    radio_vibration.setChecked(false);
                }
                //start from the shown options so an untouched option is saved unchanged
                valuesound = radio_sound.isChecked() ? "1" : "0";
                valuevibration = radio_vibration.isChecked() ? "1" : "0";
                //-------------------------------------------------------------------------------------------------
                //sound and vibration settings
                radio_vibration.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The click has already toggled the box by the time this runs, so
                        // isChecked gives the new state.
                        if (radio_vibration.isChecked()) {
                            valuevibration = "1";
                        } else {
                            valuevibration = "0";
                        }
                    }
                });

                radio_sound.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (radio_sound.isChecked()) {
                            valuesound = "1";
                        } else {
                            valuesound = "0";
                        }

                    }
                });

                settings_save.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //--------save and restore setting for sound and vibration option-----------------------------------
                        editor.putString("sounds", valuesound);
                        editor.putString("vibration", valuevibration);
                        editor.commit();
                        // Save closes the dialog only after the commit has finished writing.
                        dialog_settings.dismiss();


                    }
                });

                // Cancel closes the dialog without writing, so the pending values are dropped and
                // reloaded from prefs the next time it opens.
                settings_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog_settings.dismiss();


                    }
                });

                dialog_settings.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {

                    }
                });
                dialog_settings.show();
                drawerLayout.closeDrawers();

                break;
            case 4:
                //move to select car activity to choose another car and connect to it
                //after it close this activity and move to it
                Intent intent = new Intent(Home_activit.this, select_car.class);
                startActivity(intent);
                finish();
                drawerLayout.closeDrawers();
                break;
            case 5:
                //when go to network activity to set new car
                networkInformation.addCar = "add";
                Intent i = new Intent(Home_activit.this, networkInformation.class);
                startActivity(i);
                drawerLayout.closeDrawers();
                break;

            case 6:
                //show the privacy policy fragment and keep it on the back stack
                //close the tabs
                layout_tab.setVisibility(View.GONE);
                appbar.setBackgroundColor(Color.parseColor("#FFFFFF"));
                // Setting fragmentName before changeTab makes this swap go on the back stack, so
                // Back returns to the tab that was showing.
                fragmentName = "privacy_policy";
                changeTab(new privacy_policy());
                drawerLayout.closeDrawers();
                break;
            case 7:
                // Exit: drops the Wi-Fi connection, finishes every activity in this task, then
                // ends the process.
                wifimanager.disconnect();
                finishAffinity();
                System.exit(0);
                drawerLayout.closeDrawers();
                break;

            default:
                break;
        }
    }

    //function to add footer view to sidebar menu and set its listeners
    public void addFooter() {
        // The footer holds icons that each start an implicit ACTION_VIEW or ACTION_SENDTO intent;
        // it is added as a list footer so it scrolls with the menu items.
        LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = li.inflate(R.layout.footer, null, false);

        ImageView facebook = v.findViewById(R.id.facebook);
        ImageView instagram = v.findViewById(R.id.instagram);
        ImageView twitter = v.findViewById(R.id.twitter);
        ImageView email = v.findViewById(R.id.email);
        ImageView web = v.findViewById(R.id.web);
        ImageView linkedin = v.findViewById(R.id.linkedin);

        facebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://facebook.com/examplecompany"));
                startActivity(browserIntent);

            }
        });

        instagram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://instagram.com/examplecompany"));
                startActivity(browserIntent);

            }
        });

        twitter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/examplecompany"));
                startActivity(browserIntent);

            }
        });

        email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_SENDTO with a mailto: URI offers only apps that handle that scheme,
                // usually email clients.
                final Intent browserIntent = new Intent(Intent.ACTION_SENDTO);
                browserIntent.setData(Uri.parse("mailto:support@company.example"));
                startActivity(browserIntent);

            }
        });

        web.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.company.example"));
                startActivity(browserIntent);

            }
        });

        linkedin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://linkedin.com/company/examplecompany"));
                startActivity(browserIntent);

            }
        });
        //add footer to sidebar menu
        listview.addFooterView(v);
    }

    //function to add header view to sidebar menu and set its listeners
    public void addHeader() {
        // The header shows the connected car's name and the user's picture and holds the Edit
        // button; it must exist before updateimage runs, since that method writes to the userimage
        // field set here.
        LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = li.inflate(R.layout.header, null, false);

        Button edit = v.findViewById(R.id.edit);
        TextView username = v.findViewById(R.id.username);
        userimage = v.findViewById(R.id.userimage);

        // English font by default; the Arabic font replaces it when either the picked language or
        // the starting language is "ar".
        username.setTypeface(englishface);
        //--------------set font to be selected language-----------------------------------
        if (language.equals("ar") || default_language.equals("ar")) {
            username.setTypeface(arabicface);
            edit.setTypeface(arabicface);//set arabic fonts when language selected is arabic


        }
        //-----------------------------------------------------------------------------------

        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Edit profile: hides the tabs, starts a Client for the device connection, whitens
                // the app bar, and shows the profile fragment on the back stack.
                layout_tab.setVisibility(View.GONE);
                // Host and port come from the system properties "device.host" and "device.port",
                // with the literal values used when those properties are not set.
                new Client(System.getProperty("device.host", "192.168.2.1"), Integer.getInteger("device.port", 5050), Home_activit.this).execute();
                appbar.setBackgroundColor(Color.parseColor("#FFFFFF"));
                fragmentName = "profile";
                profile profile = new profile();
                // Handing this activity to the fragment as its Updateimage lets the fragment call
                // updateimage once the stored picture changes.
                profile.updateimage = Home_activit.this;
                changeTab(profile);
                drawerLayout.closeDrawers();
            }
        });





        //add header to sidebar menu
        listview.addHeaderView(v);
        //set user name and user image information
        username.setText(shared.getString("currentSSID", ""));//set the name of current connected car
        // The username text above shows the stored "currentSSID", or nothing if none is stored;
        // the picture below is read from User_informations as a Base64 string and shown only when
        // that string is non-empty.
        User_informations user_informations = new User_informations(Home_activit.this);
        if (user_informations.getImage().length() > 0) {
            byte[] decodedString = Base64.decode(user_informations.getImage(), Base64.DEFAULT);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // inSampleSize 8 decodes at one eighth of each side, so a 4000x3000 photo becomes a
            // 500x375 bitmap, which cuts memory by about 64 times.
            options.inSampleSize = 8;
            InputStream in = new ByteArrayInputStream(decodedString);
            Bitmap image = BitmapFactory.decodeStream(in, null, options);
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                    // Images whose stored type is "camera" go through profile.rotate with 90
                    // before display; any other type is shown as decoded.
                    if (user_informations.getType().equals("camera")) {
                        userimage.setImageBitmap(profile.rotate(image, 90));
                    } else {
                        userimage.setImageBitmap(image);
                    }
                } else {
                    if (user_informations.getType().equals("camera")) {
                        userimage.setImageBitmap(profile.rotate(image, 90));
                    } else {
                        userimage.setImageBitmap(image);
                    }
                }
            } else {
                if (user_informations.getType().equals("camera")) {
                    userimage.setImageBitmap(profile.rotate(image, 90));
                } else {
                    userimage.setImageBitmap(image);
                }

            }


        }
    }

    //function to show the tabs
    public void showtabs() {
        //-------------show tabs when back to home activity from privacy and updateprofile-----
        layout_tab.setVisibility(View.VISIBLE);

        // Reverses hidetabs: shows the tab strip again and puts back the main background image on
        // the app bar.
        appbar.setBackgroundResource(R.drawable.mainbackground);

    }
    //function to hide the tabs
    public void hidetabs() {
        //-------------hide tabs and clear the app bar background-----
        layout_tab.setVisibility(View.GONE);
        // Hides the tab strip and gives the app bar a plain white background, the same state the
        // profile and privacy pages set up in selectItem and the Edit button.
        appbar.setBackgroundColor(Color.parseColor("#FFFFFF"));

    }
    //function to call when change tabs
    public void changeTab(Fragment fragment) {
        // Each call replaces whatever fragment is in the container with the one passed in.
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
      // The enter and exit animations are set before replace so they apply to this transaction.
      ft.setCustomAnimations(R.anim.enter_right,R.anim.exit_left);
        ft.replace(R.id.container, fragment);
        // Only the profile and privacy swaps go on the back stack. For example, after the car tab
        // then Edit, pressing Back pops the profile and shows the car tab again, while tab-to-tab
        // swaps are never stacked.
        if (fragmentName.equals("profile")||fragmentName.equals("privacy_policy")) {

            ft.addToBackStack(null);
            // The marker is cleared at once, so the next swap, such as a tab click, is not stacked
            // too.
            fragmentName = "";
        }
        // commit schedules the transaction, and the fragment change happens later on the main
        // thread.
        ft.commit();
    }

    //function to set the default selected tab
    public void defaultTab() {
        //set selected tab
        cartab.setImageResource(R.drawable.red_car);
        // Resets the tabs to the same state onCreate builds, with the car tab highlighted and the
        // other two transparent, and is used by the Home menu row.
        layout_cartab.setBackgroundResource(R.drawable.customtab);
        //set unselected tab
        dashboardtab.setImageResource(R.drawable.white_dashboard);
        layout_dashboardtab.setBackgroundColor(Color.parseColor("#00FFFFFF"));
        //set unselected tab
        enginetab.setImageResource(R.drawable.white_engine);
        layout_enginetab.setBackgroundColor(Color.parseColor("#00FFFFFF"));

        // A new tabcar instance is created on every call, so the car tab starts fresh rather than
        // restoring an old view.
        changeTab(new tabcar());
    }

    /**
     * Called back by the profile fragment; it rereads the stored image and repeats the header's
     * decode-and-rotate steps on the same userimage view.
     */
    @Override
    public void updateimage() {
        //set user name and user image information
        User_informations user_informations = new User_informations(Home_activit.this);
        // If the stored image string is empty, the current picture stays unchanged rather than
        // being cleared.
        if (user_informations.getImage().length() > 0) {
            byte[] decodedString = Base64.decode(user_informations.getImage(), Base64.DEFAULT);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Uses the same one-eighth downsampling as the header, so a picture refreshed here
            // matches the size of one shown at startup.
            options.inSampleSize = 8;
            InputStream in = new ByteArrayInputStream(decodedString);
            Bitmap image = BitmapFactory.decodeStream(in, null, options);
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                    if (user_informations.getType().equals("camera")) {
                        userimage.setImageBitmap(profile.rotate(image, 90));
                    } else {
                        userimage.setImageBitmap(image);
                    }
                } else {
                    if (user_informations.getType().equals("camera")) {
                        userimage.setImageBitmap(profile.rotate(image, 90));
                    } else {
                        userimage.setImageBitmap(image);
                    }
                }
            } else {
                if (user_informations.getType().equals("camera")) {
                    userimage.setImageBitmap(profile.rotate(image, 90));
                } else {
                    userimage.setImageBitmap(image);
                }

            }


        }
    }
}
