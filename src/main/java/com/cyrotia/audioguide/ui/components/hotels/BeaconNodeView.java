/*
 * Shows one node as a compact card. setNode looks up the node by id, fills in the title and an
 * icon from the node's first main image, and collapses the image, description, service card and
 * question mark. The main layout and the go-to-service card each get a BeaconNodeClickListener,
 * with 0 and 1 respectively. The static openNode turns a click into navigation through the hosting
 * AGActionBarActivity, so the view's context must be that activity. lastClickTime carries over
 * between clicks and limits openNode to one navigation per second.
 */
package com.cyrotia.audioguide.ui.components.hotels;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.data.MediaPathHelper;
import com.cyrotia.audioguide.json.NodeDocWrapper;
import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.cyrotia.mtg.model.hotel.IHotelNode;
import com.cyrotia.mtg.model.hotel.Node;
import com.vontobelcoaching.guide.R;

import app.ads.AdsManager;
import app.filter.BeaconNodeClickListener;

import java.util.HashMap;

public class BeaconNodeView extends LinearLayout {
    public LinearLayout mainLayout;
    public TextView serviceDescription;
    public ImageView serviceImage;
    public ImageView icon;
    public TextView serviceTitleText;
    public ImageView questionIcon;
    public FrameLayout questionMarkLayout;
    public CardView goToServiceCard;
    /**
     * Holds the id last passed to setNode, even when the lookup failed; openNode reads it.
     */
    public String nodeId;
    /**
     * Holds the elapsedRealtime of the last accepted openNode call. It is zero until then, so the
     * first click always passes.
     */
    public long lastClickTime;
    /**
     * Kept so that openNode can cast it to AGActionBarActivity.
     */
    public final Context context;

    public BeaconNodeView(final Context context, AttributeSet assetSet) {
        super(context, assetSet);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_beacon_node_view, this);

        // In the layout editor every child field stays null.
        if (isInEditMode()) {
            return;
        }

        mainLayout = (LinearLayout) findViewById(R.id.main_LL);
        LinearLayout headerLayout = (LinearLayout) findViewById(R.id.header_LL);
        questionMarkLayout = (FrameLayout) findViewById(R.id.question_mark_FL);
        serviceTitleText = (TextView) findViewById(R.id.serviceTitleText);
        serviceDescription = (TextView) findViewById(R.id.serviceDescription);
        icon = (ImageView) findViewById(R.id.icon);
        serviceImage = (ImageView) findViewById(R.id.serviceImage);
        questionIcon = (ImageView) findViewById(R.id.questionIcon);
        ImageView chevronIcon = (ImageView) findViewById(R.id.chevronIcon);
        chevronIcon = (ImageView) findViewById(R.id.chevronIcon);
        goToServiceCard = findViewById(R.id.go_to_service_CV);
    }

    public void setNode(String nodeId) {
        this.nodeId = nodeId;
        IHotelNode node = AppData.getInstance().getNodeById(nodeId);
        // An unknown id leaves the view's visibility and contents untouched, although nodeId has
        // already been replaced.
        if(node == null) {
            return;
        }

        setVisibility(View.VISIBLE);
        int imageHeight = 0;
        serviceImage.setImageDrawable(null);
        // Clears the drawable and sets the height to zero, so the image takes no space even before
        // it is hidden below.
        serviceImage.getLayoutParams().height = imageHeight;
        // The node must be a NodeDocWrapper with at least one main image, otherwise the cast or
        // the index throws. The first entry supplies the icon.
        String imageName = MediaPathHelper.getFullImagePath( ((NodeDocWrapper)node).getMainImages()[0]);
        Drawable drawable = AppData.getInstance().getImageByName(imageName, icon);
        icon.setImageDrawable(drawable);
        serviceTitleText.setText(node.getName());
        questionIcon.setImageResource(R.drawable.question_7);
        serviceImage.setVisibility(View.GONE);
        serviceDescription.setVisibility(GONE);
        goToServiceCard.setVisibility(View.GONE);
        questionMarkLayout.setVisibility(INVISIBLE);
        mainLayout.setOnClickListener(new BeaconNodeClickListener(this, 0));
        goToServiceCard.setOnClickListener(new BeaconNodeClickListener(this, 1));
    }

    public static void openNode(BeaconNodeView bnv) {
        String id = bnv.nodeId;
        long currentTime = SystemClock.elapsedRealtime();
        // elapsedRealtime is monotonic, so changing the wall clock cannot affect this check.
        // Clicks at 5000 and 5800 ms navigate once, and a click at 6100 navigates again. The
        // timestamp is stored before the id check, so a click with no id still starts the
        // one-second window.
        if (currentTime - bnv.lastClickTime > 1000) { // To prevent double click
            bnv.lastClickTime = currentTime;
            if (id == null || id.isEmpty())
                return;

            Node node = AppData.getInstance().getNodeById(id);
            if (node != null) {
                // The current subdestination is set before the offers check below. A node with a
                // location that is also the offers root therefore never gets the offers
                // replacement, because the current subdestination then equals id.
                if (node.getLocation() != null) // Is subdestination
                    AppData.getInstance().setCurrentSubdestinationId(id);
                HashMap<String, Object> extras = new HashMap<>();
                HashMap<String, Object> params = new HashMap<>();
                // Gives the node an empty params map only when it has none.
                if (node.getParams() == null)
                    node.setParams(params);

                // Attachment nodes open a fixed info activity named by a class-name string, with
                // document number "0" and the node's name as title. Other nodes are first reported
                // through onNodeSelected and then opened directly.
                if (node.isFromAttachment()) {
                    extras.put("nodeId", node.getId());
                    extras.put("documentNumber", "0");
                    extras.put("activityTitle", node.getName());
                    ((AGActionBarActivity) bnv.context).openActivityNode(".hotels.HotelInfoInformationActivity", extras);
                } else {
                    ((AGActionBarActivity) bnv.context).onNodeSelected(node);

                    // The offers root is swapped for the node from AdsManager only while a
                    // different subdestination is current.
                    if (node.getId().equals(AppData.getInstance().getOffersRootNodeId())
                            && AppData.getInstance().getCurrentSubdestinationId() != null
                            && !AppData.getInstance().getCurrentSubdestinationId().equals(id))
                        node = AdsManager.getInstance().createOffersNode(node);
                    ((AGActionBarActivity) bnv.context).openNode(node);
                }

                ((AGActionBarActivity) bnv.context).overridePendingTransition(R.anim.move_in, R.anim.move_out);
                // Runs after either navigation branch and after the transition override, but only
                // when the node was found.
                AppData.getInstance().setBeaconsChildActive(true);
            }
        }
    }
}
