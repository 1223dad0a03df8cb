/*
 * Shows the device location while the screen is in front. onResume checks the fine-location
 * permission on API 23 and up, asking for it until the user refuses once, then starts updates from
 * every enabled provider. The newest last-known fix is shown at once, and each later update
 * replaces it. onPause unregisters the listener, and the next onResume registers it again.
 */
package com.ralrovia.pma.gpstracking;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.widget.TextView;

import com.ralrovia.pma.R;

import java.util.List;

/**
 * GPS screen of the personal hub: shows the device's location from the LocationManager, first the
 * newest last-known fix of any provider, then every update while the screen is in front.
 */
public class GPSActivity extends Activity implements LocationListener {

	private static final int LOCATION_REQUEST_CODE = 7001;

	/**
	 * Set when the request is refused, so returning to the screen shows the not-found text instead
	 * of asking again.
	 */
	private boolean permissionDenied;

	private LocationManager locationManager;
	private TextView statusView;
	private TextView latitudeView;
	private TextView longitudeView;
	private TextView accuracyView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gps_activity_main);
		setTitle(R.string.gps_actionbar_title);

		statusView = (TextView) findViewById(R.id.gps_status);
		latitudeView = (TextView) findViewById(R.id.gps_latitude);
		longitudeView = (TextView) findViewById(R.id.gps_longitude);
		accuracyView = (TextView) findViewById(R.id.gps_accuracy);
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Without the permission, updates are not started here; a grant in
		// onRequestPermissionsResult starts them.
		if (Build.VERSION.SDK_INT >= 23
				&& checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			statusView.setText(R.string.gps_location_not_found);
			if (!permissionDenied) {
				requestPermissions(new String[] { Manifest.permission.ACCESS_FINE_LOCATION }, LOCATION_REQUEST_CODE);
			}
			return;
		}
		startUpdates();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// An empty grantResults, as when the request is interrupted, falls to the else branch and
		// counts as a refusal.
		if (requestCode == LOCATION_REQUEST_CODE && grantResults.length > 0
				&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			startUpdates();
		} else if (requestCode == LOCATION_REQUEST_CODE) {
			permissionDenied = true;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Removes every update registered for this listener, for all providers, so no updates
		// arrive while the screen is hidden.
		locationManager.removeUpdates(this);
	}

	private void startUpdates() {
		// Only enabled providers are listed; with none, a no-GPS text is shown and nothing is
		// registered.
		List<String> providers = locationManager.getProviders(true);
		if (providers.isEmpty()) {
			statusView.setText(R.string.no_gps_found_dialog);
			return;
		}
		Location best = null;
		for (String provider : providers) {
			Location last = locationManager.getLastKnownLocation(provider);
			// Keeps the fix with the latest time: a fix timed at 2000 ms wins over one at 1000 ms,
			// whichever provider it came from.
			if (last != null && (best == null || last.getTime() > best.getTime())) {
				best = last;
			}
			// Asks each provider for updates at least 5000 ms apart, with no minimum distance.
			locationManager.requestLocationUpdates(provider, 5000, 0, this);
		}
		if (best != null) {
			onLocationChanged(best);
		} else {
			statusView.setText(R.string.gps_searching_location);
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		statusView.setText(R.string.gps_location_found);
		latitudeView.setText(String.valueOf(location.getLatitude()));
		longitudeView.setText(String.valueOf(location.getLongitude()));
		// Accuracy is rounded to whole metres, so 12.6 shows as "13 m"; it is blank when the fix
		// has none.
		accuracyView.setText(location.hasAccuracy() ? Math.round(location.getAccuracy()) + " m" : "");
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
