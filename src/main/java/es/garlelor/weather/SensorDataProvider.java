/*
 * Turns sensor JSON records into Measurement objects holding PM10 and PM2.5 readings, and caches
 * raw sensor JSON in settings under keys built from the coordinates. parseMeasurement builds one
 * Measurement per record. computeDistance and compareTo then let a caller sort measurements
 * nearest first, and mergeMeasurements keeps the newer reading for a repeated location.
 * Measurement also maps a reading to display text and a color resource. logDetail gathers messages
 * into one run log that getText joins with newlines.
 */
package es.garlelor.weather;

import android.content.Context;
import android.location.Location;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

import app.core.Logger;
import app.core.Settings;

public class SensorDataProvider extends androidx.fragment.app.ContextHelper
{
    /**
     * Settings store taken from WidgetUtils, and written by saveSensorData.
     */
    public Settings storage;
    public Logger logger;
    // The run log of one sensor request, kept as RUNLOG_SC
    public List<String> messages = new ArrayList<>();
    
    public interface SensorListener
    {
    }
    
    public static class GeoLocation
    {
        public double    longitude;
        public double    latitude;
        public double    altitude;
        public String    country;
        
    }
    
    public static class SensorReading
    {
        public ParticulateType type;
        public double          value;
    }
    
    public static class Measurement implements Comparable
    {
        public GeoLocation     location;
        public Date            timestamp;
        public List<SensorReading> readings;
        public double              distance;
    
        /**
         * Uses the first reading of the requested type, rounded to a whole number in the default
         * locale, so 12.6 gives "13". No reading of that type gives "n/a". readings must be
         * non-null.
         */
        public String getValueText(ParticulateType type)
        {
            for (SensorReading r: readings)
            {
                if (r.type == type)
                {
                    return String.format(Locale.getDefault(), "%1.0f", r.value);
                }
            }
            return "n/a";
        }
        
        /**
         * Buckets the first matching reading by upper bound: 10, 20, 50 and 100, with anything
         * above 100 going to sc_200. For example, 35 gives sc_50 and exactly 10 gives sc_10. No
         * reading of that type gives sc_none.
         */
        public Integer getValueColor(ParticulateType type)
        {
            for (SensorReading r: readings)
            {
                if (r.type == type)
                {
                    double v = r.value;
                    if (v <= 10) return R.color.sc_10;
                    if (v >  10 && v <= 20) return R.color.sc_20;
                    if (v >  20 && v <= 50) return R.color.sc_50;
                    if (v >  50 && v <= 100) return R.color.sc_100;
                    return R.color.sc_200;
                }
            }
            return R.color.sc_none;
        }
    
        /**
         * Orders by ascending distance, so sorting puts the nearest sensor first. Equal
         * distances compare as 0.
         */
        @Override
        public int compareTo(Object o)
        {
            double otherDistance = ((Measurement)o).distance;
            double ownDistance = this.distance;
            
            return otherDistance == ownDistance ? 0 : otherDistance > ownDistance ? -1 : 1;
        }
    
        /**
         * Sets distance to the metres from the sensor to the given point, using
         * Location.distanceTo. location must already be set. Until this runs, distance stays 0,
         * and compareTo sorts on that value.
         */
        public void computeDistance(double lat, double lon)
        {
            Location point = new Location("DUMMY");
            point.setLatitude(lat);
            point.setLongitude(lon);
            
            Location sensor = new Location("DUMMY");
            sensor.setLatitude(location.latitude);
            sensor.setLongitude(location.longitude);
    
            distance = sensor.distanceTo(point);
        }
    }
    
    public enum ParticulateType
    {
        PM10,
        PM2_5
    }
    
    /**
     * Takes its settings store and logger from WidgetUtils for the given context.
     */
    public SensorDataProvider(Context context)
    {
        super(context);
    
        storage = WidgetUtils.getPrefs(context);
        logger = WidgetUtils.getLogger();
    }
    
    public void logDetail(String message)
    {
        messages.add(message);
    }
    
    public String getText()
    {
        return TextUtils.join("\n", messages);
    }
    
