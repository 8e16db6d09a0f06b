// Stand-in for appcompat's CascadingMenuPopup.CascadingMenuInfo under its renamed name (androidx.appcompat.view.menu.h_2):
// one shown menu (menu) of a cascading popup, its window and its position.
package androidx.appcompat.view.menu;

public class h_2 {
    public final Object window;
    public final MenuBuilder menu;
    public final int position;

    public h_2(Object window, MenuBuilder menu, int position) {
        this.window = window;
        this.menu = menu;
        this.position = position;
    }
}
