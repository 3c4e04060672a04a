package app.billing;

/**
 * When the review flow completes, the counter is set to -1.
 */
public class ReviewCompleteCallback implements d6.a_2<Void> {
    public final RequestReviewClickListener owner;

    public ReviewCompleteCallback(RequestReviewClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void a(d6.m_2 task) {
        owner.activity.settings.putInt2("APP_REVIEW_RUNS", -1);
    }
}
