/*
 * Backs a settings list whose rows are built one at a time from five layouts and wired to a
 * SharedPreferences file named "Settings". When native ads are supplied, ad rows are mixed in.
 * getView picks a layout by position, and the matching region method stores that layout's widgets
 * in instance fields. A second switch then calls the row's setter, which reads those fields, so
 * inflation must come before the setter for the same position. Checking a box, choosing a spinner
 * entry or releasing the seek bar writes the new value to the preferences at once. The proximity
 * and accelerometer rows are greyed out and locked when the device lacks that sensor. Ad rows
 * rotate through the supplied ads with a static counter and load their image through the shared
 * ImageLoader.
 */
package com.quavatec.flashlight.Adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.kovacnicaCmsLibrary.customComponents.CMSAutoResizeTextView;
import com.kovacnicaCmsLibrary.models.ads.CMSAd;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.quavatec.flashlight.R;
import com.quavatec.flashlight.Settings;
import com.quavatec.flashlight.UIApplication;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Suppresses deprecation warnings, such as those from Resources.getColor(int), which the
 * greyed-out rows use for their colours.
 */
@SuppressWarnings({ "deprecation" })
public class SettingsAdapter extends BaseAdapter
{
	   // Static, so the rotation position is shared by every adapter instance and outlives any one
	   // list. Each ad row advances it by one before reading from nativeAds.
	   public static int nativeCaunter = 0;   //looped counter
	   // Ads shown in the ad rows. When this is null or empty, getCount and getView switch to the
	   // eleven-row layout with no ads.
	   public ArrayList<CMSAd> nativeAds; 
       // Must be the Settings activity: the spinner listeners cast it to Settings, and ad
       // registration casts it to Activity.
       private Context context;  
       private Calendar calendar;
       private LayoutInflater layoutInflater;
       
       // Static, so each new adapter replaces it with the service taken from its own context.
       private static SensorManager sensorManager;
       // Feature flags read once in init. They decide whether the sensor rows can be used or are
       // locked.
       private Boolean hasAccelerometer;
       private Boolean hasProximity;
       private Boolean hasFlash;
       private Handler handlerProximity;
       private long different;
       private long newtime;
       
       private View view;
       
       // References to the widgets of the most recently inflated row of each kind. Region methods
       // overwrite them and row setters read them, so they only point at the row being built in
       // the current getView call.
       private TextView text_text;
       private TextView text_descriptions;
       private TextView checkbox_description;
       private TextView checkbox_text;
       private TextView spinner_text1;
       private TextView spinner_text2;
       private TextView spinner_description1;
       private TextView spinner_description2;
       private TextView seekbar_text;
       private TextView seekbar_description;
       private LinearLayout linearLayout;
       
       // The two spinner rows keep separate fields, so the delay row and the pause row never
       // overwrite each other's widgets.
       private Spinner spinner1;
       private Spinner spinner2;
       // One checkBox field serves all six checkbox rows. Each setter attaches its listener to the
       // checkbox row inflated just before it.
       private CheckBox checkBox;
       private SeekBar seekBar;
       
       // Titles and descriptions in settings order 0 to 10, whatever positions the ad rows take in
       // the list.
       String[] optionsText;
       String[] optionsDescription; 
       
       // Re-fetched with a fresh editor at the start of every getView. Listeners read the editor
       // field when they fire, so they use whichever editor the latest getView created.
       private SharedPreferences settingsValues;
       private SharedPreferences.Editor editor;
       
       int progress = 0;
       
       // Alpha given to the controls of rows whose sensor is missing.
       Float opacity=0.2f;
       
       // Loads the option strings before init so every row setter can index them. init must run
       // before any getView, because it sets the feature flags the setters check.
       public SettingsAdapter(Context context,ArrayList<CMSAd> nativeAds) 
       {
    	   // The list reference is stored as given, so later changes the caller makes to it change
    	   // what getCount returns.
    	   this.context = context;
    	   this.nativeAds = nativeAds;
    	   this.layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	   
    	   Resources res = context.getResources();
    	   optionsText = res.getStringArray(R.array.options);   // get settings options title from xml
    	   optionsDescription = res.getStringArray(R.array.description);// get settings options description from xml
    	   
    	   init();
    	   
    	   setClikcListeners();
       }
       
