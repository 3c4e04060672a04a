/*
 * Checks and requests Android location permissions for an activity, and keeps a last-known
 * location that survives restarts through Settings. LocationTracker restores the saved coordinates
 * when it is built. It then asks every enabled provider for its last fix, keeps the most accurate
 * one and saves it back under the same two keys. Until a fix is found, lastLocation holds the
 * restored values. These are 0,0 when nothing was saved and no defaults exist.
 */
package app.core;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;

import java.util.List;
import java.util.Locale;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class LocationHelper {

	public LocationHelper(Activity activity)
	{
		this.activity = activity;
	}

	public Activity activity;

	/**
	 * refreshLocation reads providers only when this returns true.
	 */
	public static boolean hasLocationPermission(Context context)
	{
		return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
				&& ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * Below Android Q no separate background grant exists, so older versions always return true.
	 */
	public boolean hasBackgroundPermission()
	{
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED;
	}

	public void requestPermissions()
	{
		// Only on Android Q exactly is background access requested together with foreground
		// access. Other versions ask only for coarse and fine. The answer arrives in the
		// activity's permission-result callback with request code 6969.
		String[] perms = Build.VERSION.SDK_INT == Build.VERSION_CODES.Q ?
			 new String[] {
					 Manifest.permission.ACCESS_BACKGROUND_LOCATION,
					 Manifest.permission.ACCESS_COARSE_LOCATION,
					 Manifest.permission.ACCESS_FINE_LOCATION
			 }

			:

			 new String[] {
				 Manifest.permission.ACCESS_COARSE_LOCATION,
				 Manifest.permission.ACCESS_FINE_LOCATION
		 };

		ActivityCompat.requestPermissions(
				activity,
				perms,
				6969);
	}

	public interface LocationCallback
	{

	}

	public static class LocationStore
	{
		public Settings settings;
		
		public LocationStore(Settings settings)
		{
			this.settings = settings;
		}
	}
	
	public static class LocationTracker
	{
		
		public LocationStore store;
		public LocationManager locationManager;
		public Location lastLocation;
		public Logger logger;
		
		
		/**
		 * The saved coordinates are restored first, then the logger is set, and only then does
		 * anything log or refresh.
		 */
		public LocationTracker(Context context, Settings settings, Logger logger)
		{
			locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
			store = new LocationStore(settings);
			// The restored location carries only latitude and longitude, under the provider name
			// "DUMMY".
			Location loc = new Location("DUMMY");
			float lat = store.settings.getFloat("LOCATIONSAVER_SAVED_LAT");
			float lon = store.settings.getFloat("LOCATIONSAVER_SAVED_LON");
			loc.setLatitude(lat);
			loc.setLongitude(lon);
			lastLocation = loc;
			// This must come before the next line, because logMessage uses the logger.
			this.logger = logger;
			logMessage(String.format(Locale.getDefault(), "Restored location %1.5f,%1.5f",
					lastLocation.getLatitude(),
					lastLocation.getLongitude()));
			refreshLocation(context);
		}

		/**
		 * The lint check is suppressed because permission is checked at runtime through
		 * hasLocationPermission.
		 */
		@SuppressLint("MissingPermission")
		public void refreshLocation(Context context)
		{
			if (hasLocationPermission(context))
			{
				Location bestLocation = null;
				// true limits the list to enabled providers.
				List<String> providers = locationManager.getProviders(true);
				
				for (String provider : providers)
				{
					Location location = locationManager.getLastKnownLocation(provider);
					if (location == null) 
					{
						logMessage("Provider [" + provider + "] gave NULL last location");
						continue;
					}
					// A lower accuracy value is a tighter radius. For example, a 5 m fix beats a
					// 30 m fix. On a tie, the earlier provider's fix is kept.
					if (bestLocation == null || location.getAccuracy() < bestLocation.getAccuracy()) 
					{
						logMessage("Best location from " + provider);
						bestLocation = location;
					}
				}
				
				if (bestLocation != null)
				{
					lastLocation = bestLocation;
					// Casting to float keeps about seven significant digits, so the restored
					// location is less precise than the live one.
					store.settings.putFloat2("LOCATIONSAVER_SAVED_LAT", (float)lastLocation.getLatitude());
					store.settings.putFloat2("LOCATIONSAVER_SAVED_LON", (float)lastLocation.getLongitude());
					
					logMessage(String.format(Locale.getDefault(), "Last known location %1.5f,%1.5f accuracy %1.5f",
							lastLocation.getLatitude(),
							lastLocation.getLongitude(),
							lastLocation.getAccuracy()));
				}
				else
				{
					// lastLocation keeps its previous or restored value.
					logger.logWithTag("AppLocation", "Couldn't find best location :(");
				}
			}
			else
			{
				logger.logWithTag("AppLocation", "Location access not allowed!");
			}
		}
		
		public void logMessage(String message)
		{
			logger.logWithTag("AppLocation", message);
		}

	}

}
