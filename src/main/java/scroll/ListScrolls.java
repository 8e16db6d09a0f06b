/*
 * Scrolls a list view by y pixels through the platform's scrollListBy call.
 */
package scroll;

import android.widget.ListView;

public final class ListScrolls {
    private ListScrolls() {
    }

    public static void scrollListBy(ListView list, int y) {
        list.scrollListBy(y);
    }
}
