/*
 * Binds a list of ChatState entries to RecyclerView rows, using each entry's index as its view
 * type: 1 is a "please select" header, 2 is a link row with a title and icon, and any other value
 * goes through the chat room cell path. onCreateViewHolder picks the layout for the type, and
 * ChatListViewHolder looks up the matching views. onBindViewHolder then fills those views from the
 * entry at that position. Each bound cell gets the entry's label as its tag and the holder as its
 * click listener, and the holder's click handling reads the adapter's lastClickTime, which every
 * row shares.
 */
package com.cyrotia.audioguide.ui.activities.chat;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.vontobelcoaching.guide.R;

import app.log.Logger2;
import views.ViewInflater;

import java.util.ArrayList;
import java.util.List;

public final class ChatListAdapter extends RecyclerView.Adapter {
    /**
     * Caller-supplied layout for view type 0, unboxed when it is inflated in onCreateViewHolder.
     */
    public final Integer layoutResId;
    public final List items;
    public final DisplayMetrics displayMetrics;
    public final Activity activity;
    /**
     * Chooses the vertical cell margin: 0 gives 18 dp, 1 gives 28 dp, 2 gives 34 dp and any other
     * value gives none; any value above 0 also resizes the arrow image.
     */
    public final int spacingMode;
    /**
     * containerWidth and padding are multiplied by screen density when used, so they are read as
     * dp.
     */
    public final float containerWidth;
    public final float padding;
    /**
     * Time in milliseconds of the last accepted click, written by ChatListViewHolder.onClick, so
     * the two-second debounce covers all rows together.
     */
    public long lastClickTime;
    /**
     * When null, cells show the admin marker for the current user's room instead of the contour
     * and info card.
     */
    public final String currentRoomId;

    public ChatListAdapter(Activity activity, ArrayList data, int layout, int paddingMode, float containerWidth, float padding, String currentRoomId) {
        this.activity = activity;
        this.items = data;
        this.layoutResId = Integer.valueOf(layout);
        this.displayMetrics = activity.getResources().getDisplayMetrics();
        this.spacingMode = paddingMode;
        this.containerWidth = containerWidth;
        this.padding = padding;
        this.currentRoomId = currentRoomId;
    }

