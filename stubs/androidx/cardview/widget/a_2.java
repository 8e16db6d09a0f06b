// Stand-in for cardview's CardView delegate under its renamed name (androidx.cardview.widget.a_2): a is the card's
// background drawable, b the card; a() sets its minimum size, b() its shadow padding.
package androidx.cardview.widget;

import android.graphics.drawable.Drawable;

public class a_2 implements c_2 {
    public Drawable a;
    public final CardView b;

    public a_2(CardView card) {
        this.b = card;
    }

    public void a(int minWidth, int minHeight) {
        b.setMinimumWidth(minWidth);
        b.setMinimumHeight(minHeight);
    }

    public void b(int left, int top, int right, int bottom) {
        b.setPadding(left, top, right, bottom);
    }
}
