/*
 * Feeds the sidebar list. Row labels come from the string array resource sidebar and are paired by
 * index with a fixed icon array. Each row is inflated or recycled, and its text switches to an
 * Arabic typeface when the device language or Home_activit.language is "ar".
 */
package awi.namaa.com.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import awi.namaa.com.R;
import awi.namaa.com.activities.Home_activit;

import java.util.Locale;

public class SidebarAdapter extends BaseAdapter{
	
	final Context context;
	String [] content;
	 /**
	  * Holds seven icons in label order; getCount follows the string array, so that array must not
	  * be longer than this one, or getView throws for the extra positions.
	  */
	 int [] images = {
	    	      R.drawable.home,R.drawable.language,R.drawable.settings,R.drawable.switch_car,R.drawable.addcar,
	    	      R.drawable.privacy_policy,R.drawable.logout
	    	  };
	 String language="";

	    public SidebarAdapter(Context context) {
	    	this.context=context;
	    	// Captured once at construction, while Home_activit.language is checked on every row,
	    	// so only a change there shows up on the next redraw.
	    	language= Locale.getDefault().getLanguage();
	    	 content=context.getResources().getStringArray(R.array.sidebar);
	    }
	    
	    
	    @Override
	    public int getCount() {
	        return  content.length;
	    }

	    @Override
	    public Object getItem(int position) {
	        return content[position];
	    }

	    @Override
	    public long getItemId(int position) {
	        return position;
	    }


	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) {
	    	// Both typefaces are loaded from assets again on every getView call.
	    	Typeface englishface=Typeface.createFromAsset(context.getAssets(), "Effra_Std_Lt.ttf");
	    	Typeface arabicface=Typeface.createFromAsset(context.getAssets(), "swissra-normal-458410b5b63076d615a2b6712f7bf25a.ttf");
	        View row;
	        if(convertView == null) {
	            LayoutInflater mInflater = (LayoutInflater)
	                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	            row = mInflater.inflate(R.layout.content_sidebar, parent, false);
	        }else
	        {
	            row = convertView;
	        }
	        TextView text=row.findViewById(R.id.text);
	        ImageView image=row.findViewById(R.id.image);
	        View line=row.findViewById(R.id.line);
	        
	     text.setText(content[position]);
	     image.setImageResource(images[position]);
			// The English face is set first and then overridden for Arabic, so a recycled row
			// never keeps the previous row's face.
			text.setTypeface(englishface);
			if(language.equals("ar") ||Home_activit.language.equals("ar") ){
				text.setTypeface(arabicface);
			}
	        return row;
	    }

	}
