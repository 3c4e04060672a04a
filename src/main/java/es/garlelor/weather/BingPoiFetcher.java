/*
 * Looks up the name of a natural point of interest at a coordinate through a location-recognition
 * web service, and hands the result to a callback. run performs the request and JSON parsing
 * synchronously on whatever thread executes it. An empty string reports that nothing was found.
 */
package es.garlelor.weather;

import java.util.Locale;

import org.json.JSONObject;

import app.core.HttpRequester;

public class BingPoiFetcher implements Runnable
{
    final public PoiSearch search;
    final public double latitude;
    final public double longitude;
    final public String apiKey;
    final public PoiSearch.PoiSearchCallback callback;
    
    public BingPoiFetcher(PoiSearch search, double latitude, double longitude, String apiKey, PoiSearch.PoiSearchCallback callback)
    {
        this.search = search;
        this.latitude = latitude;
        this.longitude = longitude;
        this.apiKey = apiKey;
        this.callback = callback;
    }
    
    @Override
    public void run()
    {
        HttpRequester request = new HttpRequester(2, search.logger, false);
        // Formatting with Locale.US and five decimals keeps '.' as the decimal separator, so 40.4
        // becomes 40.40000 in every locale.
        request.url = String.format(Locale.US, "https://dev.virtualearth.net/REST/v1/LocationRecog/%1.5f,%1.5f?c=%s&key=%s", latitude, longitude, search.locale, apiKey);
        
        HttpRequester.HttpResponse result = request.fetchText();
        
        // Each missing key below ends the lookup with an empty string. Any exception, such as
        // unparseable text or an empty array read at index 0, is caught and also gives an empty
        // string.
        try
        {
            JSONObject data = new JSONObject(result.text);
            
            if (!data.has("resourceSets"))
            {
                callback.onPoiFound("");
                return;
            }
            
            // Only the first element of each nested array is read.
            data = data.getJSONArray("resourceSets").getJSONObject(0);
            
            if (!data.has("resources"))
            {
                callback.onPoiFound("");
                return;
            }
            
            data = data.getJSONArray("resources").getJSONObject(0);
            
            if (!data.has("naturalPOIAtLocation"))
            {
                callback.onPoiFound("");
                return;
            }
            
            data = data.getJSONArray("naturalPOIAtLocation").getJSONObject(0);
            
            if (!data.has("entityName"))
            {
                callback.onPoiFound("");
                return;
            }
            
            callback.onPoiFound(data.getString("entityName"));
        }
        catch(Exception e)
        {
            callback.onPoiFound("");
        }
    }
}
