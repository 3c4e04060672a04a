package app.billing;

import android.content.Context;
import android.content.DialogInterface;

import es.garlelor.weather.ActivityMain;

/**
 * Starts the in-app review flow; the callback registered below handles the result.
 */
public class RequestReviewClickListener implements DialogInterface.OnClickListener {

    public final ActivityMain activity;

    public RequestReviewClickListener(ActivityMain activityMain) {
        activity = activityMain;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Context applicationContext = activity.getApplicationContext();
        // Uses the application context when one exists, otherwise the activity.
        Context context = applicationContext != null ? applicationContext : activity;
        final a6.d_2 reviewManager = new a6.d_2(new a6.g_2(context));
        a6.g_2 reviewService = reviewManager.a;
        z1.o_2 reviewLogger = a6.g_2.c;
        reviewLogger.f("requestInAppReview (%s)", reviewService.b);
        d6.m_2 request;
        // With no review service available, the request is failed at once with an error, so the
        // completion callback still runs.
        if (reviewService.a == null) {
            reviewLogger.c("Play Store app is either not installed or not the official version");
            v5.a_2 error = new v5.a_2(-1, 1);
            request = new d6.m_2<>();
            request.e(error);
        } else {
            d6.j_2 source = new d6.j_2<>();
            reviewService.a.b(new v5.g_2(reviewService, source, source), source);
            request = source.a;
        }
        request.a(new v2.h_2(this, reviewManager));
    }
}
