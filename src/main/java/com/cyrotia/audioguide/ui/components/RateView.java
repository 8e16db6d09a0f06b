/*
 * Shows a row of five star images for choosing a rating, and tints them to show the stored value.
 * The constructor inflates the star layout and gives each star its own click listener, built with
 * this view and the star's position. setRating stores the value and recolors all five stars in one
 * pass.
 */
package com.cyrotia.audioguide.ui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.vontobelcoaching.guide.R;

import app.transport.RateClickListener;

public class RateView extends LinearLayout {
    public int rating = NO_RATING;
    public ImageView star1;
    public ImageView star2;
    public ImageView star3;
    public ImageView star4;
    public ImageView star5;

    public static final int NO_RATING = 0;

    public RateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_rate_view, this);

        // In the layout editor's preview the constructor stops here, so the star fields stay null
        // and no listeners are attached.
        if(isInEditMode()) return;

        star1 = (ImageView) findViewById(R.id.imageRate1);
        star2 = (ImageView) findViewById(R.id.imageRate2);
        star3 = (ImageView) findViewById(R.id.imageRate3);
        star4 = (ImageView) findViewById(R.id.imageRate4);
        star5 = (ImageView) findViewById(R.id.imageRate5);
        
        // These positions run from 0 to 4, one less than the 1-to-5 values that setRating compares
        // against.
        star1.setOnClickListener(new RateClickListener(this, 0));
        star2.setOnClickListener(new RateClickListener(this, 1));
        star3.setOnClickListener(new RateClickListener(this, 2));
        star4.setOnClickListener(new RateClickListener(this, 3));
        star5.setOnClickListener(new RateClickListener(this, 4));
    }

    public int getRating() {
        return rating;
    }

    public void setRating(int rating) {
        this.rating = rating;
        int color;
        // Only the star whose number equals the rating gets its own color, and every other star
        // gets rating_disabled. For example, rating 3 tints star3 with rating_3, while 0 or any
        // value outside 1 to 5 disables all five.
        color = getResources().getColor(rating == 1 ? R.color.rating_1 : R.color.rating_disabled);
        star1.setColorFilter(color);
        color = getResources().getColor(rating == 2 ? R.color.rating_2 : R.color.rating_disabled);
        star2.setColorFilter(color);
        color = getResources().getColor(rating == 3 ? R.color.rating_3 : R.color.rating_disabled);
        star3.setColorFilter(color);
        color = getResources().getColor(rating == 4 ? R.color.rating_4 : R.color.rating_disabled);
        star4.setColorFilter(color);
        color = getResources().getColor(rating == 5 ? R.color.rating_5 : R.color.rating_disabled);
        star5.setColorFilter(color);
    }
}
