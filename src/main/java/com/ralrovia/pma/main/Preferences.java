package com.ralrovia.pma.main;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceFragment;
import android.view.MenuItem;

import com.ralrovia.pma.R;

/**
 * Hosts PrefsFragment, which inflates R.xml.preferences. Leaving by back or up always reports
 * RESULT_OK.
 */
@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class Preferences extends Activity {
  
  Handler handler = new Handler();
  private ActionBar actionBar;
  

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    
    // Display the fragment as the main content
    getFragmentManager().beginTransaction().replace(android.R.id.content,
        new PrefsFragment()).commit();
    
    // Enable back navigation button in actionbar
    this.actionBar = getActionBar();
    // getActionBar() is null when the theme has no action bar. The white window background is set
    // only when one exists.
    if (actionBar != null) {
      // Display the up navigation button
      actionBar.setDisplayHomeAsUpEnabled(true);
      
      // Show the title for this activity
      actionBar.setTitle(getResources().getString(
          R.string.app_settings_dialog_label));
      
      // Set window background
      getWindow()
          .setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }
    
  } // End onCreate

  // This allows us to make update the background of the action bar with
  // animation support
  private Drawable.Callback drawableCallback = new Drawable.Callback() {
    @Override
    public void invalidateDrawable(Drawable who) {
      // Any invalidation of the drawable pushes it again as the action bar background, which is
      // what lets it animate.
      Preferences.this.getActionBar().setBackgroundDrawable(who);
    }
    
    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
      // Drawable schedules in uptimeMillis, the same time base postAtTime expects. The handler
      // belongs to the thread that created the activity.
      handler.postAtTime(what, when);
    }
    
    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {
      handler.removeCallbacks(what);
    }
  };
  
  // Return RESULT_OK to the caller and close
  @Override
  public void onBackPressed() {
    
    Intent mIntent = new Intent();
    // The empty intent carries no data. The caller sees only RESULT_OK, whatever was changed.
    setResult(RESULT_OK, mIntent);
    finish();
    
  }
  
  // Listen for the up navigation button in actionbar
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    
    boolean result;
    
    switch (item.getItemId()) {
      // android.R.id.home is the up button, treated the same as back.
      case android.R.id.home:
        onBackPressed();
        result = true;
        break;
      
      default:
        result = super.onOptionsItemSelected(item);
        break;
    }
    return result;
    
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

} // End Preferences class
