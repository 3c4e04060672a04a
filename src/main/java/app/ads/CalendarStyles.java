/*
 * Offers two constructors that fill the same seven final slots. One reads a context's calendar
 * theme and turns each attribute into a style object, plus a Paint tinted from a color attribute.
 * The other stores seven injected ad factories. It also offers an ad-manager builder that runs a
 * RemoteCreatorTask, and a static helper that reports a no-ads fallback event through the shared
 * AdsRegistry.
 */
package app.ads;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.os.Bundle;

import app.resources.AttrResolver;
import app.resources.ColorResources;
import app.styleable.Styleables;
import es.garlelor.weather.R;

// Holds either the ad components or the calendar styles, depending on the constructor used
public final class CalendarStyles {
    public final Object dayStyle;
    public final Object headerStyle;
    public final Object selectedStyle;
    public final Object todayStyle;
    public final Object yearSelectedStyle;
    public final Object yearStyle;
    public final Object yearTodayStyle;
    /**
     * Set only by the context constructor; the factory constructor leaves it null.
     */
    public Object stylePaint;

    public BannerAdManager newAdManager(Context context, AdapterCreator adapterCreator) {
        // The task is run with the context and false, and its result is cast to BannerAdManager,
        // so any other result type fails here with ClassCastException.
        return (BannerAdManager) new RemoteCreatorTask(context, adapterCreator).execute(context, false);
    }

    public CalendarStyles(Context context) {
        // Resolves the theme's materialCalendarStyle attribute to a style, with a class's
        // canonical name passed as an extra argument, then reads the Styleables.CALENDAR
        // attributes from that style.
        TypedArray attributes = context.obtainStyledAttributes(AttrResolver.resolve(context, R.attr.materialCalendarStyle, com.google.android.material.datepicker.f_2.class.getCanonicalName()), Styleables.CALENDAR);
        // Indexes into Styleables.CALENDAR map to slots: 3 day, 1 header, 2 selected and 4 today,
        // then 8, 7 and 9 for the year variants; an absent attribute gives resource id 0.
        this.dayStyle = com.google.android.material.datepicker.b_2.a(context, attributes.getResourceId(3, 0));
        this.headerStyle = com.google.android.material.datepicker.b_2.a(context, attributes.getResourceId(1, 0));
        this.selectedStyle = com.google.android.material.datepicker.b_2.a(context, attributes.getResourceId(2, 0));
        this.todayStyle = com.google.android.material.datepicker.b_2.a(context, attributes.getResourceId(4, 0));
        // Index 6 is read as a color state list, and its default color becomes the paint's color
        // below.
        ColorStateList colorStateList = ColorResources.getColorStateList(context, attributes, 6);
        this.yearSelectedStyle = com.google.android.material.datepicker.b_2.a(context, attributes.getResourceId(8, 0));
        this.yearStyle = com.google.android.material.datepicker.b_2.a(context, attributes.getResourceId(7, 0));
        this.yearTodayStyle = com.google.android.material.datepicker.b_2.a(context, attributes.getResourceId(9, 0));
        Paint paint = new Paint();
        this.stylePaint = paint;
        paint.setColor(colorStateList.getDefaultColor());
        // Recycling returns the TypedArray to the framework and makes it unusable, so it must come
        // after every read above.
        attributes.recycle();
    }

    /**
     * Fixed mapping from factories to slots, for example the banner factory into dayStyle and the
     * view-holder factory into headerStyle; code reading these slots must cast them back using the
     * same mapping.
     */
    public CalendarStyles(BannerFactory bannerFactory, InterstitialFactory interstitialFactory, NativeFactory nativeFactory, NativeViewFactory nativeViewFactory, ExecutorModule executorModule, RewardedFactory rewardedFactory, NativeViewHolderFactory nativeViewHolderFactory) {
        this.dayStyle = bannerFactory;
        this.selectedStyle = interstitialFactory;
        this.todayStyle = nativeFactory;
        this.yearSelectedStyle = nativeViewFactory;
        this.yearStyle = executorModule;
        this.yearTodayStyle = rewardedFactory;
        this.headerStyle = nativeViewHolderFactory;
    }

    /**
     * Builds a bundle with action no_ads_fallback and the given flow, and passes it to the
     * registry's reporter with the registry's version and the gmob-apps tag. AdsRegistry.instance
     * must be set first, or this throws NullPointerException.
     */
    public static void sendNoAdsFallback(Context context, String flow) {
        Bundle bundle = new Bundle();
        bundle.putString("action", "no_ads_fallback");
        bundle.putString("flow", flow);
        AdsRegistry registry = AdsRegistry.instance;
        registry.reporter.report(context, registry.versionInfo.version, "gmob-apps", bundle);
    }
}
