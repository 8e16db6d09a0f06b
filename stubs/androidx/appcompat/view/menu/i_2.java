// Stand-in for appcompat's CascadingMenuPopup under its renamed name (androidx.appcompat.view.menu.i_2): g is the
// submenu-hover handler, j the menus shown (h_2).
package androidx.appcompat.view.menu;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class i_2 {
    public final Handler g = new Handler(Looper.getMainLooper());
    public final List<h_2> j = new ArrayList<>();
}
