/*
 * Holds the child views of one country row in a RecyclerView and sends clicks on that row to the
 * start page activity. The constructor looks up the row's views only when the view type is not 2
 * and registers the holder as the click listener of the country layout. onClick reads the owning
 * adapter's activity and, when it is a HotelInfoStartPageActivity, passes it the clicked view
 * together with that view's tag.
 */
package app.hotel.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.clicks.ClickDispatcher;
import app.transport.CountryInfo;
import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoStartPageActivity;
import com.vontobelcoaching.guide.R;

public final class CountryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public final CityImageAdapter owner;
    public LinearLayout countryHeader;
    public TextView countryTitle;
    public LinearLayout citiesLayout;
    public LinearLayout goToCityLayout;
    public TextView goToCityText;
    public LayoutInflater inflater;
    public HorizontalScrollView imagesScroll;
    public LinearLayout imagesRow;
    public LinearLayout imagesList;
    public ImageView prevButton;
    public ImageView nextButton;
    public LinearLayout countryLayout;
    public CountryInfo country;
    public final ClickDispatcher clickDispatcher;

    /**
     * For view type 2 no view is looked up, so every view field stays null and no click listener
     * is set; callers must not touch these fields on such rows.
     */
    public CountryViewHolder(CityImageAdapter owner, View itemView, int type) {
        super(itemView);
        // The dispatcher is created before the type check, so it exists for every view type.
        clickDispatcher = new ClickDispatcher(this, 25);
        this.owner = owner;
        if (type != 2) {
            countryLayout = (LinearLayout) itemView.findViewById(R.id.countryLL);
            countryHeader = (LinearLayout) itemView.findViewById(R.id.countryHeaderBanner);
            countryTitle = (TextView) itemView.findViewById(R.id.countryHeaderTitle);
            citiesLayout = (LinearLayout) itemView.findViewById(R.id.horizontal_citiesLL);
            goToCityLayout = (LinearLayout) itemView.findViewById(R.id.goToCityLL);
            goToCityText = (TextView) itemView.findViewById(R.id.goToCityTV2);
            imagesScroll = (HorizontalScrollView) itemView.findViewById(R.id.imagesScrollView);
            imagesRow = (LinearLayout) itemView.findViewById(R.id.images_TL);
            imagesList = (LinearLayout) itemView.findViewById(R.id.imagesList);
            prevButton = (ImageView) itemView.findViewById(R.id.prevImageButton);
            nextButton = (ImageView) itemView.findViewById(R.id.nextImageButton);
            // Only countryLayout gets this listener, so onClick receives that view, and its tag is
            // what identifies the country.
            countryLayout.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        // The activity comes from the adapter rather than from the view, so the adapter must hold
        // the hosting activity.
        Activity activity = owner.activity;
        if (activity instanceof HotelInfoStartPageActivity) {
            HotelInfoStartPageActivity startPageActivity = (HotelInfoStartPageActivity) activity;
            // The tag is cast to String, so the country layout's tag must be a String or null; any
            // other tag type throws ClassCastException. Under any other activity the click is
            // ignored.
            startPageActivity.onItemClick(view, (String) view.getTag());
        }
    }
}
