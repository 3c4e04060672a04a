package app.core;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.snackbar.SnackbarContentLayout;
import com.google.android.material.snackbar.SnackbarManager;

import actions.SnackbarActionListener;
import es.garlelor.weather.ActivityMain;
import es.garlelor.weather.OpenPlusClickListener;
import es.garlelor.weather.R;
import host.ActivityHolder;
import tasks.Task;

public class SnackbarMessageTask extends Task {

    public final ActivityHolder host;

    public SnackbarMessageTask(ActivityHolder host) {
        super(1);
        this.host = host;
    }

    @Override
    public void run() {
        if (this.host.activityRef != null)
        {
            final ActivityMain.HostRef mainRef = (ActivityMain.HostRef) this.host.activityRef;
            View findViewById = mainRef.activity.findViewById(R.id.messages_container);
            String text = mainRef.activity.getLocalizedString(R.string.remove_ads);
            int[] styleAttrs = Snackbar.SNACKBAR_CONTENT_STYLE_ATTRS;
            ViewGroup viewGroup = null;
            // Walk up to a CoordinatorLayout, else the content frame, else the last FrameLayout seen
            while (true) {
                if (findViewById instanceof CoordinatorLayout) {
                    viewGroup = (ViewGroup) findViewById;
                    break;
                }
                if (findViewById instanceof FrameLayout) {
                    // 16908290 is the id of the activity's content frame, so the walk stops there
                    // and does not climb into the window decor.
                    if (findViewById.getId() == 16908290) {
                        viewGroup = (ViewGroup) findViewById;
                        break;
                    }
                    // A plain FrameLayout is kept as the fallback, but the walk goes on upward in
                    // case a CoordinatorLayout or the content frame sits higher.
                    viewGroup = (ViewGroup) findViewById;
                }
                View view = findViewById;
                if (view != null) {
                    ViewParent viewParent = view.getParent();
                    findViewById = viewParent instanceof View ? (View) viewParent : null;
                } else {
                    break;
                }
            }
            // Reached only when neither the start view nor any ancestor is a FrameLayout or
            // CoordinatorLayout, including when messages_container is not found.
            if (viewGroup == null) {
                throw new IllegalArgumentException("No suitable parent found from the given view. Please provide a valid view.");
            }
            Context context = viewGroup.getContext();
            LayoutInflater from = LayoutInflater.from((Context) context);
            TypedArray obtainStyledAttributes = context.obtainStyledAttributes(Snackbar.SNACKBAR_CONTENT_STYLE_ATTRS);
            // Both style attributes must resolve for the Material layout to be used; if either is
            // missing, the older design layout is inflated.
            boolean hasContentStyle = obtainStyledAttributes.getResourceId(0, -1) != -1 && obtainStyledAttributes.getResourceId(1, -1) != -1;
            obtainStyledAttributes.recycle();
            SnackbarContentLayout contentLayout = (SnackbarContentLayout) from.inflate(hasContentStyle ? R.layout.mtrl_layout_snackbar_include : R.layout.design_layout_snackbar_include, viewGroup, false);
            Snackbar snackbar = new Snackbar(context, viewGroup, contentLayout, contentLayout);
            ((SnackbarContentLayout) snackbar.view.getChildAt(0)).getMessageView().setText(text);
            // Duration 0 is kept as is and passed to the manager as the record's duration.
            snackbar.duration = 0;
            String string = mainRef.activity.getLocalizedString(R.string.how);
            OpenPlusClickListener clickListener = new OpenPlusClickListener(mainRef);
            TextView textView = ((SnackbarContentLayout)snackbar.view.getChildAt(0)).getActionView();
            // An empty or null label hides the action view and clears its listener, so no stale
            // click handler stays on it.
            if (!TextUtils.isEmpty((CharSequence)string)) {
                snackbar.hasAction = true;
                textView.setVisibility(0);
                textView.setText((CharSequence)string);
                textView.setOnClickListener(new SnackbarActionListener(snackbar, clickListener));
            }
            else {
                textView.setVisibility(8);
                textView.setOnClickListener((View.OnClickListener)null);
                snackbar.hasAction = false;
            }
            snackbar.view.setBackgroundColor(mainRef.activity.getResources().getColor(R.color.selected_background));
            SnackbarManager manager = SnackbarManager.getInstance();
            int i = snackbar.getDuration();
            SnackbarManager.Callback managerCallback = snackbar.managerCallback;
            // Queue the snackbar the same way the manager's show does
            synchronized (manager.lock) {
                // If this snackbar is already showing, only its duration and timeout are reset and
                // nothing new is queued.
                if (manager.isCurrentSnackbarLocked(managerCallback)) {
                    SnackbarManager.SnackbarRecord current = manager.currentSnackbar;
                    current.duration = i;
                    // Removing the messages tied to the current record cancels its old timeout
                    // before a new one is scheduled.
                    manager.handler.removeCallbacksAndMessages((Object)current);
                    manager.scheduleTimeoutLocked(manager.currentSnackbar);
                    return;
                }
                if (manager.isNextSnackbarLocked(managerCallback)) {
                    manager.nextSnackbar.duration = i;
                } else {
                    manager.nextSnackbar = new SnackbarManager.SnackbarRecord(i, managerCallback);
                }
                SnackbarManager.SnackbarRecord showing = manager.currentSnackbar;
                // When a snackbar is showing and the cancel request succeeds, the next one is
                // shown later, once the current one is dismissed.
                if (showing != null && manager.cancelSnackbarLocked(showing, 4)) {
                    return;
                }
                manager.currentSnackbar = null;
                manager.showNextSnackbarLocked();
                return;
            }
        }
    }
}
