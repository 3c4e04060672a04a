/*
 * Serves weather forecasts for a cache key. It reuses a forecast restored by the WeatherProvider
 * while it is younger than a given number of minutes, and otherwise has the provider download a
 * new one. The outcome goes to a ForecastObserver. A Forecast holds its update date plus daily,
 * hourly and alert lists, with helpers that slice the daily list. Each ForecastItem keeps a
 * reference to this manager so its text helpers can read units: any value other than 1 gives
 * Fahrenheit, inches, miles and mph, while 1 keeps Celsius, millimetres, kilometres and km/h.
 */
package es.garlelor.weather;

import android.content.Context;
import android.util.Log;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import app.core.Logger;
import util.ErrorCodes;

public class WeatherManager
{
    //Units, as the ordinal of a BeneWeather.Metrics constant
    public int units;
    //Forecast source and log
    public WeatherProvider provider;
    /**
     * May be null, in which case getWeather writes no log line.
     */
    public Logger logger;

    /**
     * provider must be non-null, since its name is logged here.
     */
    public WeatherManager(int units, Logger logger, WeatherProvider provider)
    {
        this.units = units;
        this.logger = logger;
        this.provider = provider;

        Log.d("Weather", "Provider is: " + provider.name);
    }

    public Forecast restoreForecast(String key)
    {
        return provider.restoreWeather(this, key);
    }

    /**
     * Calls the observer exactly once per path: onForecast with a fresh cached or downloaded
     * forecast, or onError when the download returns null.
     */
    public void getWeather(String key, double latitude, double longitude, int expiryMinutes, ForecastObserver observer)
    {
        Forecast forecast = provider.restoreWeather(this, key);
        boolean expired;

        // expiryMinutes is turned into milliseconds and added to the forecast date. For example,
        // 30 minutes adds 1,800,000 ms, so a forecast dated 10:00 is reused until 10:30. A null
        // forecast counts as not expired but still goes to the download branch.
        if (forecast != null && new Date().getTime() > forecast.date.getTime() + expiryMinutes * 60 * 1000)
        {
            expired = true;
        }
        else
        {
            expired = false;
        }

        String message = String.format("GetWeather(): restore %s, expired is %s", forecast == null ? "FAILED" : "OK", expired);

        if (logger != null)
        {
            logger.log("BeneWeather: " + message);
        }

        if (forecast != null && !expired)
        {
            observer.onForecast(forecast);
        }
        else
        {
            // Reached both when nothing was restored and when the restored forecast is stale. If
            // this download fails, onError is reported even when a stale forecast exists.
            Forecast downloaded = provider.fetchWeather(this, key, latitude, longitude);

            if (downloaded == null)
            {
                observer.onError("Error downloading");
            }
            else
            {
                observer.onForecast(downloaded);
            }
        }
    }

    public interface ForecastObserver
    {
        void onForecast(Forecast forecast);

        void onError(String message);
    }

    public interface ErrorListener
    {
        void onError(String api, String message);
    }

    /**
     * One provider result: the update date plus daily, hourly and alert lists, all created empty
     * by the constructor.
     */
    public static class Forecast
    {
        //Date of update
        public Date                  date;
        // Every provider fills dailyItems with now, then one item a day, and hourlyItems with the
        // hourly timeline; the screens read them that way.
        public List<ForecastItem>    dailyItems;
        public List<ForecastItem>    hourlyItems;
        public List<WeatherAlert>    alerts;
    
        /**
         * Returns the daily list from the third item up to, but not including, the last one;
         * hourlyItems is not consulted. Any failure, such as too few items, gives an empty list.
         */
        public List<ForecastItem> getDailyItems()
        {
            try
            {
                // With 10 items this returns indices 2 to 8, which is seven items. With 3 items it
                // is empty, and with 2 subList(2, 1) throws. The returned list is a view backed by
                // dailyItems.
                return(dailyItems.subList(2, dailyItems.size() - 1));
            }
            catch(Exception e)
            {
                return(new ArrayList<>());
            }
        }
    
