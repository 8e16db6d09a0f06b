/*
 * Fits a title's text size to its width once, after a layout pass, then unregisters itself. It
 * measures the text at a maximum size, keeps that size if the text fits, and otherwise scales the
 * size down in proportion to the overflow. Mode 0 serves filter rows, whose adapter sets the
 * maximum and a lower bound; any other mode serves HotelInfoViewHolder rows, whose owner's
 * sizeMode sets the maximum, with no lower bound.
 */
package app.hotel.adapters;

import android.graphics.Paint;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyrotia.audioguide.AGApplication;

public final class TextSizeAdjuster implements View.OnLayoutChangeListener {
    public final int mode;
    /**
     * This is cast to FilterItemHolder in mode 0 and to HotelInfoViewHolder otherwise, so the mode
     * must match the holder type.
     */
    public final RecyclerView.ViewHolder holder;

    public TextSizeAdjuster(RecyclerView.ViewHolder holder, int mode) {
        this.mode = mode;
        this.holder = holder;
    }

    // Shrinks the text size once the view is laid out so that the text fits the available width
    @Override
    public final void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        switch (this.mode) {
            case 0: {
                TextView textView = (TextView) v;
                String text = HotelServicesFirstPageAdapter.wrapAtMiddleSpace(textView.getText().toString());
                // The width left for text inside the padding, in pixels.
                int availableWidth = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
                Paint textPaint = new TextPaint();
                // scaledDensity turns sp into pixels and includes the user's font scale.
                float density = AGApplication.instance.getResources().getDisplayMetrics().scaledDensity;
                float maxTextSize = 14f * density;
                RecyclerView.ViewHolder viewHolder = this.holder;
                FilterItemHolder holder = (FilterItemHolder) viewHolder;
                // Any positive displayMode raises the maximum from 14 sp to 18 sp.
                if (holder.adapter.displayMode > 0) {
                    maxTextSize = 18f * density;
                }
                textPaint.setTextSize(maxTextSize);

                float textWidth = textPaint.measureText(text);
                if (textWidth < availableWidth) {
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, maxTextSize);
                } else {
                    // Width is taken to grow linearly with size, and half a pixel is taken off as
                    // margin; e.g. with scaledDensity 2, a maximum of 28 px, text 280 px wide and
                    // 250 px available gives 24.5 px, which is 12.25 sp.
                    float adjustedSize = maxTextSize * availableWidth / textWidth;
                    adjustedSize -= 0.5f;
                    float sizeInSp = adjustedSize / density;
                    if (holder.adapter.displayMode == 0) {
                        // Below the floor, the size is clamped: with 200 px available, the same
                        // text would get 19.5 px, or 9.75 sp, so 12 sp is used.
                        if (sizeInSp < 12) {
                            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                        } else {
                            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, adjustedSize);
                        }
                    } else {
                        if (sizeInSp < 16) {
                            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                        } else {
                            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, adjustedSize);
                        }
                    }
                }
                // Removing the listener makes the fit run only on the first layout change after
                // each registration.
                v.removeOnLayoutChangeListener(this);
                break;
            }
            default: {
                TextView textView = (TextView) v;
                String text3 = HotelServicesFirstPageAdapter.wrapAtMiddleSpace(textView.getText().toString());
                int availableWidth = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
                Paint textPaint = new TextPaint();
                float density2 = AGApplication.instance.getResources().getDisplayMetrics().scaledDensity;
                float maxTextSize2 = 16f * density2;
                // A sizeMode of 2 raises the maximum from 16 sp to 24 sp.
                if (((HotelInfoViewHolder) this.holder).owner.sizeMode == 2) {
                    maxTextSize2 = 24f * density2;
                }
                textPaint.setTextSize(maxTextSize2);

                float textWidth2 = textPaint.measureText(text3);
                if (textWidth2 < availableWidth) {
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, maxTextSize2);
                } else {
                    float adjustedSize2 = maxTextSize2 * availableWidth / textWidth2;
                    adjustedSize2 -= 0.5f;
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, adjustedSize2);
                }
                v.removeOnLayoutChangeListener(this);
                break;
            }
        }
    }
}
