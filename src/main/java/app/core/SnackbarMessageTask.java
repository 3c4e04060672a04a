package app.core;

import android.view.View;

import com.google.android.material.snackbar.Snackbar;

import es.garlelor.weather.ActivityMain;
import es.garlelor.weather.OpenPlusClickListener;
import es.garlelor.weather.R;
import host.ActivityHolder;

public class SnackbarMessageTask implements Runnable {

    public final ActivityHolder host;

    public SnackbarMessageTask(ActivityHolder host) {
        this.host = host;
    }

    @Override
    public void run() {
        if (this.host.activityRef != null)
        {
            final ActivityMain.HostRef mainRef = (ActivityMain.HostRef) this.host.activityRef;
            View container = mainRef.activity.findViewById(R.id.messages_container);
            String text = mainRef.activity.getResourceString(R.string.remove_ads);
            // make walks up from the view to a CoordinatorLayout, else the content frame, else the
            // last FrameLayout seen, and throws IllegalArgumentException when there is none,
            // including when messages_container is not found.
            // Duration 0 is LENGTH_LONG.
            Snackbar snackbar = Snackbar.make(container, text, Snackbar.LENGTH_LONG);
            String actionLabel = mainRef.activity.getResourceString(R.string.how);
            OpenPlusClickListener clickListener = new OpenPlusClickListener(mainRef);
            // An empty or null label hides the action view and clears its listener, so no stale
            // click handler stays on it.
            snackbar.setAction(actionLabel, clickListener);
            snackbar.getView().setBackgroundColor(mainRef.activity.getResources().getColor(R.color.selected_background));
            // A snackbar already showing is dismissed first; this one shows once it is gone.
            snackbar.show();
        }
    }
}
