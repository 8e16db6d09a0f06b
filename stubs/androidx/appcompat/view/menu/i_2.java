// Stand-in for appcompat's CascadingMenuPopup under its renamed name (androidx.appcompat.view.menu.i_2): mSubMenuHoverHandler
// is the submenu-hover handler, mShowingMenus the menus shown (h_2).
package androidx.appcompat.view.menu;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class i_2 {
    public final Handler mSubMenuHoverHandler = new Handler(Looper.getMainLooper());
    public final List<h_2> mShowingMenus = new ArrayList<>();
}
