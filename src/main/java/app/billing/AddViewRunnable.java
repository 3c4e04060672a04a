/*
 * Runnable that appends one child view to a LinearLayout when it runs. This lets the change be
 * handed to Activity.runOnUiThread, because Android lets only the UI thread change a view
 * hierarchy.
 */
package app.billing;

import android.view.View;
import android.widget.LinearLayout;

public final class AddViewRunnable implements Runnable {
    public final int mode;
    public final LinearLayout layout;
    public final View child;

    public AddViewRunnable(LinearLayout layout, View child, int mode) {
        this.mode = mode;
        this.layout = layout;
        this.child = child;
    }

    @Override
    public final void run() {
        // Both cases make the same addView call, so for any mode value the child ends up after the
        // layout's existing children.
        switch (mode) {
            case 0:
                this.layout.addView(this.child);
                break;
            default:
                this.layout.addView(this.child);
                break;
        }
    }
}
