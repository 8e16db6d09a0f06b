/*
 * Shows a single icon for a rating from 1 to 5, and hides itself for any other value. The
 * constructor inflates a layout with one image and looks that image up. setRating stores the value
 * and picks the tint color and the drawable that both match it.
 */
package com.cyrotia.audioguide.ui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.vontobelcoaching.guide.R;

public class RatingIconView extends LinearLayout {
    public int rating = RateView.NO_RATING;
    public ImageView ratingImage;


    public RatingIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_rating_icon_view, this);

        // In the layout editor's preview the lookup is skipped, so ratingImage stays null there.
        if(isInEditMode()) return;

        ratingImage = (ImageView) findViewById(R.id.imageRating);
    }

    public int getRating() {
        return rating;
    }

    public void setRating(int rating) {
        this.rating = rating;
        // The view is hidden first, so only the cases below make it visible again. NO_RATING (0),
        // negative values and values above 5 match no case and leave the view GONE.
        setVisibility(GONE);
        int color;
        switch (rating) {
            case 1:
                setVisibility(VISIBLE);
                // Each case pairs the rating color with the icon of the same number. For example,
                // rating 4 shows the ic_rate_4 drawable tinted with rating_4.
                color = getResources().getColor(R.color.rating_1);
                ratingImage.setColorFilter(color);
                ratingImage.setImageResource(R.drawable.ic_rate_1_black_24dp_wrapper);
                break;
            case 2:
                setVisibility(VISIBLE);
                color = getResources().getColor(R.color.rating_2);
                ratingImage.setColorFilter(color);
                ratingImage.setImageResource(R.drawable.ic_rate_2_black_24dp_wrapper);
                break;
            case 3:
                setVisibility(VISIBLE);
                color = getResources().getColor(R.color.rating_3);
                ratingImage.setColorFilter(color);
                ratingImage.setImageResource(R.drawable.ic_rate_3_black_24dp_wrapper);
                break;
            case 4:
                setVisibility(VISIBLE);
                color = getResources().getColor(R.color.rating_4);
                ratingImage.setColorFilter(color);
                ratingImage.setImageResource(R.drawable.ic_rate_4_black_24dp_wrapper);
                break;
            case 5:
                setVisibility(VISIBLE);
                color = getResources().getColor(R.color.rating_5);
                ratingImage.setColorFilter(color);
                ratingImage.setImageResource(R.drawable.ic_rate_5_black_24dp_wrapper);
                break;
        }
    }
}