    /**
     * Returns a new list in which measurement replaces any entry at exactly the same latitude
     * and longitude when its timestamp is later, and is appended when no entry matches. The
     * input list is left unchanged.
     */
    public final List<Measurement> mergeMeasurements(List<Measurement> input, Measurement measurement)
    {
        List<Measurement> result = new ArrayList<>();
        boolean found = false;
        
        for (Measurement existing: input)
        {
            // Coordinates must match exactly as doubles. If several entries in input share the
            // location, each is compared and replaced separately, so measurement can appear more
            // than once.
            if (existing.location.longitude == measurement.location.longitude && existing.location.latitude == measurement.location.latitude)
            {
                found = true;
                log("Sensor in list ts is " + existing.timestamp.toString() + " and the newly passed is " + measurement.timestamp.toString());
                // Equal timestamps keep the existing entry, because after is strict.
                if (measurement.timestamp.after(existing.timestamp))
                {
                    result.add(measurement);
                    log("Found better sensor match");
                }
                else
                {
                    result.add(existing);
                }
            }
            else
            {
                result.add(existing);
            }
        }
        
        if (!found)
        {
            result.add(measurement);
        }
        
        return result;
    }
    
    public final Measurement parseMeasurement(JSONObject record)
    {
        Measurement result = new Measurement();
        
        // All three keys must be present. A missing one is logged and null is returned before any
        // parsing.
        if (!record.has("sensordatavalues"))
        {
            log("Missing sensordatavalues");
            return null;
        }
    
        if (!record.has("location"))
        {
            log("Missing location");
            return null;
        }
    
        if (!record.has("timestamp"))
        {
            log("Missing timestamp");
            return null;
        }
    
        try
        {
            // Timestamp text is read as UTC, so the Date holds an absolute instant regardless of
            // the device time zone.
            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            inputFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    
            result.timestamp = inputFormat.parse(record.getString("timestamp"));
    
            JSONObject locJson = record.getJSONObject("location");
    
            result.location = new GeoLocation();
            result.location.latitude = locJson.getDouble("latitude");
            result.location.longitude = locJson.getDouble("longitude");
            
            // altitude and country are optional. When they are absent, altitude stays 0 and
            // country stays null.
            if (locJson.has("altitude"))
            {
                result.location.altitude = locJson.getDouble("altitude");
            }
    
            if (locJson.has("country"))
            {
                result.location.country = locJson.getString("country");
            }
    
            JSONArray sensorArray = record.getJSONArray("sensordatavalues");
            
            result.readings = new ArrayList<>();
        
            for (int i = 0; i < sensorArray.length(); i++)
            {
                JSONObject entry = sensorArray.getJSONObject(i);
                
                SensorReading reading = new SensorReading();
                
                String valueType = entry.getString("value_type");
                
                // P1 becomes PM10 and P2 becomes PM2_5. For any other value type, continue moves
                // the for loop on without reading the value.
                switch(valueType)
                {
                    case "P1":
                        reading.type = ParticulateType.PM10;
                        break;
    
                    case "P2":
                        reading.type = ParticulateType.PM2_5;
                        break;
                    
                    default:
                        continue;
                }
                
                reading.value = entry.getDouble("value");
                result.readings.add(reading);
            }
        }
        catch(Exception e)
        {
            // Any JSON or date error discards the whole record rather than keeping readings parsed
            // before it.
            log("ProcessSensor JSON parse failed: " + e.toString());
            return null;
        }
        
        // A record with no P1 or P2 entry also returns null.
        if (result.readings.size() <= 0)
        {
            return null;
        }
        
        return result;
    }
    
    public void saveSensorData(double lat, double lon, JSONArray json)
    {
        // With lat 1.5 and lon 2.25 in a locale using '.', the keys are
        // SENSOR_COMMUNITY_1.50000_2.25000_DATA and _STAMP. The stamp holds the save time in epoch
        // milliseconds.
        final String cacheCoordKey  = String.format(Locale.getDefault(), "SENSOR_COMMUNITY_%1.5f_%1.5f_DATA", lat, lon);
        final String cacheStampKey  = String.format(Locale.getDefault(), "SENSOR_COMMUNITY_%1.5f_%1.5f_STAMP", lat, lon);
        storage.putString2(cacheCoordKey, json.toString());
    
        Date now = new Date();
        storage.putLong2(cacheStampKey, now.getTime());
    }
}
