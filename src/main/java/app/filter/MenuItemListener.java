/*
 * Receives the MarkerStyle and the view of a clicked popup-menu row.
 */
package app.filter;

import android.view.View;

public interface MenuItemListener {
    boolean onMenuItemClick(MarkerStyle ms, View v);
}
