/*
 * Click handler that asks the main activity for its faq URL and opens it in ActivityBrowser,
 * passing the URL under the url extra.
 */
package app.billing;

import android.content.Intent;
import android.view.View;

import es.garlelor.weather.ActivityBrowser;
import es.garlelor.weather.ActivityMain;

public class FaqClickListener implements View.OnClickListener {

    public final ActivityMain activity;

    public FaqClickListener(ActivityMain activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        String faqLink = activity.getUrl("faq");
        Intent brIntent = new Intent(activity, ActivityBrowser.class);
        brIntent.putExtra("url", faqLink);
        activity.startActivity(brIntent);
    }

}