        /**
         * Returns at most six daily items, at indices 2 to 7. With fewer than 2 items subList
         * throws and an empty list is returned.
         */
        public List<ForecastItem> getNextSixDays()
        {
            try
            {
                int size = dailyItems.size();
        
                if (size > 8)
                {
                    size = 8;
                }
        
                // With 10 items, size is capped at 8, giving indices 2 to 7. With 5 items it gives
                // indices 2 to 4.
                return(dailyItems.subList(2, size));
            }
            catch(Exception e)
            {
                return(new ArrayList<>());
            }
        }
    
        public Forecast(Date date)
        {
            this.date = date;
            dailyItems = new ArrayList<ForecastItem>();
            hourlyItems = new ArrayList<ForecastItem>();
            alerts = new ArrayList<WeatherAlert>();
        }
    
        public ForecastItem getFirstItem()
        {
            // Returns null rather than throwing when dailyItems is null or empty. getSecondItem
            // does the same when there are fewer than two items.
            if (dailyItems == null || dailyItems.size() < 1)
            {
                return null;
            }
        
            return dailyItems.get(0);
        }
    
        public String getFormattedTime()
        {
            // Uses the short time style of the default locale in the default time zone.
            DateFormat format = SimpleDateFormat.getTimeInstance(DateFormat.SHORT);
            format.setTimeZone(TimeZone.getDefault());
            return format.format(date);
        }
    
        public ForecastItem getSecondItem()
        {
            if (dailyItems == null || dailyItems.size() < 2)
            {
                return null;
            }
        
            return dailyItems.get(1);
        }

        public static class WeatherAlert
        {
            public String title;
            public Date   start;
            public Date   end;
            public String level;
            public String description;
        }
    }

    public static class ForecastItem
    {
        public Date           createdAt;
        public Date           time;
        public boolean        isCached;
        public Date           updatedAt;
        public boolean        isFinal;
        public Double         temperature;
        public Double         minTemperature;
        public Double         maxTemperature;
        public Double         feelsLikeTemperature;
        public Double         dewPoint;
        public int            cloudCover;
        public int            precipitationChance;
        public int            humidity;
        public int            pressure;
        public double         windSpeed;
        public int            windDirection;
        public Double         windGust;
        public Integer        visibility;
        public Condition condition;
        public double         rainMm;
        public double         snowMm;
        public Date           sunrise;
        public Date           sunset;
        public boolean        hasSunrise;
        public boolean        hasSunset;
        public MoonPhase      moonPhase;
        public UvIndex        uvIndex;
        public Icon           icon;
        public TimeGranularity granularity;
        public WeatherManager weatherManager;
        public Forecast       forecast;
        /**
         * Compares only the hour of day, inclusive at both ends. With a start at 08:15 and an end
         * at 20:40, hours 8 to 20 match and 21 does not. Daily items always match. All hours are
         * read in tz. The checked hour never comes from this item's own time field.
         */
        public boolean        isInRange(Date startTime, Date endTime, TimeZone tz, ForecastItem item)
        {
            if (granularity == TimeGranularity.day)
            {
                return true;
            }
            Calendar now = Calendar.getInstance();
            now.setTimeZone(tz);
            if (granularity == TimeGranularity.hour)
            {
                // For hourly items the hour is taken from item's time; for current items it is
                // the present time.
                now.setTime(item.time);
            }
            Calendar start = Calendar.getInstance();
            start.setTime(startTime);
            start.setTimeZone(tz);
            Calendar end = Calendar.getInstance();
            end.setTime(endTime);
            end.setTimeZone(tz);
            if (now.get(Calendar.HOUR_OF_DAY) < start.get(Calendar.HOUR_OF_DAY))
            {
                return false;
            }
            if (now.get(Calendar.HOUR_OF_DAY) > end.get(Calendar.HOUR_OF_DAY))
            {
                return false;
            }
            return true;
        }
        
