/*
 * Opens ActivityPlus from the activity held by the given PlusHolder when its view is clicked.
 */
package es.garlelor.weather;

import android.content.Intent;
import android.view.View;

public class OpenPlusClickListener implements View.OnClickListener {

    public OpenPlusClickListener(ActivityMain.PlusHolder owner) {
        this.owner = owner;
    }

    public final ActivityMain.PlusHolder owner;

    @Override
    public void onClick(View v) {
        owner.activity.startActivity(new Intent(owner.activity, ActivityPlus.class));
    }

}
