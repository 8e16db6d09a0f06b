// Stand-in for cardview's CardView delegate under its renamed name (androidx.cardview.widget.a_2): mCardBackground is
// the card's background drawable, cardView the card; setMinWidthHeightInternal() sets its minimum size,
// setShadowPadding() its shadow padding.
package androidx.cardview.widget;

import android.graphics.drawable.Drawable;

public class a_2 implements c_2 {
    public Drawable mCardBackground;
    public final CardView cardView;

    public a_2(CardView card) {
        this.cardView = card;
    }

    public void setMinWidthHeightInternal(int minWidth, int minHeight) {
        cardView.setMinimumWidth(minWidth);
        cardView.setMinimumHeight(minHeight);
    }

    public void setShadowPadding(int left, int top, int right, int bottom) {
        cardView.setPadding(left, top, right, bottom);
    }
}
