/*
 * Builds the home screen with three toggle controls: start, lock and save. Each click listener
 * flips its own boolean and swaps that control's icon, text colour or background, and the lock
 * control also swaps the car image and label. The listeners only log and change views. onStart
 * asks the host Home_activit to show its tabs and replays the entrance animations, so the host
 * activity must be a Home_activit.
 */
package awi.namaa.com.fragments;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import awi.namaa.com.R;
import awi.namaa.com.activities.Home_activit;

public class homeframe extends Fragment{
	RelativeLayout layoutlock,layoutstart,layoutcarsave,layoutcarsave_active;
	Animation slideup,show,fadein,fadeout,slideleft,showout;
	ImageView imageLock,imageSave,imageSave_active,imageStart,car;
	/**
	 * The flags belong to the fragment instance, not the view, so they keep their values if
	 * onCreateView runs again on the same instance.
	 */
	boolean Isopen_close=false,Is_start=false,Is_save=false;
	Context context;
	Typeface mycustomface;
	TextView textLock,textStart;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.homeframe, container, false);
		context=getActivity();
		mycustomface=Typeface.createFromAsset(context.getAssets(), "Effra_Std_Lt.ttf");
		layoutlock=rootView.findViewById(R.id.layoutlock);
		layoutstart=rootView.findViewById(R.id.layoutstart);
		layoutcarsave=rootView.findViewById(R.id.layoutcarsave);
		layoutcarsave_active=rootView.findViewById(R.id.layoutcarsave_active);
		imageLock=rootView.findViewById(R.id.imageLock);
		imageSave=rootView.findViewById(R.id.imageSave);
		imageSave_active=rootView.findViewById(R.id.imageSave_active);
		imageStart=rootView.findViewById(R.id.imageStart);
		car=rootView.findViewById(R.id.car);
		textLock=rootView.findViewById(R.id.textLock);
		textStart=rootView.findViewById(R.id.textStart);
		slideup= AnimationUtils.loadAnimation(context, R.anim.slideup);
		show=AnimationUtils.loadAnimation(context, R.anim.show);
		fadein=AnimationUtils.loadAnimation(context, R.anim.fadein);
		fadeout=AnimationUtils.loadAnimation(context, R.anim.fadeout);
		slideleft=AnimationUtils.loadAnimation(context, R.anim.slideleft);
		showout=AnimationUtils.loadAnimation(context, R.anim.showout);
		layoutstart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.e("start","start");
				// The first tap sets the enabled look and Is_start true; the next tap restores the
				// other colour and the redstart icon.
				if(!Is_start) {
					Is_start=true;
					textStart.setTextColor(Color.parseColor("#67BC28"));
					imageStart.setImageResource(R.drawable.enable);
				}
				
				else {
					Is_start=false;
					textStart.setTextColor(Color.parseColor("#EE3F22"));
					imageStart.setImageResource(R.drawable.redstart);	
				}
				
			}
		});
		layoutlock.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.e("lock","lock");
				if(!Isopen_close) {
					// The second startAnimation replaces the first on the same view, so only the
					// fade-in is seen while the image swaps.
					car.startAnimation(fadeout);
					car.setImageResource(R.drawable.opencar);
					car.startAnimation(fadein);
					textLock.setText(R.string.unlock);
					textLock.setTextColor(Color.parseColor("#EE3F22"));
					imageLock.setImageResource(R.drawable.unlocked);
					Isopen_close=true;
				}else {
					car.startAnimation(fadeout);
					car.setImageResource(R.drawable.car);
					car.startAnimation(fadein);
					textLock.setText(R.string.lock);
					textLock.setTextColor(Color.parseColor("#67BC28"));
					imageLock.setImageResource(R.drawable.locked);
					Isopen_close=false;
					
				}
			}
		});
		layoutcarsave.setOnClickListener(new View.OnClickListener() {
			@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
			@Override
			public void onClick(View v) {
				Log.e("savecar","savecar");
				if(!Is_save) {
					// The active overlay is made visible before slideleft starts so the slide is
					// drawn; when turning off, it is hidden before showout runs.
					layoutcarsave_active.setVisibility(View.VISIBLE);
					layoutcarsave.setBackgroundResource(R.drawable.greenoval);
					layoutcarsave_active.startAnimation(slideleft);
					Is_save=true;
				}
				else {
					layoutcarsave.setBackgroundResource(R.drawable.oval);
					layoutcarsave_active.setVisibility(View.INVISIBLE);
					layoutcarsave_active.startAnimation(showout);
					Is_save=false;
				}
			}
		});
		return rootView;
	}

	@Override
	public void onStart() {
		super.onStart();
		Log.e("onStart","onStart");
		((Home_activit)context).showtabs();
		// These run on every onStart, so the entrance plays again each time the fragment becomes
		// visible.
		car.startAnimation(slideup);
		layoutlock.startAnimation(show);
		layoutstart.startAnimation(show);
		layoutcarsave.startAnimation(show);	
	}
	
	
	
	
	
}
