// Stand-in for cardview's CardViewImpl under its renamed name (androidx.cardview.widget.d_2): what a card
// implementation does to a card (radius, elevation, background, sizes).
package androidx.cardview.widget;

import android.content.Context;
import android.content.res.ColorStateList;

public interface d_2 {
    void initialize(a_2 card, Context context, ColorStateList background, float radius, float elevation, float maxElevation);

    void setRadius(c_2 card, float radius);

    float getRadius(c_2 card);

    float getMinWidth(c_2 card);

    float getMinHeight(c_2 card);

    void setElevation(c_2 card, float elevation);

    float getElevation(c_2 card);

    void setMaxElevation(c_2 card, float maxElevation);

    float getMaxElevation(c_2 card);

    void onCompatPaddingChanged(c_2 card);

    void onPreventCornerOverlapChanged(c_2 card);

    void updatePadding(c_2 card);

    void setBackgroundColor(c_2 card, ColorStateList color);

    ColorStateList getBackgroundColor(c_2 card);
}
