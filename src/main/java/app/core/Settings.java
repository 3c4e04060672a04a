/*
 * Wraps one named SharedPreferences file with typed getters and setters. Getters fall back to the
 * per-key value in Defaults, then to 0, 0L, false, "" or an empty list. Setters write through
 * apply(), which updates memory at once for later reads and writes to disk in the background.
 * getInt and getLong read silently. The other getters and every setter log through the Logger
 * while logging is true.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class Settings {
	
	/**
	 * Each getter passes the defaults' value as the default, so the stored preference always wins
	 * and the defaults are used only when the key is absent.
	 */
	public SharedPreferences prefs;
	public Logger logger;
	/**
	 * This is an empty Defaults unless the four-argument constructor supplies one.
	 */
	public Defaults defaults = new Defaults();

	public static class Defaults
	{
		public Map<String, Integer> intValues = new HashMap<>();
		public Map<String, Long> longValues = new HashMap<>();
		public Map<String, HashSet<String>> stringSetValues = new HashMap<>();
		public Map<String, String> stringValues = new HashMap<>();
		public Map<String, Float> floatValues = new HashMap<>();
		public Map<String, Boolean> booleanValues = new HashMap<>();
	}

	public boolean logging = true;
	
	public Settings(Context context, String nameSpace, Logger logger) 
	{
		this.logger = logger;
		// Mode 0 is Context.MODE_PRIVATE.
		prefs = context.getSharedPreferences(nameSpace, 0);
	}

	public Settings(Context context, String nameSpace, Logger logger, Defaults defaults)
	{
		this.logger = logger;
		this.defaults = defaults;
		prefs = context.getSharedPreferences(nameSpace, 0);
	}

	public final void log(String message)
	{
		if (logger != null && logging) logger.log("AppConf: " + message);
	}
	
	/**
	 * The list follows the set's iteration order, not the order it was stored in.
	 */
	public List<String> getStringList(String keyName)
	{
		final List<String> list = new ArrayList<>();
		Set<String> defaultValue = defaults.stringSetValues.get(keyName);
		// A key missing from both the defaults and the preferences gives an empty list, not null.
		if (defaultValue == null) defaultValue = Collections.emptySet();

		final Set<String> storedSet = prefs.getStringSet(keyName, defaultValue);

		for (String item: storedSet)
			list.add(item);

		log(String.format("Loaded %s = [%s elements]", keyName, storedSet.size()));
		return list;
	}

	public float getFloat(String keyName)
	{
		Float defaultValue = defaults.floatValues.get(keyName);
		if (defaultValue == null) defaultValue = 0f;
		final float result = prefs.getFloat(keyName, defaultValue);
		log(String.format("Loaded float %s = %s", keyName, result));
		return result; 
	}

	public int getInt(String keyName)
	{
		Integer defaultValue = defaults.intValues.get(keyName);
		if (defaultValue == null) defaultValue = 0;
		return prefs.getInt(keyName, defaultValue);
	}

	public long getLong(String keyName)
	{
		Long defaultValue = defaults.longValues.get(keyName);
		if (defaultValue == null) defaultValue = 0L;
		return prefs.getLong(keyName, defaultValue);
	}

	public String getString(String keyName)
	{
		String defaultValue = defaults.stringValues.get(keyName);
		if (defaultValue == null) defaultValue = "";
		final String result = prefs.getString(keyName, defaultValue);
		log(String.format("Loaded %s = [%s chars]", keyName, result.length()));
		return result; 
	}

	public boolean getBoolean(String keyName)
	{
		Boolean defaultValue = defaults.booleanValues.get(keyName);
		if (defaultValue == null) defaultValue = false;
		final boolean result = prefs.getBoolean(keyName, defaultValue);
		log(String.format("Loaded toggle %s = %s", keyName, result));
		return result;
	}

	/**
	 * Values are stored as a set, so duplicates collapse and order is lost. For example, [a, b, a]
	 * stores two elements.
	 */
	public void putStringList(String keyName, List<String> value)
	{
		HashSet<String> newSet = new HashSet<>();
		for (String item: value)
			newSet.add(item);

		// Storing a new set built here, not the caller's list, keeps later changes to that list
		// out of the preferences.
		prefs.edit().putStringSet(keyName, newSet).apply();
		log(String.format("Setting %s to [%s elements]", keyName, newSet.size()));
	}
	
	public void putFloat2(String keyName, float value)
	{		
		prefs.edit().putFloat(keyName, value).apply();
		log(String.format("Setting float %s to %s", keyName, value));
	}
	
	public void putInt2(String keyName, int value)
	{
		prefs.edit().putInt(keyName, value).apply();
		log(String.format("Setting %s to %s", keyName, value));
	}

	public void putLong2(String keyName, long value)
	{
		prefs.edit().putLong(keyName, value).apply();
		log(String.format("Setting long %s to %s", keyName, value));
	}
	
	public void putString2(String keyName, String value)
	{
		prefs.edit().putString(keyName, value).apply();
		// A null value removes the key, so getString then returns the default. Strings over 100
		// characters are logged only by length.
		if (value != null && value.length() > 100)
			log(String.format(Locale.US,"Setting string %s to [%d chars]", keyName, value.length()));
		else
			log(String.format("Setting string %s to %s", keyName, value));
	}
	
	public void putBoolean2(String keyName, boolean value)
	{
		prefs.edit().putBoolean(keyName, value).apply();
		log(String.format("Setting toggle %s to %s", keyName, value));
	}

}
