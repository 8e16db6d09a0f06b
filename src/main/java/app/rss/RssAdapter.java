/*
 * Binds feed entries, each a map of string fields, into card rows of a RecyclerView.
 * onCreateViewHolder inflates a row and lets RssItemViewHolder size the card from the ZoomState.
 * It then records the resulting text-column width and card height. onBindViewHolder restores those
 * recorded sizes on every bind and then adjusts them for an entry without image or description, so
 * a recycled row never keeps an earlier entry's layout. Margins come from RssActivity.gridSpacing,
 * and the date label gets a rounded background tinted with the adapter's color.
 */
package app.rss;

import app.ui.ZoomState;

import android.text.Html;
import android.view.View;
import android.view.ViewGroup;

import androidx.cardview.widget.CardView;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.shape.CornerFamily;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.ShapeAppearanceModel;
import com.cyrotia.audioguide.data.providers.RemoteUrlAccessProvider;
import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.cyrotia.audioguide.ui.activities.rss.RssActivity;
import com.vontobelcoaching.guide.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import views.ViewInflater;

public final class RssAdapter extends RecyclerView.Adapter {
    /**
     * Each element is cast to a HashMap of field name to value on bind, read through the keys
     * link, title, pubDate, description and image_link.
     */
    public final List items;

    public final int color;
    public final ZoomState layoutConfig;

    private int textWidth;
    private int cardHeight;

    public RssAdapter(ArrayList arrayList, ZoomState zoom, int color) {
        this.items = arrayList;
        this.layoutConfig = zoom;
        this.color = color;
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflatedView =
                ViewInflater.inflate(parent, R.layout.rss_item_list_row, parent, false);
        RssItemViewHolder viewHolder = new RssItemViewHolder(this, inflatedView);
        // Read after the holder constructor has resized the card, so cardHeight holds the
        // zoom-derived height: zoom 1000 gives 420.
        this.textWidth = viewHolder.verticalLayout.getLayoutParams().width;
        this.cardHeight = viewHolder.cardView.getLayoutParams().height;
        return viewHolder;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RssItemViewHolder holder2 = (RssItemViewHolder) holder;
        HashMap<String, String> map = (HashMap) this.items.get(position);
        ViewGroup.LayoutParams lp = holder2.cardView.getLayoutParams();
        CardView cardView = holder2.cardView;
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) lp).topMargin = 0;
            // Only positions below layoutConfig.count get a top margin of twice gridSpacing; the
            // rest keep zero. With count 2 and gridSpacing 8, positions 0 and 1 get 16 and all
            // later ones get 0.
            if (position < holder2.adapter.layoutConfig.count) {
                ((ViewGroup.MarginLayoutParams) lp).topMargin = RssActivity.gridSpacing * 2;
            }
            ((ViewGroup.MarginLayoutParams) lp).bottomMargin = RssActivity.gridSpacing * 2;
            ((ViewGroup.MarginLayoutParams) lp).leftMargin = RssActivity.gridSpacing;
            ((ViewGroup.MarginLayoutParams) lp).rightMargin = RssActivity.gridSpacing;
        }
        holder2.link = map.get("link");
        holder2.titleView.setText((CharSequence) map.get("title"));
        holder2.dateView.setText((CharSequence) map.get("pubDate"));
        String description = map.get("description");
        CharSequence descriptionText = "";
        if (description != null) {
            CharSequence html = Html.fromHtml(description);
            if (html != null) {
                // Drop the trailing whitespace the HTML conversion leaves behind
                int length = html.length();
                while (length > 0 && Character.isWhitespace(html.charAt(length - 1))) {
                    length--;
                }
                descriptionText = html.subSequence(0, length);
            }
        }
        holder2.descriptionView.setText(descriptionText);
        // Clearing the resource, drawable and URI drops any image a recycled holder still shows
        // before this entry loads its own.
        holder2.imageView.setImageResource(0);
        holder2.imageView.setImageDrawable(null);
        holder2.imageView.setImageURI(null);
        // Restore the sizes recorded at creation, undoing the widened text column or shortened
        // card set for an earlier imageless entry.
        holder2.verticalLayout.getLayoutParams().width = this.textWidth;
        cardView.getLayoutParams().height = this.cardHeight;
        holder2.imageView.setVisibility(View.VISIBLE);
        String imageLink = map.get("image_link");
        if (imageLink == null || imageLink.trim().isEmpty()) {
            holder2.verticalLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            holder2.imageView.setVisibility(View.GONE);
            // Tests the raw description, not the trimmed HTML text. With neither image nor
            // description the card shrinks to zoom times 0.26, so 260 for zoom 1000.
            if (map.get("description") == null || map.get("description").trim().isEmpty()) {
                cardView.getLayoutParams().height = (int) (holder2.adapter.layoutConfig.zoom * 0.26f);
            }
        } else {
            RemoteUrlAccessProvider.loadDrawableNotOnBackground(imageLink, holder2.imageView);
        }
        try {
            // Corner radius is 10 dp when screenSize equals 2 and 6 dp otherwise, converted to
            // pixels by density: at density 2 that is 20 or 12 pixels.
            ShapeAppearanceModel shapeAppearanceModel = new ShapeAppearanceModel().toBuilder()
                    .setAllCorners(CornerFamily.ROUNDED, (int) ((AGActionBarActivity.screenSize == 2 ? 10 : 6) * AGActionBarActivity.displayMetrics.density))
                    .build();
            MaterialShapeDrawable materialShapeDrawable = new MaterialShapeDrawable(shapeAppearanceModel);
            materialShapeDrawable.setTint(holder2.adapter.color);
            ViewCompat.setBackground(holder2.dateView, materialShapeDrawable);
        } catch (Exception e) {
            // If building the shape drawable throws, the date still gets the adapter color as a
            // flat, square-cornered background.
            holder2.dateView.setBackgroundColor(holder2.adapter.color);
        }
    }
}
