/*
 * Writes 0 to APP_REVIEW_RUNS through the owning listener's activity when the review request
 * fails; the exception is not examined.
 */
package app.billing;

import com.google.android.gms.tasks.OnFailureListener;

public class ReviewFailureCallback implements OnFailureListener {
    public final RequestReviewClickListener owner;

    public ReviewFailureCallback(RequestReviewClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onFailure(Exception e) {
        owner.activity.settings.putInt2("APP_REVIEW_RUNS", 0);
    }

}
