// Stand-in for appcompat's MenuItemImpl under its renamed name (androidx.appcompat.view.menu.q_2).
package androidx.appcompat.view.menu;

import android.view.MenuItem;

public interface q_2 extends MenuItem {
}