       private void init()
       {
         hasFlash = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
         hasProximity=context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_PROXIMITY);
		 hasAccelerometer=context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_ACCELEROMETER);
		 sensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
		 
         settingsValues=context.getSharedPreferences("Settings", Context.MODE_PRIVATE);
	     editor = settingsValues.edit();
	   
		 newtime = Calendar.getInstance().getTimeInMillis();
		   
	     setSensorSettings();
       }
       
       public void setClikcListeners() {}
       
       // Eleven settings rows, plus three ad slots when at least one ad exists. With 14 rows,
       // positions 3, 7 and 11 are the ones where (position+1)%4 is 0.
       @Override
       public int getCount() 
       {
           if(nativeAds != null && nativeAds.size() > 0)
           {
        	   // settings rows + the number of inserted ad views (3)
        	   return 11 + 3;
           }
               
           return 11;
       }
      
       // Returns the position itself, so callers get no row data from the adapter.
       @Override
       public Object getItem(int position) 
       {
           return position;
       }
      
       @Override
       public long getItemId(int position) 
       {
           return position;
       }
      
       
      // Inflates the plain text row against the parent for its layout params and records its
      // container and labels for showDeveloperApps or showLicence.
      private View setFirstRegion(ViewGroup parent)
      {
    	 View view = layoutInflater.inflate(R.layout.row_text_settings,parent,false);
      	  
    	 linearLayout     = (LinearLayout)view.findViewById(R.id.text_list);
    	 text_text        = (TextView)view.findViewById(R.id.row_text_text);
    	 text_descriptions = (TextView)view.findViewById(R.id.row_text_descriptions);
    	  
    	 return view; 
      }
      
      // Inflates a checkbox row. The checkbox setter that runs next fills its text and binds its
      // listener.
      private View setSecondRegion(ViewGroup parent)
      {
    	 View view = layoutInflater.inflate(R.layout.row_checkbox_settings, null);
   	 
      	  
    	 checkBox     		   = (CheckBox)view.findViewById(R.id.row_checkbox);
    	 
    	 checkbox_text        = (TextView)view.findViewById(R.id.row_text_text);
    	 checkbox_description = (TextView)view.findViewById(R.id.row_text_descriptions);
    	  
    	 return view; 
      }
      
      // Row for the proximity delay spinner, filled by setProximitySensorDelay.
      private View setThirdRegion()
      {
    	 View view = layoutInflater.inflate(R.layout.row_spinner_settings, null);
   	 
      	  
    	 spinner1     		  = (Spinner)view.findViewById(R.id.row_spinner);
    	 spinner_text1        = (TextView)view.findViewById(R.id.row_text_text);
    	 spinner_description1 = (TextView)view.findViewById(R.id.row_text_descriptions);
    	  
    	 return view; 
      }
      
      // Row for the shake pause spinner, filled by setTimeBetween.
      private View setThirdRegion2()
      {
    	 View view = layoutInflater.inflate(R.layout.row_spinner_settings, null);
   	 
      	  
    	 spinner2     		  = (Spinner)view.findViewById(R.id.row_spinner);
    	 spinner_text2        = (TextView)view.findViewById(R.id.row_text_text);
    	 spinner_description2 = (TextView)view.findViewById(R.id.row_text_descriptions);
    	  
    	 return view; 
      }
      
      // Progress 0 to 30 stands for stored values 10 to 40, offset by 10. The default ShakeSpeed
      // of 30 shows as progress 20, and onStopTrackingTouch adds the 10 back.
      private View setLastRegion()
      {
    	 View view = layoutInflater.inflate(R.layout.row_seekbar_settings, null);
   	 
      	  
    	 seekBar     		  = (SeekBar)view.findViewById(R.id.row_seekbar);
    	 seekbar_text         = (TextView)view.findViewById(R.id.row_text_text);
    	 seekbar_description  = (TextView)view.findViewById(R.id.row_text_descriptions);
    	  
    	 seekBar.setMax(30);
    	 seekBar.setProgress(settingsValues.getInt("ShakeSpeed", 30) -10);
    	 
    	 return view; 
      }
      
      // Row 0: a tap anywhere on the text container opens the store search through moreapp.
      private void showDeveloperApps()
      {
    	 text_text.setText(optionsText[0]);// get text 
     	 text_descriptions.setText(optionsDescription[0]);// get text_description
     	
     	 linearLayout.setOnClickListener(new View.OnClickListener() {
     	
     		@Override
     			public void onClick(View v) 
     			{
     				moreapp();
     			}
     	});
     	 
      }
      
      // Row 1: a tap opens the privacy policy link through privacyPolicy.
      private void showLicence()
      {
    	 text_text.setText(optionsText[1]);// get text 
     	 text_descriptions.setText(optionsDescription[1]);// get text_description
     	
     	 linearLayout.setOnClickListener(new View.OnClickListener() {
     	
     		@Override
     			public void onClick(View v) 
     			{
     				privacyPolicy();
     			}
     	});
     	 
      }
      
     
      
    //******************************************SETTING FOR PROXIMITY***********************************************************
        
      public void setProximity()
      {
    	 // With a proximity sensor, the box shows the stored choice (checked by default) and each
    	 // tap writes the new state at once. Without one, the box is forced unchecked, made
    	 // unclickable and faded, and the stored value is left untouched.
    	 if(hasProximity==true)
    	 {
         checkBox.setChecked(settingsValues.getBoolean("Proximity", true));
         
    	 checkBox.setOnClickListener(new View.OnClickListener() 
  		 {
               @Override
               public void onClick(View v) 
               {
            	 
            	 editor.remove("Proximity");
            	 editor.putBoolean("Proximity", ((CheckBox) v).isChecked());
            	 editor.apply();
            	 setSensorSettings();
               }
  		 });
		 }
		 else
		 {
			 checkbox_description.setTextColor(context.getResources().getColor(R.color.settings_description_color_disable));
	    	 checkbox_text.setTextColor(context.getResources().getColor(R.color.settings_text_color_disable));
	    	 checkBox.setChecked(false);
	    	 checkBox.setClickable(false);
	    	 checkBox.setAlpha(opacity);
		 }
    	 
    	 // The text is set in both branches. Index 2 is this row's entry in the option arrays.
    	 checkbox_text.setText(optionsText[2]);// get text 
     	 checkbox_description.setText(optionsDescription[2]);// get text_description
      }
      
    //*********************************************SETTING FOR ACELERATION**********************************************************
      
      private void setAccelerometer()
      {
    	 
    	 // Same pattern as the proximity row, keyed on the accelerometer feature and the Shake
    	 // preference.
    	 if(hasAccelerometer==true)
         {
    	 checkBox.setChecked(settingsValues.getBoolean("Shake", true));
    	 
         checkBox.setOnClickListener(new View.OnClickListener() 
		 {
             @Override
             public void onClick(View v) 
             {
          	   
          	   editor.remove("Shake");
          	   editor.putBoolean("Shake", ((CheckBox) v).isChecked());
          	   editor.apply();
          	   setSensorSettings();
             }
		 });
         }
         else
		 {
        	 checkbox_description.setTextColor(context.getResources().getColor(R.color.settings_description_color_disable));
	    	 checkbox_text.setTextColor(context.getResources().getColor(R.color.settings_text_color_disable));
	    	 checkBox.setChecked(false);
	    	 checkBox.setClickable(false);
	    	 checkBox.setAlpha(opacity);
		 }
    	 
    	 checkbox_text.setText(optionsText[3]);// get text 
      	 checkbox_description.setText(optionsDescription[3]);// get text_description
		 
      }
      
    //*********************************************SETTING FOR BATTERY LEVEL**********************************************************
              
        private void setBatteryLevel()
        {
        	
            // Always usable, and the stored value defaults to true. Unlike the sensor rows, a tap
            // only writes the preference and does not call setSensorSettings.
            checkBox.setChecked(settingsValues.getBoolean("BatteryLevel", true));
        	 
            checkBox.setOnClickListener(new View.OnClickListener() 
    		{
              @Override
              public void onClick(View v) 
              {
               
            	 editor.remove("BatteryLevel");
               	 editor.putBoolean("BatteryLevel", ((CheckBox) v).isChecked());
               	 editor.apply();
              }
    		});
            
            checkbox_text.setText(optionsText[4]);// get text 
         	 checkbox_description.setText(optionsDescription[4]);// get text_description
    		
        }
     
    //************************SETTING FOR BATTERY TEMPERATURE*********************************************************************   
        
        private void setBatteryTemperature() 
        {
        	
    	 	// Same as the battery level row under the BatteryTemperature key, also defaulting to
    	 	// true.
    	 	checkBox.setChecked(settingsValues.getBoolean("BatteryTemperature", true));

    	 	checkBox.setOnClickListener(new View.OnClickListener() 
    	 	{
    	 		@Override
    	 		public void onClick(View v) 
    	 		{
    	 			editor.remove("BatteryTemperature");
    	 			editor.putBoolean("BatteryTemperature",((CheckBox) v).isChecked());
    	 			editor.apply();	
    	 		}
    	 	});
    	 	checkbox_text.setText(optionsText[5]);// get text 
         	checkbox_description.setText(optionsDescription[5]);// get text_description
        }
        
    //**************************SETTING FOR ALLWAYS SHOW TUTORIAL ******************************************************************
        
        private void setAlwaysShowTutorial() 
        {
        	
    	 	// Defaults to false, unlike the other checkbox rows.
    	 	checkBox.setChecked(settingsValues.getBoolean("AlwaysShowTutorial", false));

    	 	checkBox.setOnClickListener(new View.OnClickListener() 
    	 	{
    	 		@Override
    	 		public void onClick(View v) 
    	 		{
    	 			editor.remove("AlwaysShowTutorial");
    	 			editor.putBoolean("AlwaysShowTutorial",((CheckBox) v).isChecked());
    	 			editor.apply();	
    	 		}
    	 	});
    	 	checkbox_text.setText(optionsText[6]);// get text 
         	checkbox_description.setText(optionsDescription[6]);// get text_description 
        }
        
        
    //**********************************SETTING FOR KEEPSCREENONOFF***************************************************************I
        
        private void setKeepScreenOnOff()
        {
        	
            // KeepScreenOn defaults to true, and each tap writes straight to the preferences.
            checkBox.setChecked(settingsValues.getBoolean("KeepScreenOn", true));
       	 
            checkBox.setOnClickListener(new View.OnClickListener() 
    		{
              @Override
              public void onClick(View v) 
              {
               	 editor.remove("KeepScreenOn");
               	 editor.putBoolean("KeepScreenOn", ((CheckBox) v).isChecked());
               	 editor.apply();
              }
    		});
            
            checkbox_text.setText(optionsText[7]);// get text 
         	 checkbox_description.setText(optionsDescription[7]);// get text_description
       	
        }
        
     //**********************************SETTING FOR PROXIMITY DELAY***************************************************************   
   
        private void setProximitySensorDelay()
        {
        	// reset DelayValue string
        	Integer[] array = {500,1000,1500,2000,2500,3000};
        	// Delay stores the index into this six-entry list, and DelayValue stores the matching
        	// milliseconds as text. For the default index 3 that text is 2000.
        	ArrayAdapter<Integer> adapters = new ArrayAdapter<Integer>(context,R.layout.simple_spinner_item,R.id.lists,array);
        	
	       	adapters.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
	       	spinner1.setAdapter(adapters);
	    
	        // Restores the stored index, defaulting to 3.
	        spinner1.setSelection(settingsValues.getInt("Delay", 3));
	       
	        // Written before the sensor check, so DelayValue matches the stored index even when
	        // the row is then locked and shown at index 0.
	        editor.putString("DelayValue", spinner1.getSelectedItem().toString());
		    editor.apply();
		    
		  if(hasProximity == true)
		   {
		        spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() 
		        {

				    public void onItemSelected(AdapterView<?> parent,View view, int position, long id) 
				    {
				    	// Skips writes while the Settings activity is finishing. commit writes
				    	// synchronously, so the index and its text are on disk together when it
				    	// returns.
				    	if((((Settings) context).isFinishing())==false)
				    	{
				    	 editor.remove("Delay");
				    	 editor.remove("DelayValue");
				         editor.putInt("Delay", spinner1.getSelectedItemPosition());
				         editor.putString("DelayValue", spinner1.getSelectedItem().toString());
					     editor.commit();
				    	}
				    }

				    public void onNothingSelected(AdapterView<?> parentView) 
				    {
				    }

			    });
		   }
		  else
		   {
			 
			 spinner_description1.setTextColor(context.getResources().getColor(R.color.settings_description_color_disable));
	    	 spinner_text1.setTextColor(context.getResources().getColor(R.color.settings_text_color_disable));
	    	 // A locked row shows the first entry, 500.
	    	 spinner1.setClickable(false);
	    	 spinner1.setAlpha(opacity);
	    	 spinner1.setSelection(0);
		   }
		   
		   spinner_text1.setText(optionsText[8]);// get text 
	       spinner_description1.setText(optionsDescription[8]);// get text_description
        }
     
   //**********************************SETTING FOR SHAKE PAUSA*****************************************************************
        
        private void setTimeBetween()
        {
        	// Mirrors setProximitySensorDelay using the ShakePausa index and ShakePausaValue text,
        	// gated on the accelerometer. Default index 3 gives 2000.
        	Integer[] array = {500,1000,1500,2000,2500,3000};
        	ArrayAdapter<Integer> adapters = new ArrayAdapter<Integer>(context,R.layout.simple_spinner_item,R.id.lists,array);
        	
	       	adapters.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
	       	spinner2.setAdapter(adapters);
	    
	        spinner2.setSelection(settingsValues.getInt("ShakePausa", 3));
	       
	        editor.putString("ShakePausaValue", spinner2.getSelectedItem().toString());
		    editor.apply();
		    
		  if(hasAccelerometer == true)
		   {
		        spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() 
		        {

				    public void onItemSelected(AdapterView<?> parent,View view, int position, long id) 
				    {
				    	if((((Settings) context).isFinishing())==false)
				    	{
				    	 editor.remove("ShakePausa");
				    	 editor.remove("ShakePausaValue");
				         editor.putInt("ShakePausa", spinner2.getSelectedItemPosition());
				         editor.putString("ShakePausaValue", spinner2.getSelectedItem().toString());
					     editor.commit();
				    	}
				    }

				    public void onNothingSelected(AdapterView<?> parentView) 
				    {
				    }

			    });
		   }
		  else
		   {

			 spinner_description2.setTextColor(context.getResources().getColor(R.color.settings_description_color_disable));
	    	 spinner_text2.setTextColor(context.getResources().getColor(R.color.settings_text_color_disable));
	    	 spinner2.setClickable(false);
	    	 spinner2.setAlpha(opacity);
	    	 spinner2.setSelection(0);
		   }
		   
		   spinner_text2.setText(optionsText[9]);// get text 
	       spinner_description2.setText(optionsDescription[9]);// get text_description
        }
     
  //*********************************SETTING FOR SHAKE INTENSITY*****************************************************************
   
        private void setShakeIntensity()
        {
        	 // Only devices with an accelerometer get a listener. Otherwise the bar is locked and
        	 // shown at 0, and ShakeSpeed is not changed.
        	 if(hasAccelerometer==true)
             {
	        	// The preference is written once, from the bar's value, when the touch ends.
	        	seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() 
	        	{
	        		@Override
	        		public void onStopTrackingTouch(SeekBar seekBar) 
	        		{
	        			  editor.remove("ShakeSpeed");
	        			  // Progress 15, for example, is stored as 25.
	        			  editor.putInt("ShakeSpeed",seekBar.getProgress() +10);
		        		  editor.commit();
	        			  
	        		}
	        		@Override
	        		public void onStartTrackingTouch(SeekBar seekBar) 
	        		{
	        			
	        	    }
	        		@Override
	        		public void onProgressChanged(SeekBar seekBar,int progresValues, boolean fromUser) 
	        		{
	        			// Only records the latest value in the progress field. The preference
	        			// waits until the touch ends.
	        			progress=progresValues;
	        		}
	        	});
        	 }
	         else
	         {
	        	 seekbar_description.setTextColor(context.getResources().getColor(R.color.settings_description_color_disable));
	        	 seekbar_text.setTextColor(context.getResources().getColor(R.color.settings_text_color_disable));
	        	 seekBar.setClickable(false);
	        	 seekBar.setAlpha(opacity);
	        	 seekBar.setProgress(0);
	         }
   		   seekbar_text.setText(optionsText[10]);// get text 
	       seekbar_description.setText(optionsDescription[10]);// get text_description 
        
        }
     
      
      
      
      
   //*********************CREATE SETTINGS VIEW**********************************************************************************   
	  @Override
      public View getView(int position, View convertView, ViewGroup parent) 
      {
		  
    	  // Fresh preference handle and editor for each row built. The listeners attached below
    	  // read the editor field at click time.
    	  settingsValues=context.getSharedPreferences("Settings", Context.MODE_PRIVATE);
    	  editor = settingsValues.edit();
    	  
    	 // With ads the list has 14 positions: ad rows sit at 3, 7 and 11, and settings rows shift
    	 // down one after each ad. So settings entry 3 sits at position 4, entry 6 at 8 and entry
    	 // 9 at 12.
    	 if (nativeAds != null && nativeAds.size() > 0) 
         {
    		 // every fourth row is a native ad
    		 if ((position+1)%4==0) 
    		 {
	              // convertView is never reused: every call inflates a new row. The region methods
	              // and setters rely on this, since they bind fresh widgets into the shared
	              // fields.
	              convertView = layoutInflater.inflate(R.layout.native_item_list, parent, false);
	           
	              // Looks up a drawable named border by name at run time.
	              convertView.setBackgroundResource(context.getResources().getIdentifier("border", "drawable", context.getPackageName()));
	              // Ad rows are a quarter of UIApplication.WIDTH tall, so a WIDTH of 1080 gives a
	              // height of 270 pixels.
	              convertView.getLayoutParams().height = (int)(UIApplication.WIDTH * 0.25f);
	              // true selects the ad's icon image rather than its horizontal splash image.
	              refreshNativeAd(convertView,true);   //show native ads
	         }
    		 else
    		 {
    			 
    			 // The region chosen here must match the setter picked by the switch below for the
    			 // same position, because the setter reads the widgets this step stored.
    			 if (position >= 0 && position <= 1) 
    			 {
    				 convertView = setFirstRegion(parent);
         		 } 
    			 else
    				 
        		 if (position >= 2 && position <= 9) 
        		 {
       	    	   convertView = setSecondRegion(parent);
        		 } 
        		 else
        		 if (position==10) 
         		 {
       	    	   convertView = setThirdRegion();
         		 } 
        		 else
       			 if (position==12) 
        		 {
         	    	   convertView = setThirdRegion2();
        		 } 
        		 else
       			 if (position==13) 
        		 {
         	    	   convertView = setLastRegion();
        		 } 
    	    	
        		 
                 switch (position) 
                 {
                 
                 case 0:  showDeveloperApps();
    	    	          break;
    	    	          
    	    	 case 1:  showLicence();
    	    	          break;
                 }
        		 
        		 
        		 
    			 
    			  // Positions 3, 7 and 11 never reach this switch, because they are ad rows.
    			  switch (position) 
                  {
                  
                  
                  case 2:  setProximity();
    	    	          break;
    	    	    
    	    	  case 4:  setAccelerometer();
 	    	              break;
                  
 		    	  case 5:  setBatteryLevel();
 	    	               break;
 	    	             
 	    	      case 6: setBatteryTemperature();
 	    	              break;
 	    	            
 	    	      case 8: setAlwaysShowTutorial();
 	    	              break;	
 	    	              
 	    	      case 9: setKeepScreenOnOff();
  	    	            break;	
  	    	            
  	    		 case 10: setProximitySensorDelay();
  	    	              break;
  	    	              
  	    		 case 12: setTimeBetween();
  	    	             break;
  	    	             
  	    		case 13: setShakeIntensity();
 	    	              break;
 	    	             
                  }
    		 }
         } 
    	 else
         {
	    		 
	    	// Without ads, the eleven positions map one to one onto the option arrays: 0 and 1 are
	    	// text rows, 2 to 7 checkboxes, 8 and 9 spinners, and 10 the seek bar.
	    	if (position >= 0 && position < 2) 
			 {
				 convertView = setFirstRegion(parent);
    		 } 
			 else
				 
    		 if (position > 1 && position < 8) 
    		 {
   	    	   convertView = setSecondRegion(parent);
    		 } 
    		 else
    		 if (position==8) 
     		 {
   	    	   convertView = setThirdRegion();
     		 } 
    		 else  
   			 if (position==9) 
    		 {
     	    	   convertView = setThirdRegion2();
    		 } 
    		 else  
			 if (position==10) 
    		 {
     	    	   convertView = setLastRegion();
    		 } 
	    		 
	    	
			 switch (position) 
			 {
         
			 case 0:  showDeveloperApps();
	    	          break;
	    	          
	    	 case 1:  showLicence();
	    	          break;
			 }
    		 
    		 
    		 
		 
    			  switch (position) 
                  {
                 
                  
                  case 2:  setProximity();
    	    	          break;
    	    	    
    	    	  case 3:  setAccelerometer();
 	    	              break;
                  
 		    	  case 4:  setBatteryLevel();
 	    	               break;
 	    	             
 	    	      case 5: setBatteryTemperature();
 	    	              break;
 	    	            
 	    	      case 6: setAlwaysShowTutorial();
 	    	              break;	
 	    	             
 	    	      case 7: setKeepScreenOnOff();
  	    	            break;	
  	    	            
  	    		 case 8: setProximitySensorDelay();
  	    	              break;
  	    	              
  	    		 case 9: setTimeBetween();
  	    	             break;
  	    	             
  	    		 case 10: setShakeIntensity();
 	    	              break;
 	    	             
                  }
			  
         }
        
    	 return convertView;
      }
      
      //*************************************************************************************************************************

      
      public void setSensorSettings()
      {
      }
      
      public void moreapp() 
      {
		  
		  // Opens the store's publisher search for the name in more_app. If no app handles market:
		  // URIs, startActivity throws ActivityNotFoundException.
		  Intent intent = new Intent(Intent.ACTION_VIEW);
		  intent.setData(Uri.parse("market://search?q=pub:" + context.getString(R.string.more_app)));
		  context.startActivity(intent);
	  }
      
      
      public void privacyPolicy() 
      {
		  
    	  // The link comes from string resources and opens in whichever app handles ACTION_VIEW
    	  // for it.
    	  String link = context.getResources().getString(R.string.privacy_policy_link);
    	  Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
    	  context.startActivity(intent);
	  }
      
      // code for preparing native add
  	 public void refreshNativeAd(View convertView,boolean iconNative) 
  	 {
  	         // A null or empty ad list hides the row, so an ad row with no ad collapses instead of
  	         // showing empty fields.
  	         if(nativeAds == null)
  	         {
	  	        	if(convertView != null)
	  	        	   convertView.setVisibility(View.GONE);
	  	    
  	         }
  	         else
  	         {
  	        	 if(nativeAds.size() == 0)
  	        	 {
  	        		if(convertView != null)
  	        			convertView.setVisibility(View.GONE);
  	        	 }
	  	         else
	  	         {
	  	        	// Shows the row, then advances the counter before reading. With three ads and
	  	        	// the counter at 0, the ad rows show ad 1, then 2, then 0.
	  	        	if(convertView != null)
	  	        	  convertView.setVisibility(View.VISIBLE);
	  	         
	  	        	 // rudimentary native ad ad changer.
	  	        	 //this loops through all native ads if you have more than one, and will restart from 0 once it reaches the end
	  	        	  nativeCaunter = (nativeCaunter + 1) % nativeAds.size();                   
	  	        	
		  	           // Each part of the ad row is looked up on the view that was just inflated.
		  	           ImageView imgNativeAd = (ImageView)convertView.findViewById(R.id.imgNativeAd);
		  	           final CMSAutoResizeTextView txtNativeAdButtonTitle = (CMSAutoResizeTextView)convertView.findViewById(R.id.txtNativeAdButtonTitle);
		  	           CMSAutoResizeTextView txtNativeAdTitle = (CMSAutoResizeTextView)convertView.findViewById(R.id.txtNativeAdTitle);
		  	           CMSAutoResizeTextView txtAdText = (CMSAutoResizeTextView)convertView.findViewById(R.id.txtAdText);
		  	           RelativeLayout rlMustViewHolder = (RelativeLayout)convertView.findViewById(R.id.rlMustViewHolder);
		  	           View viewForRegistration = convertView.findViewById(R.id.viewForRegistration);
		  	           final ProgressBar pbLoading = (ProgressBar)convertView.findViewById(R.id.pgLoading);
		  	           
		  	           	//Transform dp to px
		  	           	final float scale = context.getResources().getDisplayMetrics().density;
		  	           	final int pixels = (int) (40 * scale + 0.5f);
		  	           
		  	           // TITLE
		  	           txtNativeAdTitle.setText(formatTitleText(nativeAds.get(nativeCaunter).getName()));
		  	           
		  	           // BUTTON
		  	           txtNativeAdButtonTitle.setText(formatCallToActionText(nativeAds.get(nativeCaunter).getCallToAction()));
		  	           // DOWNLOAD IMAGE
		  	          
		  	            pbLoading.setVisibility(View.VISIBLE);
		  	             
		  	            // Chooses the image source. getView always passes true, so its ad rows use
		  	            // the icon link.
		  	            String imageUrl;
		  	            if(iconNative)
		  	            	imageUrl = nativeAds.get(nativeCaunter).iconLink();
		  	            else 
		  	            	imageUrl = nativeAds.get(nativeCaunter).splashHorizontalLink();
		  	                  		  	           
		  	            // The progress bar stays shown until onLoadingComplete hides it. Failure
		  	            // and cancellation leave it as it is.
		  	            ImageLoader.getInstance().displayImage(imageUrl, imgNativeAd, new ImageLoadingListener() {
		  	    			@Override
		  	    			public void onLoadingStarted(String imageUri, View view) {
		  	    				pbLoading.setVisibility(View.VISIBLE);
		  	    			}
		  	    			
		  	    			@Override
		  	    			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		  	    				
		  	    			}
		  	    			
		  	    			@Override
		  	    			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		  	    				if(pbLoading != null)
		  	    				{
			  	    				
		  	    					pbLoading.setVisibility(View.INVISIBLE);
		  	    				}
		  	    			}
		  	    			
		  	    			@Override
		  	    			public void onLoadingCancelled(String imageUri, View view) {
		  	    				
		  	    			}
		  	    		});
		  	            
		  	           // Important to register the object for interaction.
		  	           nativeAds.get(nativeCaunter).registerViewForInteraction((Activity)context, viewForRegistration);
		  	           
		  	           //MUST VIEW
		  	           View mustView = nativeAds.get(nativeCaunter).mustIncludeView(context);
		  	          
		  	           // Clears any child left in the holder before adding this ad's view, so the
		  	           // holder never keeps an earlier one.
		  	           if (rlMustViewHolder != null && rlMustViewHolder.getChildCount() > 0)
		  	    	   {
		  	    		   rlMustViewHolder.removeAllViews();
		  	    	   }
		  	           
		  	           
		  	           // The ad label text is shown only when the ad supplies a must-include view.
		  	           txtAdText.setVisibility(View.GONE);
		  	           
		  	           if(mustView != null)
		  	           {
		  	           
		  	    		   rlMustViewHolder.addView(mustView);
		  	    		   txtAdText.setVisibility(View.VISIBLE);
		  	           }
	  	         }
  	         }
  	         
  	 }
  	// Titles longer than 20 characters are cut to 20 and end with an ellipsis, so a 25-character
  	// name becomes 21 characters. Null, empty and short names pass through unchanged.
  	private String formatTitleText(String text)
	{
  		if(text != null 
  				&& !text.equalsIgnoreCase("") 
  					&&  text.length() > 20)
  		{
  			return text.subSequence(0, 20) + "…";
  		}
	
  		return text;
	}

	// Call-to-action text over 25 characters is cut to exactly 25 with no ellipsis. Appending the
	// empty string turns the CharSequence into a String. Null, empty and short text pass through
	// unchanged.
	private String formatCallToActionText(String text)
	{
		if(text != null 
					&& !text.equalsIgnoreCase("")
						&& text.length() > 25)
		{
			return text.subSequence(0, 25) +"";
		}
		
		return text;
	}
    
	
}
