// Stand-in for cardview's CardViewImpl under its renamed name (androidx.cardview.widget.d_2): what a card
// implementation does to a card (radius, elevation, background, sizes).
package androidx.cardview.widget;

import android.content.Context;
import android.content.res.ColorStateList;

public interface d_2 {
    void o(a_2 card, Context context, ColorStateList background, float radius, float elevation, float maxElevation);

    void a(c_2 card, float radius);

    float c(c_2 card);

    float z(c_2 card);

    float n(c_2 card);

    void e(c_2 card, float elevation);

    float i(c_2 card);

    void C(c_2 card, float maxElevation);

    float u(c_2 card);

    void v(c_2 card);

    void r(c_2 card);

    void x(c_2 card);

    void A(c_2 card, ColorStateList color);

    ColorStateList j(c_2 card);
}
