package es.garlelor.weather;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;

import androidx.fragment.app.ContextHelper;

import app.billing.PollutionIndexInfo;
import app.billing.ProviderSelectionAdapter;
import app.billing.WeatherUpdateTask;
import app.core.ErrorReportRequest;
import app.core.LocationHelper;
import app.core.Settings;
import es.garlelor.weather.WeatherManager.ForecastObserver;
import es.garlelor.weather.WeatherManager.Forecast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class WeatherController extends ContextHelper {
    public ProviderSelectionAdapter locationManager;
    public WeatherManager weatherManager;
    // Cache de weatherdata, key=citydata.id
    public Map<String, Forecast> weatherCache = Collections.synchronizedMap(new HashMap<String, Forecast>());

    public LocationData currentCity; // usado para la ubic actual




    public WeatherController(Context context) {
        super(context);
        this.locationManager = new ProviderSelectionAdapter(context, WidgetUtils.getPrefs(context), WidgetUtils.getLogger());
        weatherManager = createWeatherManager(context);
    }




    // Se llama para actualizar los widgets
    public void updateWidgets() {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

        if(null == appWidgetManager) {
            // no podemos, salimos
            return;
        }

        // Para cada uno de los widgets
        // -- Forecast
        Intent intent = new Intent(context, WidgetForecast.class);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        // Each widget class gets its own broadcast carrying only its own ids; an empty id array
        // still sends a broadcast.
        int[] ids = appWidgetManager.getAppWidgetIds(new ComponentName(context, WidgetForecast.class));
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
        context.sendBroadcast(intent);

        // Now
        intent = new Intent(context, WidgetNow.class);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        ids = appWidgetManager.getAppWidgetIds(new ComponentName(context, WidgetNow.class));
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
        context.sendBroadcast(intent);

        // Complete
        intent = new Intent(context, WidgetComplete.class);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        ids = AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, WidgetComplete.class));
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
        context.sendBroadcast(intent);

        // Small
        intent = new Intent(context, WidgetSmall.class);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        ids = AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, WidgetSmall.class));
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
        context.sendBroadcast(intent);

        // Now and forecast
        intent = new Intent(context, WidgetNowAndForecast.class);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        ids = AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, WidgetNowAndForecast.class));
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
        context.sendBroadcast(intent);

        // Just the clock
        intent = new Intent(context, WidgetClock.class);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        ids = AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, WidgetClock.class));
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
        context.sendBroadcast(intent);
    }




    // Returns the list of all held cities
    public ArrayList<LocationData> getCities() {
        ArrayList<LocationData> list = LocationData.loadAll(context);

        if(null != currentCity) {
            // currentCity always goes first, so getFirstCity returns the current location whenever
            // one is known.
            list.add(0, currentCity);
        }

        return list;
    }




    // Returns city from current list, if exists
    public LocationData findCity(String id) {
        ArrayList<LocationData> cities = getCities();

        for(LocationData i : cities) {
            if(i.id.equals(id)) {
                return i;
            }
        }

        return null;
    }




    public LocationData getFirstCity() {
        ArrayList<LocationData> cities = getCities();
        return cities.size() > 0 ? cities.get(0) : null;
    }




    // Returns weather for an individual city
    public void getWeather(final LocationData location, final ForecastObserver callback) {
        Forecast cached;

        // ¿Es la ubic actual?
        if(location.id.equals("current")) {
            // Ok se puede
        } else {
            // ¿Está en la lista?
            if (null == findCity(location.id)) {
                // No
                callback.onError("Not on list");
                return;
            }
        }

        // o sí

        // ¿Está ya en memoria?
        cached = weatherCache.get(location.id);

        if(null != cached) {
            // ¿Es reciente?
            final long CURRENT_DATE = new Date().getTime(); // now
            boolean tooOld;
            // Cache entries live for the refresh interval, read in minutes and turned into ms; a
            // value of 30 gives 30 * 60 * 1000 = 1,800,000 ms past the record's date.
            final long EXPIRES_AT = cached.date.getTime() + (WidgetUtils.getRefreshInterval(context) * 60 * 1000);
            tooOld =  EXPIRES_AT < CURRENT_DATE;

            if(!tooOld) {
                // está, devuelve de cache
                log("Weather->GetWeather: returning cached in memory record for " + location.name);
                callback.onForecast(cached);
                return;
            }

        }

        // no está o es viejo, usaremos el thread
        ForecastObserver localCallback = new ForecastObserver() {
            @Override
            public void onForecast(Forecast weather) {
                // Añade a cache
                addToCache(location.id, weather);
                // Devolver a la UI
                callback.onForecast(weather);
            }

            @Override
            public void onError(String error) {
                callback.onError(error);
            }
        };

        // The cached path above answers synchronously on the caller's thread, while this path
        // answers later from a new thread; callers must handle both.
        new Thread(new Runnable() { @Override public void run() {

            if(location.isCurrent()) {
                // Actualiza el nombre de la ciudad
                WeatherController.this.log("Updating location name of current city");
                // Name resolution and the provider call run off the calling thread; both callbacks
                // therefore also run on this background thread, not on the UI thread.
                location.resolveName(WeatherController.this.context, location);
            }

            // Obtiene el clima del proveedor específico, enviándoselo por callback
            weatherManager.getWeather(location.id,
                    location.latitude, location.longitude, WidgetUtils.getRefreshInterval(WeatherController.this.context),
                    localCallback);

        }}).start();
    }

    // Añade un registro a la cache
    private void addToCache(String id, Forecast weather) {
        // Null results are not cached, so the next request asks the provider again instead of
        // returning null from memory.
        if(null != weather) {
            weatherCache.put(id, weather);
        }
    }




    // Crea el gestor de clima con el proveedor elegido en los settings
    public final WeatherManager createWeatherManager(final Context context) {
        WeatherManager.ErrorListener errorListener;
        errorListener = new WeatherManager.ErrorListener() {
            @Override
            public void onError(String api, String msg) {

                // posibilidad de comunicar a la api de errores
                ErrorReportRequest request = new ErrorReportRequest();

                request.url = "https://reports.weatherapp.example/s/wapi_error.php";
                request.params.put("api", api);
                request.params.put("message", msg);

                request.execute(new ErrorReportRequest.Callback() {
                    @Override
                    public void onResponse(String response) {
                        WeatherController.this.log("API error reported, resp: " + response);
                    }
                });
            }
        };

        WeatherProvider weatherApi;
        // Opens the API key table and seeds it from remote config when needed.
        WidgetUtils.getSource(context);
        String apiSelected = WidgetUtils.getPrefs(context).getString("WEATHER_PROVIDER");

        // Any value other than "ClimaCell", including an unknown one, falls through to
        // OpenWeather.
        switch (apiSelected) {
            case "ClimaCell":
                weatherApi = new ClimaCellProvider(WidgetUtils.getLogger(),
                        WidgetUtils.getPrefs(context),
                        errorListener,
                        context.getResources().getString(R.string.locale),
                        context);
                break;
            case "OpenWeather":
            default:
                weatherApi = new OpenWeatherProvider(WidgetUtils.getLogger(),
                        WidgetUtils.getPrefs(context),
                        errorListener,
                        context.getResources().getString(R.string.locale));
                break;
        }

        // UNITS must hold the exact name of a Metrics constant; valueOf throws on any other string.
        this.weatherManager = new WeatherManager(BeneWeather.Metrics.valueOf(WidgetUtils.getPrefs(context).getString(
                "UNITS")).ordinal(),
                WidgetUtils.getLogger(),
                weatherApi);

        // The field is set inside the method as well as by the constructor, so a call here swaps
        // the manager used by later requests.
        return weatherManager;
    }




    // Actualiza currentCity y la última posición guardada (LAST_LAT/LAST_LON)
    // Sin permiso de ubicación currentCity queda a null
    // Si se ha movido más de 10 km limpia los datos guardados de la ubic actual
    public void updateCurrentLocation() {
        Location cur;
        LocationData prev;

        // Without permission currentCity becomes null, so getCities and updateWeather leave out
        // the current location entirely.
        if(LocationHelper.hasLocationPermission(context)) {
            Settings store = WidgetUtils.getPrefs(context);
            locationManager.refreshLocation(context);

            // Prev será lo que recibamos de la store en este momento
            prev = LocationData.loadCurrent(context);

            cur = locationManager.lastLocation;

            // With no fresh fix the stored location is kept, and its distance, not a new one,
            // decides the clean-up below.
            if(null == cur) {
                // se queda la ubic guardada
                log("LocationMgr gave null on PullLocation()");
                currentCity = prev;
            } else { // tenemos cur, puedo comparar
                log("GetCurrentLocation(): " + cur.getLatitude() + "+" + cur.getLongitude());

                LocationData curCity = new LocationData();
                curCity.id = "current";
                curCity.latitude = cur.getLatitude();
                curCity.longitude = cur.getLongitude();
                curCity.timeZone = TimeZone.getDefault();
                curCity.resolveName(context, curCity);
                curCity.save(context); // guarda en store el city object

                // prev is never null: loadCurrent falls back to the last stored coordinates;
                // distance is in metres.
                curCity.distance = curCity.toLocation().distanceTo(prev.toLocation());

                currentCity = curCity;

                // Locale.US keeps the decimal point a dot whatever the device locale, with five
                // decimals.
                store.putString2("LAST_LAT", String.format(Locale.US, "%1.5f", curCity.latitude));
                store.putString2("LAST_LON", String.format(Locale.US, "%1.5f", curCity.longitude));
            }
        } else { // could not even try (no permission)
            currentCity = null;
        }

        if(null != currentCity) {
            log(String.format(Locale.US, "--> Got '%s' at %1.5f,%1.5f dist chg %1.0f mtr",
                    currentCity.getDisplayName(context), currentCity.latitude, currentCity.longitude, currentCity.distance));

            // distance is in metres, so 10000 means a move of more than 10 km. Past that, the old
            // stamp, the stored object, the memory cache, the index cache and the localized name
            // for "current" all describe another place and are cleared.
            if(currentCity.distance > 10000) { // 10 km
                // Limpiamos caches
                log("--> Cleaning up stored weather data.");
                WeatherProvider provider = weatherManager.provider;
                Settings providerSettings = provider.settings;
                // A stamp of 0 makes the stored "current" record look expired, so the next request
                // goes to the provider.
                providerSettings.putLong2("WEATHER_STAMP-" + provider.name + "-current", 0L);
                provider.settings.putString2("WEATHER_OBJECT-" + provider.name + "-current", "");

                weatherCache.remove("current");

                // Limpia lo cacheado del índice para la ubic actual
                PollutionIndexInfo indexInfo = new PollutionIndexInfo(context);
                indexInfo.invalidateStamp("current");

                // Limpia el nombre localizado de la ubic actual
                WidgetUtils.getPrefs(context).putString2("CITY_LOCALIZED_NAME-current", "");
            }

        } else {
            log("--> Null current city, aborting.");
        }
    }




    public void updateWeather(boolean updateCurrent) {

        log("********************** Starting Weather->UpdateWeather **********************");

        // Actualiza la localización actual
        updateCurrentLocation();


        // Cache weather info
        // Each city in store
        for(final LocationData city : getCities()) {

            // Si no se pide, no actualizamos el current
            if(!(city.isCurrent() && (!updateCurrent))) {

                // Unlike getWeather, this call runs on the caller's thread, with no memory-cache
                // check first.
                weatherManager.getWeather(city.id, city.latitude, city.longitude,
                        WidgetUtils.getRefreshInterval(context), new ForecastObserver() {
                            @Override
                            public void onForecast(Forecast weather) {
                                // Añade a cache
                                addToCache(city.id, weather);

                                WeatherController.this.log("In cache: " + city.id + " weatherAt is null " + (weather == null));
                            }

                            @Override
                            public void onError(String error) {

                                WeatherController.this.log("Error for " + city.id + ": " + error);

                            }
                        });
            }
            } // para cada ciudad...

        log("********************** Done Weather->UpdateWeather **********************");
    }




    public interface UpdateListener {
    }




    // Lanza la actualización en otro thread mediante WeatherUpdateTask
    public void updateWeatherAsync(boolean onTimer, UpdateListener updateListener) {

        log("********************** Starting Weather->UpdateWeatherAsync **********************");

        // The task runs on a new thread per call; several calls can run at once and share
        // weatherCache, a synchronized map.
        Thread thread = new Thread( new WeatherUpdateTask(this, onTimer, updateListener));
        thread.start();

    }
}
