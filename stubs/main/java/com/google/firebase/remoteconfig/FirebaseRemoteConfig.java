package com.google.firebase.remoteconfig;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Firebase Remote Config's FirebaseRemoteConfig (com.google.firebase:firebase-config),
 * which needs Firebase's servers. There is no server here: fetchAndActivate activates nothing, so
 * every value is the in-app default given to setDefaultsAsync (the app's
 * res/xml/remote_config_defaults.xml, a defaultsMap of key/value entries), read through the
 * application's resources. A key with no default reads as "" or 0, as in Firebase.
 */
public class FirebaseRemoteConfig {

    private static FirebaseRemoteConfig instance;

    private final Map<String, String> defaults = new HashMap<>();
    // A defaults resource not read yet (0 when none): it is read once the application is known.
    private int pendingDefaults = 0;

    public static synchronized FirebaseRemoteConfig getInstance() {
        // Unlike Firebase, this never throws when no FirebaseApp has been initialized.
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        return Task.forResult(null);
    }

    public synchronized Task<Void> setDefaultsAsync(int resourceId) {
        pendingDefaults = resourceId;
        loadDefaults();
        return Task.forResult(null);
    }

    /** Nothing is fetched, so nothing new is activated: the task answers false. */
    public Task<Boolean> fetchAndActivate() {
        return Task.forResult(false);
    }

    public synchronized String getString(String key) {
        loadDefaults();
        String value = defaults.get(key);
        return value == null ? "" : value;
    }

    public long getLong(String key) {
        try {
            return Long.parseLong(getString(key).trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    private void loadDefaults() {
        if (pendingDefaults == 0) {
            return;
        }
        Context context = currentApplication();
        // Unlike Firebase, which reads the defaults when they are set, they stay unread until an
        // application exists, and every key reads as "" or 0 until then.
        if (context == null) {
            return;
        }
        XmlResourceParser parser = context.getResources().getXml(pendingDefaults);
        pendingDefaults = 0;
        try {
            String key = null;
            String value = null;
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG) {
                    if ("key".equals(parser.getName())) {
                        key = parser.nextText();
                    } else if ("value".equals(parser.getName())) {
                        value = parser.nextText();
                    }
                } else if (event == XmlPullParser.END_TAG && "entry".equals(parser.getName())) {
                    if (key != null) {
                        defaults.put(key, value == null ? "" : value);
                    }
                    key = null;
                    value = null;
                }
                event = parser.next();
            }
        } catch (Exception e) {
            android.util.Log.e("FirebaseRemoteConfig", "Failed reading the defaults: " + e);
        } finally {
            parser.close();
        }
    }

    // Firebase finds the application through its own start-up provider; the stand-in asks the
    // framework for the running application.
    private static Context currentApplication() {
        try {
            return (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