    @Override
    public final int getItemViewType(int position) {
        // The entry's index doubles as the view type, so it must match a case that both
        // onCreateViewHolder and onBindViewHolder handle.
        return ((ChatState) this.items.get(position)).index;
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ChatListViewHolder holder = (ChatListViewHolder) viewHolder;
        View cardAdminMarker = holder.adminMarkerCard;
        TextView descriptionView = holder.descriptionText;
        TextView titleView = holder.titleText;
        // The adapter is read back from the holder, which received it in onCreateViewHolder.
        ChatListAdapter adapter = holder.adapter;
        try {
            ChatState item = (ChatState) adapter.items.get(position);
            int viewType = item.index;
            Context context = adapter.activity;
            // Header row: only the label is filled, and the container's background is forced to
            // white on each bind.
            if (viewType == 1) {
                LinearLayout selectLayout = (LinearLayout) holder.itemView.findViewById(R.id.pleaseSelectText_LL);
                selectLayout.setBackgroundColor(context.getResources().getColor(R.color.color_white));
                ViewGroup.LayoutParams selectLayoutParams = selectLayout.getLayoutParams();
                String descriptionText = item.description;
                TextView pleaseSelectLabel = holder.pleaseSelectLabel;
                // With no description the label is hidden and its container's top margin is set to
                // 0, so no empty gap is left above.
                if (descriptionText == null) {
                    pleaseSelectLabel.setVisibility(View.GONE);
                    ((ViewGroup.MarginLayoutParams) selectLayoutParams).topMargin = 0;
                    return;
                }
                pleaseSelectLabel.setVisibility(View.VISIBLE);
                pleaseSelectLabel.setText(descriptionText);
                return;
            }

            int paddingMode = adapter.spacingMode;
            DisplayMetrics metrics = adapter.displayMetrics;
            CardView cell = holder.cellCard;

            // Link row: the title and icon come from the entry's value and width fields, and the
            // cell tag comes from its label.
            if (viewType == 2) {
                ViewGroup.LayoutParams cellParams = cell.getLayoutParams();
                int margin;
                // Example: density 2.0 with spacingMode 1 gives (int)(2.0 * 28) = 56 px.
                if (paddingMode == 0) {
                    margin = (int) (metrics.density * 18.0F);
                } else if (paddingMode == 1) {
                    margin = (int) (metrics.density * 28.0F);
                } else if (paddingMode != 2) {
                    margin = 0;
                } else {
                    margin = (int) (metrics.density * 34.0F);
                }

                ((ViewGroup.MarginLayoutParams) cellParams).bottomMargin = margin;
                ((ViewGroup.MarginLayoutParams) cellParams).topMargin = position == 0 ? margin : 0;

                cell.requestLayout();
                holder.headerTitle.setText(item.value);
                holder.headerIcon.setImageResource(item.width);
                cell.setTag(item.label);
                cell.setOnClickListener(holder);
                return;
            }

            // Each property set below is reset first, because recycled views keep the alpha,
            // typeface and visibility of the entry they showed before.
            cell.setTag(item.label);
            cell.setAlpha(1.0F);
            // Selected entries are drawn at half opacity.
            if (item.selected) {
                cell.setAlpha(0.5F);
            }

            ViewGroup.LayoutParams cellParams = cell.getLayoutParams();
            int margin;
            if (paddingMode == 0) {
                margin = (int) (metrics.density * 18.0F);
            } else if (paddingMode != 1) {
                if (paddingMode == 2) {
                    margin = (int) (metrics.density * 34.0F);
                } else {
                    margin = 0;
                }
            } else {
                margin = (int) (metrics.density * 28.0F);
            }

            ((ViewGroup.MarginLayoutParams) cellParams).bottomMargin = margin;
            ((ViewGroup.MarginLayoutParams) cellParams).topMargin = position == 0 ? margin : 0;

            cell.requestLayout();
            titleView.setText(item.value);
            String nick = item.tag;
            // A non-null tag replaces the value as the displayed title.
            if (nick != null) {
                titleView.setText(nick);
            }

            titleView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            // A positive posY makes the title bold.
            if (item.posY > 0) {
                titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            }

            holder.arrowLayout.setVisibility(View.VISIBLE);
            cell.setOnClickListener(holder);

            View usersLayout = holder.usersLayout;
            // usersLayout is looked up only for view type 0 and may be absent from the layout,
            // hence the null check.
            if (usersLayout != null) {
                // Only entries with height 2 show a member count, which is taken from posX.
                if (item.height == 2) {
                    usersLayout.setVisibility(View.VISIBLE);
                    String usersCount = "" + item.posX;
                    holder.usersCountText.setText(usersCount);
                } else {
                    usersLayout.setVisibility(View.GONE);
                }
            }

            descriptionView.setVisibility(View.GONE);
            String description = item.description;
            if (description != null) {
                descriptionView.setText(description);
                descriptionView.setTypeface(null, Typeface.ITALIC);
                descriptionView.setVisibility(View.VISIBLE);
            }

            // Arrow size comes from the container width less padding on both sides, with a
            // height-to-width ratio of 1.75: containerWidth 30, padding 5 and density 2 give a
            // height of 40 px and a width of (int)(40 / 1.75) = 22 px.
            if (paddingMode > 0) {
                float arrowHeight = (adapter.containerWidth - adapter.padding * 2.0F) * metrics.density;
                LinearLayout.LayoutParams arrowParams = new LinearLayout.LayoutParams((int) (arrowHeight / 1.75F), (int) arrowHeight);
                holder.arrowImage.setLayoutParams(arrowParams);
            }

            cardAdminMarker.setVisibility(View.GONE);
            // Without a current room, the marker shows on the cell whose label equals the
            // signed-in user's preview value, and the contour and info card below are left
            // untouched.
            if (adapter.currentRoomId == null) {
                ChatUser currentUser = ChatStartActivity.currentUser;
                if (currentUser != null) {
                    String preview = currentUser.getPreview();
                    if (preview != null && preview.equals(item.label)) {
                        cardAdminMarker.setVisibility(View.VISIBLE);
                    }
                }
                return;
            }

            ImageView contourImage = holder.contourImage;
            if (contourImage != null) {
                contourImage.setVisibility(View.GONE);
            }

            CardView additionalInfoCard = holder.additionalInfoCard;
            if (additionalInfoCard == null) {
                return;
            }

            TextView additionalInfoText = holder.additionalInfoText;
            if (additionalInfoText == null) {
                return;
            }

            // height 4 or 3 hides the info card and shows the contour; otherwise an enabled entry
            // hides the card, and any other entry gets the general room text on the common color.
            if (item.height != 4) {
                additionalInfoCard.setVisibility(View.VISIBLE);
                if (item.enabled) {
                    additionalInfoCard.setVisibility(View.GONE);
                } else if (item.height != 3) {
                    String str = context.getResources().getString(R.string.chat_general_room);
                    additionalInfoText.setText(str);
                    additionalInfoCard.setCardBackgroundColor(context.getResources().getColor(R.color.app_common_color));
                } else {
                    additionalInfoCard.setVisibility(View.GONE);
                    if (contourImage != null) {
                        contourImage.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                additionalInfoCard.setVisibility(View.GONE);
                if (contourImage != null) {
                    contourImage.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            Logger2.logErrorWithCause("ChatStartActivity", "Exception!!!", e);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        int layoutId;
        View inflate;
        // Type 1 and every type other than 0 use fixed layouts; type 0 uses the caller's
        // layoutResId.
        if (viewType == 1) {
            layoutId = R.layout.item_city_load_partner_header;
            inflate = ViewInflater.inflate(viewGroup, layoutId, viewGroup, false);
        } else if (viewType == 0) {
            inflate = LayoutInflater.from(viewGroup.getContext()).inflate(this.layoutResId, viewGroup, false);
        } else {
            layoutId = R.layout.link_in_chats_list;
            inflate = ViewInflater.inflate(viewGroup, layoutId, viewGroup, false);
        }
        return new ChatListViewHolder(this, inflate, viewType);
    }
}
