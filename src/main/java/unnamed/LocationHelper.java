/*
 * Returns the device's last known location right away and also asks for one fresh fix, which is
 * later broadcast under a fixed intent action.
 */
package unnamed;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;

import org.ralmebex.enlaunch.launcher.LauncherApplication;

public class LocationHelper {
	static Location requestLocation() {
		Context appContext = LauncherApplication.getAppComponent().getContext();
		LocationManager mgr = (LocationManager) appContext.getSystemService(Context.LOCATION_SERVICE);

		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_FINE);
		criteria.setAltitudeRequired(false);
		criteria.setBearingRequired(false);
		criteria.setSpeedRequired(false);
		// Passing false lets a disabled provider be chosen; if no provider matches, the network
		// provider is used.
		String provider = mgr.getBestProvider(criteria, false);
		if (provider == null)
			provider = LocationManager.NETWORK_PROVIDER;

		// This can be null when the provider has no cached fix, and it is what callers get, not
		// the pending update.
		Location location = mgr.getLastKnownLocation(provider);

		Intent intent = new Intent("twitteraccount.update.local.trending");
		PendingIntent operation = PendingIntent.getBroadcast(appContext, 63482, intent, 0);

		try {
			mgr.requestSingleUpdate(provider, operation);
		}
		catch (RuntimeException e) {
			Log.w("ASyncTwitter", "error loading location", e);
		}

		return location;
	}
}
