package app.billing;

/**
 * If the review request fails, the run counter is reset to 0.
 */
public class ReviewFailureCallback implements d6.b_2 {
    public final RequestReviewClickListener owner;

    public ReviewFailureCallback(RequestReviewClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void a(Exception e) {
        owner.activity.settings.putInt2("APP_REVIEW_RUNS", 0);
    }

}
