/*
 * Adapts a list of ScreenItem entries for a RecyclerView: one header screen (item type 1) followed
 * by menu cards. The view type comes from each item's itemType. Type 1 inflates the intro screen
 * layout and every other type inflates intro_item, and both are wrapped in a MenuItemViewHolder
 * that resolves the matching child views. Binding the header searches the description for a link
 * ending in mp4 and, when online, sizes a 16:9 placeholder and attaches a new overlay and a click
 * listener carrying that path. Binding a card sets density-scaled margins and its title.
 * videoView, videoOverlay, videoPending and firstBind persist across binds.
 */
package app.hotel.adapters;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.log.Logger2;
import views.ViewInflater;
import com.cyrotia.audioguide.ui.components.hotels.ScreenItem;
import com.vontobelcoaching.guide.R;
import environment.NetworkUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class IntroAdapter extends RecyclerView.Adapter {
    /**
     * Starts true and is cleared only when the header binds without a video; once cleared, the
     * card at position 1 also gets a top margin.
     */
    public boolean firstBind;
    public final Activity activity;
    public final List items;
    public final Integer layoutId;
    public final DisplayMetrics metrics;
    /**
     * Read as screenWidth during binding; zero selects 12-unit instead of 18-unit margins and
     * skips arrow sizing.
     */
    public final int spacing;
    /**
     * Both values are multiplied by the display density in onBindViewHolder, so they are given in
     * density-independent units.
     */
    public final float totalWidth;
    public final float sidePadding;
    /**
     * While this is non-null, binding the header returns at once and changes nothing.
     */
    public WebView videoView;
    public RelativeLayout videoOverlay;
    public boolean videoPending;

    public IntroAdapter(Activity activity, ArrayList items, int spacing, float totalWidth, float sidePadding) {
        this.activity = activity;
        this.items = items;
        this.layoutId = R.layout.intro_item;
        // Display metrics are read once here and reused for every bind.
        this.metrics = activity.getResources().getDisplayMetrics();
        this.spacing = spacing;
        this.totalWidth = totalWidth;
        this.sidePadding = sidePadding;
        firstBind = true;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every element of items must be a ScreenItem, or this cast throws ClassCastException.
        return ((ScreenItem) items.get(position)).itemType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View introView;
        if (viewType == 1) {
            introView = ViewInflater.inflate(parent, R.layout.layout_intro_screen, parent, false);
        } else {
            introView = LayoutInflater.from(parent.getContext())
                    .inflate(this.layoutId, parent, false);
        }
        // The holder receives the view type so it looks up only the views that exist in the chosen
        // layout.
        return new MenuItemViewHolder(this, introView, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MenuItemViewHolder menuHolder = (MenuItemViewHolder) holder;
        ImageView introImage = menuHolder.introImage;
        final IntroAdapter adapter = menuHolder.adapter;
        try {
            // The item is stored on the holder so its click handler can read the item's index
            // later.
            menuHolder.item = (ScreenItem) adapter.items.get(position);
            int viewType = menuHolder.item.itemType;
            int screenWidth = adapter.spacing;
            DisplayMetrics displayMetrics = adapter.metrics;
            int cardSpacing;
            if (viewType == 1) {
                if (adapter.videoView != null) {
                    return;
                }
                // When offline, the web container is hidden and firstBind is cleared, just as in
                // the no-video case.
                boolean isConnected = NetworkUtils.isOnline();
                if (isConnected) {
                    // Margin in pixels: at density 2.0 this is 36, or 24 when spacing is zero.
                    int margin = (int) (18.0f * displayMetrics.density);
                    if (screenWidth == 0) margin = (int) (12.0f * displayMetrics.density);
                    LinearLayout.LayoutParams marginParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    marginParams.setMargins(margin, margin, margin, margin);
                    menuHolder.introLayout.setLayoutParams(marginParams);

                    String text = ((ScreenItem) adapter.items.get(position)).description;
                    String videoPath = null;
                    // The lazy group stops at the first mp4" after href=", and DOTALL lets the
                    // path span line breaks. For href="media/intro.mp4", group 1 is media/intro.
                    // and mp4 is appended back below. A null description throws here, and the
                    // catch block logs it.
                    Pattern pattern = Pattern.compile("href=\"(.*?)mp4\"", Pattern.DOTALL);
                    Matcher matcher = pattern.matcher(text);

                    if (matcher.find()) {
                        String str2 = matcher.group(1);
                        videoPath = str2 + "mp4";
                    }

                    if (videoPath != null) {
                        adapter.videoPending = false;

                        // The division happens first in integer arithmetic: a width of 1080 gives
                        // 1080/16 = 67, times 9 = 603 pixels high.
                        introImage.getLayoutParams().width = displayMetrics.widthPixels;
                        introImage.getLayoutParams().height = (displayMetrics.widthPixels / 16) * 9;
                        introImage.setImageResource(R.drawable.help_intro_2);
                        menuHolder.webContainer.getLayoutParams().width = displayMetrics.widthPixels;
                        menuHolder.webContainer.getLayoutParams().height = (displayMetrics.widthPixels / 16) * 9;

                        // Any earlier overlay is detached from whatever container holds it before
                        // a new one is created, so a rebound header does not end up with two
                        // overlays.
                        if (adapter.videoOverlay != null && adapter.videoOverlay.getParent() instanceof ViewGroup) {
                            ((ViewGroup) adapter.videoOverlay.getParent()).removeView(adapter.videoOverlay);
                        }
                        adapter.videoOverlay = new RelativeLayout(adapter.activity);
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (displayMetrics.widthPixels / 16) * 9);
                        adapter.videoOverlay.setLayoutParams(lp);
                        menuHolder.webContainer.addView(adapter.videoOverlay);

                        // The listener carries this holder and the extracted path; returning here
                        // leaves firstBind unchanged, so position 1 keeps no top margin.
                        menuHolder.webContainer.setOnClickListener(new androidx.appcompat.widget.c_2(12, menuHolder, videoPath));
                        return;
                    } else {
                        // When there is no video, the container is removed from layout.
                        menuHolder.webContainer.setVisibility(View.GONE);
                    }
                } else {
                    menuHolder.webContainer.setVisibility(View.GONE);
                }
                // Reached only for a header that has no video or is offline.
                adapter.firstBind = false;
                return;
            }
            if (screenWidth == 0) cardSpacing = (int) (12.0f * displayMetrics.density);
            else cardSpacing = (int) (18.0f * displayMetrics.density);

            LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Cards normally have no top margin; the single exception is position 1 once the
            // header has cleared firstBind, so that card gets spacing above it as well.
            rowParams.setMargins(cardSpacing, 0, cardSpacing, cardSpacing);
            if (!adapter.firstBind && position == 1) {
                rowParams.setMargins(cardSpacing, cardSpacing, cardSpacing, cardSpacing);
            }
            menuHolder.card.setLayoutParams(rowParams);

            if (screenWidth > 0) {
                // Example: totalWidth 360, sidePadding 20 and density 2 give (360 − 40) × 2 = 640,
                // so the arrow becomes 365 by 640 pixels (640 / 1.75 truncated).
                float availableWidth = (adapter.totalWidth - (2.0f * adapter.sidePadding)) * displayMetrics.density;
                LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(
                        (int) (availableWidth / 1.75f), (int) availableWidth);
                menuHolder.arrow.setLayoutParams(itemParams);
            }

            menuHolder.title.setText(menuHolder.item.title);
        } catch (Exception e) {
            Logger2.logErrorWithCause("HotelInfoIntroFromMenuRecyclerAdapter",
                    "Exception!", e);
        }
    }
}
