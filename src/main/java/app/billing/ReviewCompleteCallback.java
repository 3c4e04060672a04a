/*
 * Runs when the launched review flow completes, whatever its outcome, and writes -1 to
 * APP_REVIEW_RUNS in the main activity's settings, reached through the owning click listener.
 */
package app.billing;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public class ReviewCompleteCallback implements OnCompleteListener<Void> {
    public final RequestReviewClickListener owner;

    public ReviewCompleteCallback(RequestReviewClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onComplete(Task<Void> task) {
        owner.activity.settings.putInt2("APP_REVIEW_RUNS", -1);
    }
}
