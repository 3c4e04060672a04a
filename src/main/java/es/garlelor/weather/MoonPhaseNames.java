/*
 * Builds a map from eight MoonPhase constants to their localized names, read from the string
 * resources of the given Context.
 */
package es.garlelor.weather;

import android.content.Context;

import es.garlelor.weather.WeatherManager.ForecastItem.MoonPhase;

import java.util.HashMap;

public class MoonPhaseNames extends HashMap<MoonPhase, String> {
    public MoonPhaseNames(Context context)
    {
        // Each name is read once, here, so the map keeps the texts of the resource configuration
        // in effect when it was built.
        put(MoonPhase.New, context.getResources().getString(R.string.mphase_new_moon));
        put(MoonPhase.WaxingCrescent, context.getResources().getString(R.string.mphase_waxing_crescent));
        put(MoonPhase.FirstQuarter, context.getResources().getString(R.string.mphase_first_quarter));
        put(MoonPhase.WaxingGibbous, context.getResources().getString(R.string.mphase_waxing_gibbous));
        put(MoonPhase.Full, context.getResources().getString(R.string.mphase_full_moon));
        put(MoonPhase.WaningGibbous, context.getResources().getString(R.string.mphase_waning_gibbous));
        put(MoonPhase.ThirdQuarter, context.getResources().getString(R.string.mphase_third_quarter));
        put(MoonPhase.WaningCrescent, context.getResources().getString(R.string.mphase_waning_crescent));
    }
}
