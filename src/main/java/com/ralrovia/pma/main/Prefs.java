/*
 * Shows the app settings from R.xml.preferences and stores them in the "workBox" shared
 * preferences file that the rest of the app reads. Before Honeycomb the activity loads the
 * preferences itself along with its own layout. From Honeycomb on, a PrefsFragment fills the
 * content area instead. Pressing back always returns RESULT_OK and closes.
 */
package com.ralrovia.pma.main;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActionBar;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.view.Window;

import com.ralrovia.pma.R;

@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class Prefs extends PreferenceActivity {
	
	private ActionBar actionBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	
    	// Window features must be requested before any content is set, so this comes first.
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
    	
        super.onCreate(savedInstanceState);
        
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){
	        getPreferenceManager().setSharedPreferencesName("workBox"); //Deprecated in Honeycomb
	        addPreferencesFromResource(R.xml.preferences); //Deprecated in Honeycomb
	        setContentView(R.layout.setting_activity);

	    	if (actionBar != null) {
	    	actionBar.setTitle(this.getResources()
	            .getString(R.string.app_settings_dialog_label));
	        actionBar.setDisplayHomeAsUpEnabled(false);
	    	}

        }else{            
            
            getFragmentManager().beginTransaction().replace(android.R.id.content, 
                                            new PrefsFragment()).commit();
        
        }
        
    }
    
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static class PrefsFragment extends PreferenceFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // stored where the app reads its settings (the "workBox" preferences), not in the default file
            getPreferenceManager().setSharedPreferencesName("workBox");
            addPreferencesFromResource(R.xml.preferences);
        }
    }


    
    @Override
    public void onBackPressed() {
      
      // The result is RESULT_OK with an empty intent, whether or not any setting changed.
      Intent mIntent = new Intent();
      setResult(RESULT_OK, mIntent);
      finish();
      
    }
    
}
