/*
 * Provides a clickable text span. On click it colours its start..end range violet in the shared
 * SpannableString, sets the text on the TextView again, and then asks the activity to open the
 * load-partner screen. The activity must be a HotelInfoQRScanPreliminaryActivity, or the casts
 * fail.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.vontobelcoaching.guide.R;

public final class LoadPartnerClickableSpan extends ClickableSpan {
    public final AsyncTaskActivity activity;
    public final SpannableString text;
    public final int start;
    public final int end;
    public final TextView textView;

    public LoadPartnerClickableSpan(AsyncTaskActivity activity, SpannableString text, int start, int end, TextView textView) {
        this.activity = activity;
        this.text = text;
        this.start = start;
        this.end = end;
        this.textView = textView;
    }

    @Override
    public void onClick(View widget) {
        // Uses the deprecated theme-less getColor, which resolves the colour from resources only.
        int color = ((HotelInfoQRScanPreliminaryActivity) activity).getResources().getColor(R.color.color_violet);
        // Text inserted at either edge of the range is not coloured.
        text.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);  // not Spanned.SPAN_INCLUSIVE_EXCLUSIVE

        // Setting the text again makes the view show the span just added.
        textView.setText(text);
        ((HotelInfoQRScanPreliminaryActivity) activity).onClickGoToLoadPartner(widget);
    }
}
