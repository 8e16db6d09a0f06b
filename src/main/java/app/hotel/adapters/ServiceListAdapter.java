/*
 * Shows services as collapsible cards, each with a title and a tinted icon; when expanded, a card
 * also shows an image, a plain-text description and a button to go to the service. The constructor
 * fixes the image height, creates one collapsed flag per service, and chooses grid or list image
 * loading from the per-destination view mode saved in preferences. Each bind reapplies margins,
 * images, expanded state and click listeners to the recycled holder. It reads expandedStates by
 * position, so that list must match services in length and order.
 */
package app.hotel.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.prefs.AppPreferences;
import app.ui.CommonServicesFragment;

import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.data.hotels.ServiceData;
import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.cyrotia.audioguide.ui.activities.hotels.HotelMultiClickListener;
import com.vontobelcoaching.guide.R;

import views.ViewInflater;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class ServiceListAdapter extends RecyclerView.Adapter {

    /**
     * Raw list whose elements must be ServiceData, since binding casts them.
     */
    public final List services;
    public final CommonServicesFragment callbacks;
    public final Activity activity;
    /**
     * A third of the services_list_width dimension; for example, 900 px gives 300.
     */
    public final int imageHeight;
    /**
     * One flag per service by position, all false at construction; the list is sized only here.
     */
    public final ArrayList<Boolean> expandedStates;
    public boolean gridMode;

    public ServiceListAdapter(List services, FragmentActivity activity, CommonServicesFragment callback) {

        this.services = services;
        this.callbacks = callback;
        this.activity = activity;
        float width = activity.getResources().getDimension(R.dimen.services_list_width);
        imageHeight = (int) (width / 3f);
        expandedStates = new ArrayList<>();
        for (int i = 0; i < services.size(); i++) {
            expandedStates.add(false);
        }

        // Grid mode applies only when the citiesViewMode map holds "100" for the current
        // destination id. Any other value, a missing entry or an empty destination id leaves list
        // mode.
        gridMode = false;
        //city view mode prefs
        String destId = AppPreferences.sInstance.getDestinationId();
        if (!destId.isEmpty()) {
            HashMap<String, String> itemsMap = AppPreferences.sInstance.getStringMap("citiesViewMode");
            if (itemsMap.get(destId) != null) {
                switch (itemsMap.get(destId)) {
                    case "100":
                        gridMode = true;
                        break;
                    default:
                        gridMode = false;
                }
            }
        }
    }


    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View v = ViewInflater.inflate(parent, R.layout.common_service_list_item_layout, parent, false);
        return new ServiceViewHolder(this, v);
    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final ServiceViewHolder inspiroView = (ServiceViewHolder) holder;
        final ServiceData srv = (ServiceData) services.get(position);

        // The position is stored as a String tag on both the go-to-service button and the header.
        inspiroView.goToServiceCard.setTag(position + "");

        inspiroView.headerLayout.setTag(position + "");

        //marginek
        ViewGroup.LayoutParams layoutParams = inspiroView.mainLayout.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) layoutParams;

            // Half a spacing on the sides, a full spacing below, and a full spacing above the
            // first row only. With spacingPx 20 that is 10, 20 and 20 px.
            marginParams.leftMargin = marginParams.rightMargin = AGActionBarActivity.spacingPx/2;
            marginParams.topMargin = 0;
            marginParams.bottomMargin = AGActionBarActivity.spacingPx;
            if(position==0){
                marginParams.topMargin = AGActionBarActivity.spacingPx;
            }
            inspiroView.mainLayout.requestLayout();
        }
        // The HTML description is reduced to plain text, dropping its markup.
        Spanned sp = Html.fromHtml(srv.getDescription());
        String desc = sp.toString();
        inspiroView.serviceDescriptionView.setText(desc);

        // The spinner placeholder is set at height 0, so a service with no image URL takes no
        // space. A URL restores imageHeight, and a returned drawable replaces the placeholder.
        final Drawable dhd = activity.getResources().getDrawable(R.drawable.spinner_frame_transparent);
        inspiroView.serviceImageView.setImageDrawable(dhd);
        inspiroView.serviceImageView.getLayoutParams().height = 0;
        String imgUrl = srv.getImageUrl();
        if (imgUrl != null && !imgUrl.isEmpty()) {
            Drawable bd;
            // Grid mode loads by name with an empty placeholder, while list mode loads the URL as
            // given; the icon below makes the same choice.
            if (gridMode) {
                bd = AppData.getInstance().getImageByName(
                        imgUrl, inspiroView.serviceImageView,
                        activity,
                        activity.getResources().getDrawable(R.drawable.empty), false);
            } else {
                bd = AppData.getInstance().getImageByUrlAsIsNotBackground(imgUrl, inspiroView.serviceImageView);
            }
            inspiroView.serviceImageView.getLayoutParams().height = imageHeight;
            if (bd != null) {
                inspiroView.serviceImageView.setImageDrawable(bd);
            }
        }

        // Cleared first so a recycled holder does not keep the previous service's icon when this
        // one has none.
        inspiroView.iconView.setImageDrawable(null);
        String iconStr = srv.getShortcutImageUrl();
        if (iconStr != null && !iconStr.isEmpty()) {
            Drawable bd;
            if (gridMode) {
                bd = AppData.getInstance().getImageByName(
                        iconStr, inspiroView.iconView,
                        activity,
                        activity.getResources().getDrawable(R.drawable.empty), false);
            } else {
                bd = AppData.getInstance().getImageByUrlAsIsNotBackground(iconStr, inspiroView.iconView);
            }
            if (bd != null) {
                inspiroView.iconView.setImageDrawable(bd);
            }
        }

        // Color.parseColor throws IllegalArgumentException on a string it cannot parse, so the
        // gallery color must be a valid color string such as #RRGGBB.
        inspiroView.iconView.setColorFilter(Color.parseColor(srv.getGalleryGradientBGColor()));

        inspiroView.serviceTitleView.setText(srv.getTitle());

        boolean expanded = expandedStates.get(position);

        if (expanded) {
            inspiroView.questionIconView.setImageResource(R.drawable.question_close);
        } else {
            inspiroView.questionIconView.setImageResource(R.drawable.question_7);
        }

        // Expanded rows show the image, description and button and use the close icon; collapsed
        // rows hide all three.
        int visibility = expanded ? View.VISIBLE : View.GONE;
        inspiroView.serviceImageView.setVisibility(visibility);
        inspiroView.serviceDescriptionView.setVisibility(visibility);
        inspiroView.goToServiceCard.setVisibility(visibility);

        //question
        inspiroView.questionMarkLayout.setVisibility(View.INVISIBLE);
        if (inspiroView.serviceDescriptionView.getText() != null && !inspiroView.serviceDescriptionView.getText().toString().trim().isEmpty()) {
            inspiroView.questionMarkLayout.setVisibility(View.VISIBLE);
            inspiroView.questionMarkLayout.setOnClickListener(new HotelMultiClickListener(position, 1, inspiroView));
        }

        // Taps on the card body and on the button use separate ServiceClickListener instances,
        // with codes 0 and 1.
        inspiroView.mainLayout.setOnClickListener(new ServiceClickListener(inspiroView, srv, 0));

        inspiroView.goToServiceCard.setOnClickListener(new ServiceClickListener(inspiroView, srv, 1));
    }

    @Override
    public final int getItemCount() {
        return services.size();
    }
}
