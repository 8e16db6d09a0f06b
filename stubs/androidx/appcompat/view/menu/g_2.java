// Stand-in for appcompat's cascading-menu hover runnable under its renamed name (androidx.appcompat.view.menu.g_2):
// closes the next shown menu, then opens the hovered item's submenu.
package androidx.appcompat.view.menu;

import android.view.MenuItem;

public class g_2 implements Runnable {
    private final Object owner;
    private final h_2 next;
    private final MenuItem item;
    private final MenuBuilder menu;

    public g_2(Object owner, h_2 next, MenuItem item, MenuBuilder menu, int kind) {
        this.owner = owner;
        this.next = next;
        this.item = item;
        this.menu = menu;
    }

    @Override
    public void run() {
        if (next != null) {
            next.menu.close(false);
        }
        if (item.isEnabled() && item.hasSubMenu()) {
            menu.performItemAction(item, 4);
        }
    }
}
