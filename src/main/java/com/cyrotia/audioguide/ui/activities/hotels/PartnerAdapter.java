/*
 * RecyclerView adapter that shows partner cards for the partner loading activity. It sizes each
 * card from the screen width once at construction and styles it per screen size class at bind
 * time. The constructor computes itemWidth, which the view holders read to set card and title
 * heights. Binding fills the holder's partner, image and title, then adjusts the margin and text
 * size. All items use one view type and one layout.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.vontobelcoaching.guide.R;

import app.log.Logger2;
import views.ViewInflater;

import java.util.List;

/**
 * Adapter for hotel partners list
 * 
 */
public final class PartnerAdapter extends RecyclerView.Adapter {
        
    /**
     * Last tap time of partner item to open it 
     */
    public long lastClickTime;
    
    /**
     * Parent activity
     */
    public final HotelInfoStartPageLoadPartnerActivity activity;
    
    /**
     * Partner items list
     */
    public final List items;
    
    /**
     * Current screen display metrics that is needed for computing items dimensions
     */
    public final DisplayMetrics displayMetrics;
    
    /**
     * Size of the list items as calculated from display metrics
     */
    public final float itemWidth;
    
    /**
     * The activity argument is kept as the click target, while act only supplies resources for the
     * display metrics.
     */
    public PartnerAdapter(HotelInfoStartPageLoadPartnerActivity activity, Activity act, List items) {
        
        this.activity = activity;
        this.items = items;
        this.displayMetrics = act.getResources().getDisplayMetrics();
        // width of an image
        float screenWidthDp = displayMetrics.widthPixels / displayMetrics.density;
        float cardMarginDp = 36;
        float distanceDp = ((screenWidthDp - cardMarginDp) * displayMetrics.density);
        if (AGActionBarActivity.screenSize == 2) {
            cardMarginDp += 32;
            distanceDp = ((screenWidthDp - cardMarginDp) * displayMetrics.density);
        }
        else if (AGActionBarActivity.screenSize == 1) {
            cardMarginDp += 20;
            distanceDp = ((screenWidthDp - cardMarginDp) * displayMetrics.density);
        }
        itemWidth = distanceDp*0.667f;
    }
        
    @Override
    public int getItemViewType(int position) {
        return 0;
    }
    
    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final PartnerViewHolder partnerViewHolder = (PartnerViewHolder) holder;
        final TextView title = partnerViewHolder.titleView;
        final View card = partnerViewHolder.card;
        final PartnerAdapter adapter = partnerViewHolder.adapter;
        ImageView image = partnerViewHolder.imageView;
        
        try {
            // Items are cast to PartnerItem, so the list must hold only that type. Any exception
            // during binding is caught and logged rather than crashing the list.
            partnerViewHolder.partner = (PartnerItem) adapter.items.get(position);
            float paddings = 18f;
            if (AGActionBarActivity.screenSize == 2) {
                paddings = 34f;
            } else if (AGActionBarActivity.screenSize == 1) {
                paddings = 28f;
            }
            ViewGroup.LayoutParams layoutParams = card.getLayoutParams();
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams)layoutParams;
                // The bottom margin is 18 dp by default, 34 dp for class 2 and 28 dp for class 1,
                // converted to pixels.
                mlp.bottomMargin = (int)(paddings * adapter.displayMetrics.density);
                card.requestLayout();
            }
            // Clears every image source first so a recycled view does not keep showing the
            // previous partner's picture.
            image.setImageResource(0);
            image.setImageDrawable(null);
            image.setImageURI(null);
            Drawable background = AppData.getInstance().getImageByName(partnerViewHolder.partner.imageName, image);
            if(background != null) {
                image.setImageDrawable(background);
            }
            final String titleText = partnerViewHolder.partner.title;
            title.setText(titleText);
            // Text size is 18, or 14 for titles over 22 characters. Class 2 overrides this with
            // 40, or 36 past 30 characters; class 1 uses 34, or 28 past 26 characters.
            float textSize = 18f;
            if (titleText.length() > 22) {
                textSize = 14f;
            }
            if (AGActionBarActivity.screenSize == 2) {
                textSize = 40f;
                if (titleText.length() > 30) {
                    textSize = 36f;
                }
            } else if (AGActionBarActivity.screenSize == 1) {
                textSize = 34f;
                if (titleText.length() > 26) {
                    textSize = 28f;
                }
            }
            title.setTextSize(textSize);
        } catch (Exception ex) {
            Logger2.logErrorWithCause("HotelInfoStartPageLoadPartnerActivity", "Exception!!!", ex);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        final View v = ViewInflater.inflate(parent, R.layout.grid_item_load_partner, parent, false);
        switch (type) {
        default:
            return new PartnerViewHolder(this, v);
        }
    }
}
