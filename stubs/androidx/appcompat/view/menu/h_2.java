// Stand-in for appcompat's CascadingMenuPopup.CascadingMenuInfo under its renamed name (androidx.appcompat.view.menu.h_2):
// one shown menu (b) of a cascading popup and its position (c).
package androidx.appcompat.view.menu;

public class h_2 {
    public final Object a;
    public final MenuBuilder b;
    public final int c;

    public h_2(Object window, MenuBuilder menu, int position) {
        this.a = window;
        this.b = menu;
        this.c = position;
    }
}
