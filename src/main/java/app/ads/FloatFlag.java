/*
 * Float-valued flag whose value comes from shared preferences, a bundle or a JSON object. In each
 * case it falls back to the constructor's default when the key is absent.
 */
package app.ads;

import android.content.SharedPreferences;
import android.os.Bundle;

import org.json.JSONObject;

public final class FloatFlag extends FlagBase {
    public FloatFlag(String key, Float defaultValue) {
        super(1, key, defaultValue);
    }

    @Override
    public final Object readFromPreferences(SharedPreferences sharedPreferences) {
        // The default is cast to Float, so a default of any other type throws ClassCastException
        // on first read.
        return Float.valueOf(sharedPreferences.getFloat(this.key, ((Float) this.defaultValue).floatValue()));
    }

    @Override
    public final Object readFromBundle(Bundle bundle) {
        Float value;
        String name = this.key;
        // Bundle keys are the flag key with a fixed prefix in front, and an empty key checks the
        // bare prefix. The name is built once for the check and again for the lookup.
        if (bundle.containsKey(name.length() != 0 ? "com.google.android.gms.ads.flag.".concat(name) : new String("com.google.android.gms.ads.flag."))) {
            String keyName = this.key;
            name = keyName.length() != 0 ? "com.google.android.gms.ads.flag.".concat(keyName) : new String("com.google.android.gms.ads.flag.");
            value = Float.valueOf(bundle.getFloat(name));
        } else {
            value = (Float) this.defaultValue;
        }
        return value;
    }

    @Override
    public final Object readFromJson(JSONObject jsonObject) {
        // The JSON value is read as a double and narrowed to float, so any precision beyond float
        // is lost.
        return Float.valueOf((float) jsonObject.optDouble(this.key, ((Float) this.defaultValue).floatValue()));
    }
}
