/*
 * Shows a map with one marker per saved location, each a weather icon with its temperature in the
 * lower-right corner and, when a close enough air quality reading exists, an index badge in the
 * upper-left. onCreate waits for the map asynchronously, then sets its controls, map type, info
 * window adapter and menu before drawing markers. onResume loads the banner, rebuilds the markers
 * again and fills the layer spinner from the provider's supported layers. refreshMarkers gathers
 * answers on the UI thread and redraws the whole set as each one arrives, centering the camera on
 * the stored position or the current location. ReloadMapTileProvider swaps the weather tile
 * overlay for the chosen layer.
 */
package es.garlelor.weather;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import app.billing.BaseWeatherActivity;
import app.billing.CameraMoveListener;
import app.billing.MapMenuClickListener;
import app.billing.MarkerInfoAdapter;
import app.billing.PollutionIndexInfo;
import app.core.AdManager;
import app.core.AirQualityClient;
import app.core.Settings;
import mapdelegate.UiSettingsDelegate;
import maps.internal.MarkerOptions;
import maps.internal.TileOverlay;
import maps.internal.TileOverlayOptions;
import maps.internal.TileProvider;
import maps.internal.RuntimeRemoteException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class ActivityMap extends BaseWeatherActivity {

   public GoogleMap map;
   public WeatherManager weatherManager;
   public Settings prefs;
   public TileOverlay tileOverlay;
   public LayerNames layerHelper;

   /**
    * Helper method to create text bitmaps with a given size, color and background color.
    */
   public static Bitmap createTextBitmap(final String text, float textSize, final int textColor, final int backgroundColor) {
      final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
      paint.setTextSize(textSize);
      paint.setColor(textColor);
      paint.setTextAlign(Paint.Align.LEFT);
      paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
      // Ascent is negative, so the baseline sits that many pixels below the top and the tallest
      // glyph starts at row zero; height adds the descent below it, and both sizes add one pixel
      // before truncation. A width of 40.3, ascent -11.1 and descent 2.9 give a 41 by 15 bitmap
      // with the baseline at 11.1.
      final float baseline = -paint.ascent();
      final Bitmap bitmap = Bitmap.createBitmap((int) (paint.measureText(text) + 1.0f),
            (int) (baseline + paint.descent() + 1.0f), Bitmap.Config.ARGB_8888);
      final Canvas canvas = new Canvas(bitmap);
      // The whole bitmap is filled with the background before the text, so the label is a solid
      // box rather than text on transparency.
      canvas.drawColor(backgroundColor);
      canvas.drawText(text, 0, baseline, paint);
      return bitmap;
   }

   /**
    * Replaces the current tile overlay with the layer named by the view's tag.
    */
   public void ReloadMapTileProvider(View view) {
      // The tag must be non-null and one of the four keys below; any other tag looks up a null
      // layer, which is handed to createTileLayer as is.
      final String layerTag = view.getTag().toString();
      final Map<String, WeatherProvider.WeatherLayer> tileMapping = new HashMap<String, WeatherProvider.WeatherLayer>() {{
         put("clouds", WeatherProvider.WeatherLayer.Clouds);
         put("temperature", WeatherProvider.WeatherLayer.Temperature);
         put("precipitation", WeatherProvider.WeatherLayer.Precipitation);
         put("wind", WeatherProvider.WeatherLayer.WindSpeed);
      }};
      // Highlighting runs before the overlay swap, so the chosen label is marked even when no
      // tiles exist for that layer.
      UpdateSelectedMapTileProvider(view);
      // The old overlay is removed first; when no provider comes back, the map shows no weather
      // overlay at all.
      if(tileOverlay != null) tileOverlay.remove();
      final TileProvider tileProvider = WidgetUtils.getWidgetData(this).weatherManager.provider.createTileLayer(this, tileMapping.get(layerTag));
      if(tileProvider != null) { // No provider for this layer
         final TileOverlayOptions opts = new TileOverlayOptions();
         opts.setTileProvider(tileProvider);
         // map is only set in onMapReady, so this must run after the map is ready.
         tileOverlay = map.addTileOverlay(opts);
      }
      logMessage("Map tile provider set to show: " + layerTag);
   }

   /**
    * Called when changing the map's layer. Updates each layer title and paints the selected one.
    */
   public void UpdateSelectedMapTileProvider(View view) {
      // Each child of this layout is cast to TextView; a null view paints all of them with the
      // unselected color.
      LinearLayout root = findViewById(R.id.a_map_overlays);
      for(int i = 0; i < root.getChildCount(); i++) {
         TextView tv = (TextView) root.getChildAt(i);
         if(view != null && tv.getId() == view.getId())
            tv.setTextColor(getResources().getColor(R.color.info_link_selected));
         else tv.setTextColor(getResources().getColor(R.color.info_link));
      }
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_map);

      prefs = WidgetUtils.getPrefs(this);
      weatherManager = WidgetUtils.getWidgetData(this).weatherManager;
      SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.frame_map);
      // The map arrives asynchronously, so all map setup lives in this callback; markers requested
      // while map is still null are gathered and drawn by a later draw once it is set.
      mapFragment.getMapAsync(new OnMapReadyCallback() {
         @Override
         public void onMapReady(final GoogleMap googleMap) {
            map = googleMap;
            final UiSettings uiSettings = googleMap.getUiSettings();
            Objects.requireNonNull(uiSettings);
            // The delegate call throws a checked RemoteException, which the callback cannot
            // declare, so it is rethrown unchecked.
            try {
               ((UiSettingsDelegate) uiSettings.delegate).setControlsEnabled(true);
            } catch (RemoteException e) {
               throw new RuntimeRemoteException(e);
            }

            // The stored map type is applied each time the map loads.
            map.setMapType(prefs.getInt("MAP_TYPE"));
            map.setInfoWindowAdapter(new MarkerInfoAdapter(ActivityMap.this));

            // Attach a menu for the map
            findViewById(R.id.fab_map).setOnClickListener(new MapMenuClickListener(ActivityMap.this));

            // Add location pins
            refreshMarkers();
         }
      });
      ((TextView) findViewById(R.id.map_source)).setText(weatherManager.provider.name);
   }

   @Override
   public void onResume() {
      super.onResume();

      // Ads
      new AdManager.AdLoader(this, WidgetUtils.buildAdConfig(this, "ca-app-pub-0000000000000000/0000000000")).showBanner((RelativeLayout) findViewById(R.id.banner_map));

      // Markers are rebuilt on every resume, in addition to the refresh made when the map first
      // becomes ready.
      refreshMarkers();

      // Add layer names
      final Spinner spinner = findViewById(R.id.a_map_layer_spinner);
      layerHelper = new LayerNames(this);
      // The spinner lists only the layers the current provider reports as supported, turned into
      // display names by LayerNames.
      ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.support_simple_spinner_dropdown_item, layerHelper.toNames(weatherManager.provider.getSupportedLayers()));
      spinner.setAdapter(adapter);
      spinner.setOnItemSelectedListener(new LayerSelectionListener(this, adapter));
   }

   /**
    * For each saved location this starts a forecast request, then an air quality request once the
    * forecast arrives, and redraws all gathered markers whenever both answers for a location are
    * in. A location whose forecast fails never reaches the list and gets no marker.
    */
   public final void refreshMarkers() {
      // Collect each location together with its weather and air quality data.
      final List<SelectionHolder> results = new ArrayList<>();
      // Draws the markers of the results; set below, after the requests are started.
      final Runnable[] draw = new Runnable[1];
      for (final LocationData city : WidgetUtils.getWidgetData(this).getCities()) {
         // Each holder is filled in two steps, forecast then air quality, and joins results only
         // after both.
         final SelectionHolder holder = new SelectionHolder();
         holder.city = city;
         WidgetUtils.getWidgetData(this).getWeather(city, new WeatherManager.ForecastObserver() {
            @Override
            public void onForecast(WeatherManager.Forecast result) {
               holder.forecast = result;
               AirQualityClient pollutionJob = new PollutionIndexInfo(ActivityMap.this);
               pollutionJob.fetchAqi(city.id, new AirQualityClient.AirQualityRequest(city.latitude, city.longitude), new AirQualityClient.AqiCallback() {
                  @Override
                  public void onResult(AirQualityClient.AqiResult result) {
                     holder.airQuality = result.aqi;
                     // Added on the UI thread; an answer that comes after the first drawing is
                     // drawn at once.
                     runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                           // results is only changed on the UI thread, where draws also run, so
                           // adding and drawing never overlap.
                           results.add(holder);
                           if (draw[0] != null) draw[0].run();
                        }
                     });
                  }
               });
            }
            @Override
            public void onError(String message) { }
         });
      }

      // Draw a marker for each location collected so far, now and again as each later answer
      // arrives.
      draw[0] = new Runnable() {
         @Override
         public void run() {
            if(map != null) {
               try {
                  // Each draw clears every marker and adds back each entry in results, so with
                  // three locations the map may be cleared and rebuilt three times as answers come
                  // in.
                  map.delegate.clear();
               } catch (RemoteException e) {
                  throw new RuntimeRemoteException(e);
               }
               LatLng target = null;
               try {
                  // The saved position is read as latitude and longitude split by a vertical bar,
                  // so 40.4|-3.7 becomes LatLng(40.4, -3.7); a null string, a missing part or a
                  // bad number leaves target null.
                  final String storedTargetPosition = prefs.getString("CAMERA_POS");
                  final String[] parts = storedTargetPosition.split("\\|");
                  target = new LatLng(Double.parseDouble(parts[0]), Double.parseDouble(parts[1]));
               } catch (Exception ex) {
               } // Stored position may be invalid (write error or initialization)
               for(final SelectionHolder entry : results) {
                  // With no usable stored position, the first current location in results becomes
                  // the target.
                  if(entry.city.isCurrent() && target == null)
                     target = new LatLng(entry.city.latitude, entry.city.longitude);

                  final MarkerOptions marker = new MarkerOptions();
                  marker.position = (new LatLng(entry.city.latitude, entry.city.longitude));
                  // The title joins the location name and current condition text with a line
                  // break.
                  marker.title = entry.city.getDisplayName(ActivityMap.this).toString() + "\n" + entry.forecast.getFirstItem().condition.getTextOrEmpty();
                  // The icon is scaled to 150 by 150 without filtering, and the temperature label
                  // is drawn flush with its lower-right corner: a 41 by 15 label lands at (109,
                  // 135).
                  Bitmap pinBitmap = Bitmap.createScaledBitmap(WidgetUtils.getIconBitmap(ActivityMap.this, entry.city, entry.forecast.getFirstItem()), 150, 150, false);
                  Bitmap markerBitmap = createTextBitmap(entry.forecast.getFirstItem().getTemperatureText(1, true), getResources().getDimensionPixelSize(R.dimen.text_small), getResources().getColor(android.R.color.black), getResources().getColor(android.R.color.white));
                  new Canvas(pinBitmap).drawBitmap(markerBitmap, pinBitmap.getWidth() - markerBitmap.getWidth(), pinBitmap.getHeight() - markerBitmap.getHeight(), new Paint(Paint.FILTER_BITMAP_FLAG));

                  // Pollution index overlay
                  AirQualityClient.AirQualityResult result = entry.airQuality;
                  // The badge is drawn at the upper-left only when a reading exists and its
                  // distance is below 10000; its background color is looked up by the reading's
                  // level.
                  if (result != null && result.distance < 10000) {
                     new Canvas(pinBitmap).drawBitmap(createTextBitmap(String.format("%s", result.aqi), getResources().getDimensionPixelSize(R.dimen.text_small),
                             Color.BLACK, getResources().getColor(PollutionIndexInfo.COLOR_MAP.get(entry.airQuality.getLevel()))), 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));
                  }
                  marker.icon = BitmapDescriptorFactory.fromBitmap(pinBitmap);
                  map.addMarker(marker);
               }

               // Center the map
               if(target != null) {
                  // The camera is moved on every draw, using the stored zoom with zero tilt and
                  // bearing; with no target it stays where it is.
                  final float zoom = prefs.getFloat("CAMERA_ZOOM");
                  CameraPosition pos = new CameraPosition(target, zoom, 0, 0);
                  map.moveCamera(CameraUpdateFactory.newCameraPosition(pos));
               }
               // Watch for camera changes
               map.setOnCameraChangeListener(new CameraMoveListener(ActivityMap.this));
            }
         }
      };
      // The first draw runs at once with whatever results already arrived; later answers draw
      // through draw[0].
      draw[0].run();
   }
}