        /**
         * Selects a temperature by slot: 0 current, 1 max, 2 min, 3 feels like, 4 dew point. An
         * unknown slot or a missing value gives 0. Values are converted to Fahrenheit unless units
         * is 1.
         */
        public Integer getTemperatureValue(int slot)
        {
            int intTemp;
    
            Double chosenTemp = null;
    
            switch (ErrorCodes.toSlot(slot))
            {
                case 0:
                    chosenTemp = temperature;
                    break;
                case 1:
                    chosenTemp = maxTemperature;
                    // A missing max or min returns 0 here. The other slots reach the same 0
                    // through the null check below.
                    if (chosenTemp == null) return 0;
                    break;
                case 2:
                    chosenTemp = minTemperature;
                    if (chosenTemp == null) return 0;
                    break;
                case 3:
                    chosenTemp = feelsLikeTemperature;
                    break;
                case 4:
                    chosenTemp = dewPoint;
                    break;
            }
    
            if (chosenTemp == null)
            {
                return 0;
            }
    
            if (weatherManager.units != 1)
            {
                // intValue truncates before the conversion and the integer division truncates
                // again. So 21.7 gives 21*9/5+32 = 69, and -3.5 gives -3*9/5+32 = 27.
                intTemp = (chosenTemp.intValue() * 9 / 5) + 32;
            }
            else
            {
                intTemp = (chosenTemp.intValue());
            }
    
            return intTemp;
        }
    
        /**
         * For example, 69 gives "69°" with signs and "69" without.
         */
        public String getTemperatureText(int slot, boolean hasSigns)
        {
            Integer temperature = getTemperatureValue(slot);
    
            if (temperature == null)
            {
                return "";
            }
        
            String sign = hasSigns ? Character.toString('\u00B0') : "";
            
            return String.format(Locale.US, "%d%s", temperature, sign);
        }
    
        /**
         * Holds a UV value and its color level. colors maps each level to a hex color, and labels
         * maps each level to a string resource.
         */
        public static class UvIndex
        {
            public Double  value;
            public String  level;
            public HashMap<String, String> colors = new HashMap<String, String>()
            {
                {
                    put("green", "#43A047");
                    put("yellow", "#FFEE58");
                    put("orange", "#FFA726");
                    put("red", "#E53935");
                    put("violet", "#8E24AA");
                }
            };
            
            public HashMap<String, Integer> labels;
            
            /**
             * This form leaves level and labels null; only the Double constructor fills them.
             */
            public UvIndex()
            {
                this.value = null;
            }
            
            public boolean hasValue()
            {
                return this.value != null;
            }
            
            public Integer getIntValue()
            {
                return this.value == null ? null : value.intValue();
            }
            
            /**
             * Rounds to a whole number, so 5.6 gives "6".
             */
            public String formatValue()
            {
                return String.format(Locale.US, "%1.0f", this.value);
            }
            
            public UvIndex(Double uvIndex)
            {
                this.value = uvIndex;
    
                // The bands are half-open: 2.9 is green, 3 is yellow, 10.9 is red and 11 or more
                // is violet. A negative value also falls through to violet.
                this.level = uvIndex == null ? "n/a" :
                        (uvIndex >= 0 && uvIndex < 3 ? "green" :
                                (uvIndex >= 3 && uvIndex < 6 ? "yellow" :
                                        (uvIndex >= 6 && uvIndex < 8 ? "orange" :
                                                (uvIndex >= 8 && uvIndex < 11 ? "red" : "violet"))));
    
                this.labels = new HashMap<String, Integer>()
                {
                    {
                        put("green", R.string.uvi_low);
                        put("yellow", R.string.uvi_moderate);
                        put("orange", R.string.uvi_high);
                        put("red", R.string.uvi_very_high);
                        put("violet", R.string.uvi_extreme);
                    }
                };
            }
        }
        
        /**
         * Starts with empty text and label and priority 1. hasText treats empty text as present;
         * only null counts as missing.
         */
        public static class Condition
        {
            public interface TextFormatter
            {
                String format(String in);
            }
            
            public String          text;
            public String          label;
            public int             priority;
            public TextFormatter   formatter;
            
            public Condition(TextFormatter formatter)
            {
                this.text = "";
                this.label = "";
                this.priority = 1;
                this.formatter = formatter;
            }
            
            public String getTextOrEmpty()
            {
                return text == null ? "" : text;
            }
            
            public boolean hasText()
            {
                return text != null;
            }
        }
    
