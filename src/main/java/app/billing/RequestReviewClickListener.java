package app.billing;

import android.content.Context;
import android.content.DialogInterface;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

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
        final ReviewManager reviewManager = ReviewManagerFactory.create(context);
        // With no review service available, the request fails with an error, so the completion
        // callback still runs.
        Task<ReviewInfo> request = reviewManager.requestReviewFlow();
        request.addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
            @Override
            public void onComplete(Task<ReviewInfo> task) {
                // A granted request starts the review flow, whose end sets the counter to -1; a
                // failed one resets the counter to 0.
                if (task.isSuccessful()) {
                    reviewManager.launchReviewFlow(activity, task.getResult())
                            .addOnCompleteListener(new ReviewCompleteCallback(RequestReviewClickListener.this));
                } else {
                    new ReviewFailureCallback(RequestReviewClickListener.this).onFailure(task.getException());
                }
            }
        });
    }
}
