/*
 * Loads particulate readings from sensor.community for a point and radius, preferring a copy in
 * the provider's storage that is under 15 minutes old. run fetches and parses the JSON array,
 * turns each entry into a Measurement with its distance to the point, merges and sorts them, then
 * hands the result to the main activity through the callback, which must be a ConfigCallback. On
 * success the list goes into activity.sensorMeasurements for the minimap and is shown by a
 * SensorDataDisplay posted to the UI thread.
 */
package app.billing;

import android.view.View;

import es.garlelor.weather.ActivityMain;
import es.garlelor.weather.ForecastFragment;
import es.garlelor.weather.ConfigCallback;
import es.garlelor.weather.SensorDataProvider;
import es.garlelor.weather.SensorDataProvider.Measurement;
import es.garlelor.weather.SensorDataProvider.ParticulateType;
import es.garlelor.weather.SensorDataProvider.SensorListener;
import es.garlelor.weather.SensorDataProvider.SensorReading;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import app.core.HttpRequester;
import org.json.JSONArray;
import org.json.JSONObject;
import ui.SensorDataDisplay;

public final class SensorDataLoader implements Runnable {
    public final SensorDataProvider provider;
    public final double latitude;
    public final double longitude;
    public final int radiusKm;
    public final SensorListener callback;

    @Override
    public final void run() {
        JSONArray json = null;

        // Cache keys embed the coordinates with five decimals in the device locale; e.g. 52.1 and
        // 4.3 give SENSOR_COMMUNITY_52.10000_4.30000_DATA where the decimal separator is a dot.
        String dataKey = String.format(
                Locale.getDefault(),
                "SENSOR_COMMUNITY_%1.5f_%1.5f_DATA",
                latitude, longitude
        );

        String stampKey = String.format(
                Locale.getDefault(),
                "SENSOR_COMMUNITY_%1.5f_%1.5f_STAMP",
                latitude, longitude
        );

        // Cached data is valid for 15 minutes
        JSONArray oldData = null;
        try {
            // A missing or unparsable stored value is logged and leaves oldData null, which forces
            // a download.
            oldData = new JSONArray(provider.storage.getString(dataKey));
        } catch (Exception e) {
            provider.log("GetStored() failed to restore");
        }
        if (oldData != null) {
            // The stored stamp plus 900000 ms must lie after now: a stamp from 10 minutes ago
            // passes, one from 20 minutes ago does not.
            long diff = provider.storage.getLong(stampKey) + 15 * 60 * 1000;
            if (diff > new Date().getTime()) {
                json = oldData;
                provider.log("Data restored from cache");
            } else {
                provider.log("Data has expired or not available");
            }
        }

        if (json == null) {
            provider.messages.add("Cache unavailable, trying to download");

            // The URL always uses Locale.US, so coordinates keep a decimal point whatever the
            // device locale.
            String query = String.format(
                    Locale.US,
                    "https://data.sensor.community/airrohr/v1/filter/area=%1.5f,%1.5f,%d",
                    latitude, longitude, radiusKm
            );

            HttpRequester requester = new HttpRequester(2, provider.logger, false);
            requester.url = query;

            HttpRequester.HttpResponse response = requester.getResponse(HttpRequester.ResponseType.Text);
            // Only a response with error type None is parsed; any other outcome leaves json null.
            boolean success = response.errorType == HttpRequester.HttpResponse.ResponseError.None;

            if (success) {

                try {
                    json = new JSONArray(response.text);

                    // Only data that parsed as a JSON array is saved for the cache.
                    provider.saveSensorData(latitude, longitude, json);
                } catch (Exception e) {
                    provider.log("JSON parse failed: " + e.toString());
                    json = null;
                    provider.logDetail("Failed parse of JSON upon download: " + e.toString());
                }

            } else {
                provider.log("Download failed");
                provider.logDetail("Download failed: " + response.describeException());
            }
        }

        List<Measurement> output;

        if (json == null) {
            provider.messages.add("Both cache and download failed - null given");
            output = null;
        } else {
            output = new ArrayList<Measurement>();

            // A failure in one entry is logged and skipped, so the remaining sensors are still
            // read.
            for (int i = 0; i < json.length(); i++) {
                try {
                    JSONObject entry = json.getJSONObject(i);

                    Measurement measurement = provider.parseMeasurement(entry);

                    // Entries the provider cannot turn into a Measurement come back null and are
                    // dropped.
                    if (measurement != null) {
                        measurement.computeDistance(latitude, longitude);
                        // Distance is measured from the requested point, and the merged list
                        // returned by the provider replaces output.
                        output = provider.mergeMeasurements(output, measurement);
                    }
                } catch (Exception e) {
                    provider.log("RequestData JSON failed: " + e.toString());
                    provider.logDetail("Failed to parse sensor: " + e.toString());
                }
            }

            // Sorting uses Measurement's natural ordering.
            Collections.sort(output);
        }

        if (output == null) {
            // The callback is cast to ConfigCallback in both branches, so any other SensorListener
            // throws ClassCastException here; both branches also save the callback's run log text
            // under RUNLOG_SC.
            ConfigCallback configCallback = (ConfigCallback) callback;
            configCallback.activity.settings.putString2("RUNLOG_SC", configCallback.data.getText());
            configCallback.activity.logMessage("BeneLuft data error");
        } else {
            DateFormat dateTimeInstance = SimpleDateFormat.getDateTimeInstance();
            for (Measurement measurement : output) {
                provider.logDetail(String.format(Locale.getDefault(), "Dist %1.0f, PM2.5: %s, PM10: %s, Stamp: %s ",
                        measurement.distance, measurement.getValueText(ParticulateType.PM2_5),
                        measurement.getValueText(ParticulateType.PM10), dateTimeInstance.format(measurement.timestamp)));
            }
            ConfigCallback configCallback = (ConfigCallback) callback;
            configCallback.activity.settings.putString2("RUNLOG_SC", configCallback.data.getText());
            ActivityMain activity = configCallback.activity;
            // Stored on the activity so MapToggleListener can draw sensor markers from it the next
            // time the minimap opens.
            activity.sensorMeasurements = output;
            ForecastFragment fragment = configCallback.fragment;
            View view = configCallback.view;
            // View updates are posted with runOnUiThread, since Android lets only the UI thread
            // touch views.
            activity.runOnUiThread(new SensorDataDisplay(configCallback, fragment, view, output));
            configCallback.activity.logMessage("=== BeneLuft data came in ===");
            // Each measurement is logged with its location, distance and local timestamp, plus
            // every reading as type=value with two decimals.
            for (Measurement measurement : output) {
                DateFormat localDateFormat = SimpleDateFormat.getDateTimeInstance();
                localDateFormat.setTimeZone(TimeZone.getDefault());
                String line = String.format(Locale.getDefault(),
                        "Lat %1.5f, Lon %1.5f, Alt %1.1f, Country %s, Di %1.1f mtrs, TS %s",
                        measurement.location.latitude, measurement.location.longitude,
                        measurement.location.altitude, measurement.location.country, measurement.distance,
                        localDateFormat.format(measurement.timestamp));
                for (SensorReading reading : measurement.readings) {
                    line = line + String.format(" %s=%1.2f", reading.type, reading.value);
                }
                configCallback.activity.logMessage(line);
            }
        }
    }

    public SensorDataLoader(SensorDataProvider provider, double latitude, double longitude, int radiusKm,
            SensorListener callback) {
        this.provider = provider;
        this.latitude = latitude;
        this.longitude = longitude;
        this.radiusKm = radiusKm;
        this.callback = callback;
    }
}
