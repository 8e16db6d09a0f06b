/*
 * Click listener that asks the owning fragment's host activity to hide the route list. The action
 * code is stored, but every click does the same thing.
 */
package app.ui;

import android.view.View;

public final class RouteListClickListener implements View.OnClickListener {
    public final int action;
    public final RouteListFragment owner;

    public RouteListClickListener(RouteListFragment owner, int action) {
        this.action = action;
        this.owner = owner;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        RouteListFragment.notifyHostActivity(this.owner);
    }
}
