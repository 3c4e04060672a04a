/*
 * Carries a POI search hit back to the caller: it logs the name, caches it with the searched
 * coordinates through PoiRecognizer.saveLastLocation, and then forwards the name to the waiting
 * PoiCallback.
 */
package es.garlelor.weather;

public class PoiFoundCallback implements PoiSearch.PoiSearchCallback {
    public final PoiRecognizer recognizer;
    public final double latitude;
    public final double longitude;
    public final PoiRecognizer.PoiCallback callback;

    public PoiFoundCallback(PoiRecognizer recognizer, double latitude, double longitude, PoiRecognizer.PoiCallback callback) {
        this.recognizer = recognizer;
        this.latitude = latitude;
        this.longitude = longitude;
        this.callback = callback;
    }

    @Override
    public void onPoiFound(String name) {
        recognizer.log("POI found: " + name);
        PoiRecognizer.saveLastLocation(recognizer, latitude, longitude, name);
        callback.onResult(name);
    }
}
