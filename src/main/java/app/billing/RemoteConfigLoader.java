package app.billing;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import es.garlelor.weather.R;

/**
 * Firebase Remote Config wrapper.
 */
public class RemoteConfigLoader
{

    public FirebaseRemoteConfig remoteConfig;

    /**
     * Settings, defaults and fetch are started in that order, so the defaults can answer reads
     * made before the fetch ends.
     */
    public RemoteConfigLoader()
    {
        // Initialize Firebase Remote Config
        remoteConfig = FirebaseRemoteConfig.getInstance();

        // Apply config settings and default values.
        FirebaseRemoteConfigSettings fetchConfig = new FirebaseRemoteConfigSettings.Builder().build();
        // Built with no options, so Firebase's own fetch settings apply.
        remoteConfig.setConfigSettingsAsync(fetchConfig);
        // Set in-app defaults
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);

        // Fetch and activate updated Remote Config values
        remoteConfig.fetchAndActivate().addOnCompleteListener(new OnCompleteListener<Boolean>() {
            @Override
            public void onComplete(Task<Boolean> task) {
                // getResult throws if the task failed, so a failed fetch ends in an exception in
                // this callback, not a log line.
                android.util.Log.d("Weather", "Firebase Remote Config updateAndActivate is: " + task.getResult());
            }
        });

    }

    /**
     * The value read and logged here can be the default until fetchAndActivate completes.
     */
    public String getString(String key) {
        // Activated value first, then the in-app default, else an empty string
        String value = remoteConfig.getString(key);
        // And update logs
        android.util.Log.d("Weather", String.format("Remote config for " + "'%s'" + ": " + "%s", key, value));
        return value;
    }

}
