// Stand-in for appcompat's MenuItemHoverListener under its renamed name (androidx.appcompat.widget.w2_2):
// w() when the pointer leaves an item, d() when it enters one.
package androidx.appcompat.widget;

import android.view.MenuItem;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.q_2;

public interface w2_2 {
    void w(MenuBuilder menu, MenuItem item);

    void d(MenuBuilder menu, q_2 item);
}
