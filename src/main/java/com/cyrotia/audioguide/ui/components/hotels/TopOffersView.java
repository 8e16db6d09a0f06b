/*
 * Shows a top-offers panel with previous and next image buttons, each wired to a
 * TopOffersNavListener with code 0 or 1. The current page index survives recreation through a
 * SavedState that wraps the superclass state and carries the page as an int.
 */
package com.cyrotia.audioguide.ui.components.hotels;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.filter.TopOffersNavListener;

import com.vontobelcoaching.guide.R;

import java.util.ArrayList;

public class TopOffersView extends RelativeLayout {
    public final Animation fadeAnimation;
    public int currentPage;

    @Override
    public final Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        // The superclass state is wrapped so the RelativeLayout state is kept alongside the page.
        SavedState state = new SavedState(superState);
        state.position = this.currentPage;
        return state;
    }

    @Override
    public final void onRestoreInstanceState(Parcelable state) {
        // The cast expects the state returned by onSaveInstanceState. The wrapped superclass state
        // is handed back before the page is read.
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        this.currentPage = ss.position;
    }

    public static class SavedState extends BaseSavedState {
        public int position;

        /**
         * Android uses this creator to rebuild the state from a Parcel.
         */
        public static final Creator<SavedState> CREATOR = new SavedStateCreator();

        public SavedState(Parcelable superState) {
            super(superState);
        }

        @Override
        public final void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(this.position);
        }

        public SavedState(Parcel in) {
            super(in);
        }
    }

    public TopOffersView(Context context, AttributeSet attrs) {
        super(context, attrs);
        new ArrayList<>();
        // The fade animation is loaded once, before inflation, and reused on each click.
        this.fadeAnimation = AnimationUtils.loadAnimation(this.getContext(), R.anim.alpha);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_top_offers_view, this);
        // In layout preview the button listeners are not attached.
        if (!this.isInEditMode()) {
            RelativeLayout topOffersLayout = (RelativeLayout) this.findViewById(R.id.topOffersLayout);
            RecyclerView topOffersRecyclerView = (RecyclerView) this.findViewById(R.id.topOffersRecyclerView);
            ImageView prevImageButton = this.findViewById(R.id.prevImageButton);
            prevImageButton.setOnClickListener(new TopOffersNavListener(this, 0));
            ImageView nextImageButton = this.findViewById(R.id.nextImageButton);
            nextImageButton.setOnClickListener(new TopOffersNavListener(this, 1));
        }
    }

    public void prevButtonClick(View v) {
    }

    public void nextButtonClick(View v) {
        v.startAnimation(this.fadeAnimation);
        throw null;
    }
}