        /**
         * The icon-pack id of the item's icon; variant 1 picks day or night by daylight, 2 the
         * day icon, any other the night icon.
         */
        public static class Icon
        {
            public String code;
            public int variant = 1;
        }

        public enum TimeGranularity
        {
            current,
            day,
            hour
        }

        public enum MoonPhase
        {
            Unset,
            New,
            WaxingCrescent,
            FirstQuarter,
            WaxingGibbous,
            Full,
            WaningGibbous,
            ThirdQuarter,
            WaningCrescent
        }

        /**
         * Temperatures, gust and visibility stay null until a provider sets them. Until then,
         * getTemperatureValue returns 0 and getGustText returns the n/a string. getVisibilityText
         * needs visibility set because it unboxes it. time, sunrise and sunset are also left
         * unset.
         */
        public ForecastItem(WeatherManager weatherManager, Forecast forecast, TimeGranularity granularity)
        {
            this.createdAt = new Date();
            this.isCached = false;
            this.updatedAt = new Date();
            this.isFinal = false;
        
            this.temperature = null;
            this.minTemperature = null;
            this.maxTemperature = null;
            this.feelsLikeTemperature = null;
            this.dewPoint = null;
            this.cloudCover = 0;
            this.precipitationChance = 0;
            this.humidity = 0;
            this.windSpeed = 0;
            this.windDirection = 0;
            this.condition = new Condition(null);
            this.icon = new Icon();
            
            this.rainMm = 0;
            this.snowMm = 0;
            //Moon phase
            this.moonPhase = MoonPhase.Unset;
            this.uvIndex = new UvIndex();
        
            this.weatherManager = weatherManager;
            this.forecast = forecast;
            this.granularity = granularity;
        }
    
        public String getPrecipitationText()
        {
            // A zero or negative chance gives an empty string; 40 gives "40%".
            if (precipitationChance > 0)
            {
                return precipitationChance + "%";
            }
        
            return "";
        }
    
        /**
         * Type 2 selects snow and any other type selects rain. Values are converted from mm to
         * inches unless units is 1, e.g. 10 mm gives "0.39".
         */
        public String getLengthText(int type)
        {
            double length = type == 2 ? snowMm : rainMm;
        
            if (weatherManager.units != 1)
            {
                length *= 0.0393700787;
            }
        
            return String.format(Locale.US, "%1.2f", length);
        }
    
        public String getVisibilityText(Context context)
        {
            String suffix;
            // Visibility is divided by 1000 as metres to kilometres. For example, 10000 gives
            // "10.00 km", or "6.21 mi" when units is not 1.
            float distance = visibility / 1000.0f;
        
            if (weatherManager.units != 1)
            {
                distance *= 0.6213712f;
            }
        
            if (weatherManager.units != 1)
            {
                suffix = context.getResources().getString(R.string.mi);
            }
            else
            {
                suffix = context.getResources().getString(R.string.km);
            }
        
            return String.format(Locale.US, "%1.2f %s", distance, suffix);
        }
    
        public String getGustText(Context context)
        {
            if (windGust == null)
            {
                return(context.getResources().getString(R.string.na));
            }
        
            // windGust is in m/s; 3.6 converts it to km/h, e.g. 10 m/s gives 36 km/h or about 22
            // mph.
            Double speed = windGust * 3.6;
            String suffix;
        
            if (weatherManager.units != 1)
            {
                speed *= 0.621371192;
            }
        
            if (weatherManager.units != 1)
            {
                suffix = context.getResources().getString(R.string.mph);
            }
            else
            {
                suffix = context.getResources().getString(R.string.kmh);
            }
        
            return(String.format(Locale.US, "%1.0f %s", speed, suffix));
        }
        
        public String getWindSpeedText(Context context) {
            // windSpeed is also in m/s and follows the same conversion as the gust.
            double speed = windSpeed * 3.6;
            String suffix;

            if (weatherManager.units != 1) {
                speed *= 0.621371192;
            }

            if (weatherManager.units != 1) {
                suffix = context.getResources().getString(R.string.mph);
            } else {
                suffix = context.getResources().getString(R.string.kmh);
            }
            return String.format(Locale.US, "%1.0f %s", speed, suffix);
        }
    }

    public interface WeatherListener
    {
    }
}
