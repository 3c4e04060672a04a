/*
 * String-valued flag whose value comes from shared preferences, a bundle or a JSON object, using
 * the constructor's default when the key is missing.
 */
package app.ads;

import android.content.SharedPreferences;
import android.os.Bundle;

import org.json.JSONObject;

public final class StringFlag extends FlagBase {
    public StringFlag(String key, String defaultValue) {
        super(1, key, defaultValue);
    }

    @Override
    public final Object readFromPreferences(SharedPreferences sharedPreferences) {
        return sharedPreferences.getString(this.key, (String) this.defaultValue);
    }

    @Override
    public final Object readFromBundle(Bundle bundle) {
        Object string;
        String name = this.key;
        // The key is looked up under the flag prefix. If the key is present, its stored value is
        // returned even when that value is null, and the default is not used.
        if (bundle.containsKey(name.length() != 0 ? "com.google.android.gms.ads.flag.".concat(name) : new String("com.google.android.gms.ads.flag."))) {
            String keyName = this.key;
            keyName = keyName.length() != 0 ? "com.google.android.gms.ads.flag.".concat(keyName) : new String("com.google.android.gms.ads.flag.");
            string = bundle.getString(keyName);
        } else {
            string = (String) this.defaultValue;
        }
        return string;
    }

    @Override
    public final Object readFromJson(JSONObject jsonObject) {
        // optString falls back to the default only when the key is absent, and non-string values
        // come back in their string form.
        return jsonObject.optString(this.key, (String) this.defaultValue);
    }
}
