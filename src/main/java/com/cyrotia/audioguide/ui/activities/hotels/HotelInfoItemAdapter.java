/*
 * Feeds a RecyclerView with one of three row kinds, chosen by the constructor's mode argument:
 * topics with an optional date and description, start-health entries that may include a header
 * row, and two-string footprint entries. Every method switches on that mode, and getItemViewType
 * and onBindViewHolder cast list elements directly, so the elements must match it.
 * onCreateViewHolder inflates a row and hands this adapter to the holder. onBindViewHolder reads
 * the item back through the holder's adapter reference, makes the holder the click listener, and
 * sizes margins and the arrow image from the size level, screen density and width values passed
 * in.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.log.Logger2;
import views.ViewInflater;

import com.vontobelcoaching.guide.R;

import java.util.ArrayList;
import java.util.List;

public final class HotelInfoItemAdapter extends RecyclerView.Adapter {
    /**
     * The caller's list itself, shared rather than copied. Its element type must match viewType:
     * TextBundle for 0, HotelTextEntry for 1, StringPair otherwise.
     */
    public final List items;
    /**
     * Layout for ordinary rows. Every constructor branch sets item_self_protection; only the
     * header row of mode 1 uses another layout.
     */
    public final Integer layoutRes;
    public final DisplayMetrics displayMetrics;
    /**
     * Spacing step: 0, 1 and 2 give a bottom margin of 18, 28 and 34 dp, and any other value gives
     * none. Values above 0 also resize the arrow image.
     */
    public final int sizeLevel;
    /**
     * Treated as dp, since it is multiplied by density. Together with horizontalPadding it fixes
     * the arrow image size.
     */
    public final float contentWidth;
    public final float horizontalPadding;
    // Selects the list shown: 0 self protection topics, 1 start health entries, otherwise footprint entries.
    public final int viewType;
    public long itemId;

    /**
     * Every branch stores the same values: the list, the row layout, the activity's display
     * metrics and the three size arguments. Behaviour therefore differs only through viewType,
     * which every later call switches on.
     */
    public HotelInfoItemAdapter(Activity activity, ArrayList arrayList, int i, float f, float f2, int viewType) {
        this.viewType = viewType;
        int dimension;
        int dimension2;
        switch (viewType) {
            case 0:
                this.items = arrayList;
                this.layoutRes = R.layout.item_self_protection;
                DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
                this.displayMetrics = displayMetrics;
                dimension = displayMetrics.widthPixels;
                this.sizeLevel = i;
                this.contentWidth = f;
                this.horizontalPadding = f2;
                break;
            case 1:
                this.items = arrayList;
                this.layoutRes = R.layout.item_self_protection;
                DisplayMetrics displayMetrics2 = activity.getResources().getDisplayMetrics();
                this.displayMetrics = displayMetrics2;
                dimension2 = displayMetrics2.widthPixels;
                this.sizeLevel = i;
                this.contentWidth = f;
                this.horizontalPadding = f2;
                break;
            case 2:
                this.items = arrayList;
                this.layoutRes = R.layout.item_self_protection;
                DisplayMetrics displayMetrics3 = activity.getResources().getDisplayMetrics();
                this.displayMetrics = displayMetrics3;
                dimension = displayMetrics3.widthPixels;
                this.sizeLevel = i;
                this.contentWidth = f;
                this.horizontalPadding = f2;
                break;
            default:
                this.items = arrayList;
                this.layoutRes = R.layout.item_self_protection;
                DisplayMetrics displayMetrics4 = activity.getResources().getDisplayMetrics();
                this.displayMetrics = displayMetrics4;
                dimension = displayMetrics4.widthPixels;
                this.sizeLevel = i;
                this.contentWidth = f;
                this.horizontalPadding = f2;
                break;
        }
    }

    /**
     * All modes count the list itself, so in mode 1 a header entry counts as a row.
     */
    @Override
    public final int getItemCount() {
        switch (this.viewType) {
            case 0:
                return this.items.size();
            case 1:
                return this.items.size();
            case 2:
                return this.items.size();
            default:
                return this.items.size();
        }
    }

    /**
     * Modes other than 1 produce the single view type 0, and the cast makes a wrong element type
     * fail here with ClassCastException. Mode 1 returns the entry's index, and index 1 selects the
     * header layout in onCreateViewHolder.
     */
    @Override
    public final int getItemViewType(int i) {
        switch (this.viewType) {
            case 0:
                ((TextBundle) this.items.get(i)).getClass();
                return 0;
            case 1:
                return ((HotelTextEntry) this.items.get(i)).index;
            default:
                ((StringPair) this.items.get(i)).getClass();
                return 0;
        }
    }

    /**
     * Binds row i according to the mode. Each branch catches any exception from the cast or the
     * layout work and logs it under a screen tag, leaving that row partly bound instead of
     * stopping the list.
     */
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        switch (this.viewType) {
            case 0:
                SelfProtectionTopicViewHolder selfProtectionViewHolder2 = (SelfProtectionTopicViewHolder) viewHolder;
                TextView textView = selfProtectionViewHolder2.descriptionText;
                TextView textView2 = selfProtectionViewHolder2.dateText;
                HotelInfoItemAdapter hotelInfoItemAdapter = selfProtectionViewHolder2.adapter;
                View itemView = selfProtectionViewHolder2.cell;
                try {
                    TextBundle selfProtectionTopic = (TextBundle) hotelInfoItemAdapter.items.get(i);
                    // The tag is reset on every bind because cells are recycled between rows.
                    itemView.setTag(selfProtectionTopic.value1);
                    ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
                    ((ViewGroup.MarginLayoutParams) layoutParams).bottomMargin = 0;
                    // Turns sizeLevel into a bottom margin in pixels. With density 2.0, level 1
                    // gives (int)(2.0 × 28) = 56, while level 3 or -1 gives 0.
                    int dimension = hotelInfoItemAdapter.sizeLevel;
                    if (dimension == 0) {
                        dimension = (int) (hotelInfoItemAdapter.displayMetrics.density * 18.0f);
                    } else if (dimension == 1) {
                        dimension = (int) (hotelInfoItemAdapter.displayMetrics.density * 28.0f);
                    } else if (dimension == 2) {
                        dimension = (int) (hotelInfoItemAdapter.displayMetrics.density * 34.0f);
                    } else {
                        dimension = 0;
                    }
                    ((ViewGroup.MarginLayoutParams) layoutParams).bottomMargin = dimension;
                    ((ViewGroup.MarginLayoutParams) layoutParams).topMargin = i == 0 ? dimension : 0;
                    // Row 0 also got a top margin equal to its bottom one, so the first cell has
                    // the same space above and below; this request applies the changed params.
                    itemView.requestLayout();
                    selfProtectionViewHolder2.titleText.setText(selfProtectionTopic.value2);
                    selfProtectionViewHolder2.arrowLayout.setVisibility(View.VISIBLE);
                    itemView.setOnClickListener(selfProtectionViewHolder2);
                    // Date and description are hidden first and shown only when non-null, so a
                    // recycled cell never keeps text from an earlier row.
                    textView2.setVisibility(View.GONE);
                    String date = selfProtectionTopic.value3;
                    if (date != null) {
                        textView2.setText(date);
                        textView2.setVisibility(View.VISIBLE);
                    }
                    textView.setVisibility(View.GONE);
                    String description = selfProtectionTopic.value4;
                    if (description != null) {
                        textView.setText(description);
                        textView.setVisibility(View.VISIBLE);
                    }
                    // The arrow height is (contentWidth − 2 × horizontalPadding) × density, and
                    // the width is that product divided by 1.75. For example, 360, 20 and density
                    // 2 give 640 px high and (int)365.7 = 365 px wide. Level 0 keeps the layout's
                    // own size.
                    if (hotelInfoItemAdapter.sizeLevel > 0) {
                        int i2 = (int) (((hotelInfoItemAdapter.contentWidth - (2.0f * hotelInfoItemAdapter.horizontalPadding)) * hotelInfoItemAdapter.displayMetrics.density) / 1.75f);
                        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(i2, (int) (((hotelInfoItemAdapter.contentWidth - (2.0f * hotelInfoItemAdapter.horizontalPadding)) * hotelInfoItemAdapter.displayMetrics.density)));
                        selfProtectionViewHolder2.arrowImage.setLayoutParams(layoutParams2);
                    }
                } catch (Exception e) {
                    Logger2.logErrorWithCause("HotelInfoSelfProtectionMainActivity", "Exception!!!", e);
                }
                return;
            case 1:
                ItemViewHolder itemViewHolder = (ItemViewHolder) viewHolder;
                TextView textView3 = itemViewHolder.titleView;
                TextView textView4 = itemViewHolder.descriptionView;
                TextView textView5 = itemViewHolder.dateView;
                HotelInfoItemAdapter hotelInfoItemAdapter2 = itemViewHolder.adapter;
                View itemView2 = itemViewHolder.cellCard;
                try {
                    HotelTextEntry hotelTextEntry = (HotelTextEntry) hotelInfoItemAdapter2.items.get(i);
                    // Index 1 marks the header row, which only hides the select prompt and clears
                    // its top margin. It gets no tag, no text and no click listener.
                    if (hotelTextEntry.index == 1) {
                        ViewGroup.LayoutParams layoutParams3 = itemViewHolder.itemView.findViewById(R.id.pleaseSelectText_LL).getLayoutParams();
                        itemViewHolder.pleaseSelectView.setVisibility(View.GONE);
                        ((ViewGroup.MarginLayoutParams) layoutParams3).topMargin = 0;
                    } else {
                        itemView2.setTag(hotelTextEntry.label);
                        ViewGroup.LayoutParams layoutParams4 = itemView2.getLayoutParams();
                        ((ViewGroup.MarginLayoutParams) layoutParams4).bottomMargin = 0;
                        // Unlike the other modes, row 0 keeps a zero bottom margin and no top
                        // margin is set here; only later rows get the sizeLevel margin.
                        if (i > 0) {
                            int i4 = hotelInfoItemAdapter2.sizeLevel;
                            if (i4 == 0) {
                                i4 = (int) (hotelInfoItemAdapter2.displayMetrics.density * 18.0f);
                            } else if (i4 == 1) {
                                i4 = (int) (hotelInfoItemAdapter2.displayMetrics.density * 28.0f);
                            } else if (i4 == 2) {
                                i4 = (int) (hotelInfoItemAdapter2.displayMetrics.density * 34.0f);
                            } else {
                                i4 = 0;
                            }
                            ((ViewGroup.MarginLayoutParams) layoutParams4).bottomMargin = i4;
                        }
                        itemView2.requestLayout();
                        textView3.setText(hotelTextEntry.value);
                        itemViewHolder.arrowLayout.setVisibility(View.VISIBLE);
                        itemView2.setOnClickListener(itemViewHolder);
                        // This mode never shows a date or description, so both stay hidden on
                        // every row.
                        textView5.setVisibility(View.GONE);
                        textView4.setVisibility(View.GONE);
                        // Same arrow sizing formula as mode 0.
                        if (hotelInfoItemAdapter2.sizeLevel > 0) {
                            int i4 = (int) (((hotelInfoItemAdapter2.contentWidth - (2.0f * hotelInfoItemAdapter2.horizontalPadding)) * hotelInfoItemAdapter2.displayMetrics.density) / 1.75f);
                            LinearLayout.LayoutParams layoutParams5 = new LinearLayout.LayoutParams(i4, (int) (((hotelInfoItemAdapter2.contentWidth - (2.0f * hotelInfoItemAdapter2.horizontalPadding)) * hotelInfoItemAdapter2.displayMetrics.density)));
                            itemViewHolder.arrowImage.setLayoutParams(layoutParams5);
                        }
                    }
                } catch (Exception e2) {
                    Logger2.logErrorWithCause("HotelInfoStartHealthActivity", "Exception!!!", e2);
                }
                return;
            default:
                FootprintViewHolder footprintViewHolder = (FootprintViewHolder) viewHolder;
                TextView textView6 = footprintViewHolder.title;
                TextView textView7 = footprintViewHolder.description;
                TextView textView8 = footprintViewHolder.date;
                HotelInfoItemAdapter hotelInfoItemAdapter3 = footprintViewHolder.adapter;
                View itemView3 = footprintViewHolder.cell;
                try {
                    // Footprint rows use first as the tag and second as the title. Their margins
                    // follow mode 0, including the extra top margin on row 0.
                    StringPair stringPair = (StringPair) hotelInfoItemAdapter3.items.get(i);
                    itemView3.setTag(stringPair.first);
                    ViewGroup.LayoutParams layoutParams6 = itemView3.getLayoutParams();
                    ((ViewGroup.MarginLayoutParams) layoutParams6).bottomMargin = 0;
                    int i3 = hotelInfoItemAdapter3.sizeLevel;
                    if (i3 == 0) {
                        i3 = (int) (hotelInfoItemAdapter3.displayMetrics.density * 18.0f);
                    } else if (i3 == 1) {
                        i3 = (int) (hotelInfoItemAdapter3.displayMetrics.density * 28.0f);
                    } else if (i3 == 2) {
                        i3 = (int) (hotelInfoItemAdapter3.displayMetrics.density * 34.0f);
                    } else {
                        i3 = 0;
                    }
                    ((ViewGroup.MarginLayoutParams) layoutParams6).bottomMargin = i3;
                    ((ViewGroup.MarginLayoutParams) layoutParams6).topMargin = i == 0 ? i3 : 0;
                    itemView3.requestLayout();
                    textView6.setText(stringPair.second);
                    footprintViewHolder.arrowLayout.setVisibility(View.VISIBLE);
                    itemView3.setOnClickListener(footprintViewHolder);
                    // Footprint rows never show a date or description.
                    textView8.setVisibility(View.GONE);
                    textView7.setVisibility(View.GONE);
                    if (hotelInfoItemAdapter3.sizeLevel > 0) {
                        int i5 = (int) (((hotelInfoItemAdapter3.contentWidth - (2.0f * hotelInfoItemAdapter3.horizontalPadding)) * hotelInfoItemAdapter3.displayMetrics.density) / 1.75f);
                        LinearLayout.LayoutParams layoutParams7 = new LinearLayout.LayoutParams(i5, (int) (((hotelInfoItemAdapter3.contentWidth - (2.0f * hotelInfoItemAdapter3.horizontalPadding)) * hotelInfoItemAdapter3.displayMetrics.density)));
                        footprintViewHolder.arrow.setLayoutParams(layoutParams7);
                    }
                } catch (Exception e3) {
                    Logger2.logErrorWithCause("MyFootprintActivity", "Exception!!!", e3);
                }
                return;
        }
    }

    /**
     * Rows are inflated with attachToRoot false because RecyclerView attaches them itself. In mode
     * 1, view type 1 gets the header layout through ViewInflater, and the holder also receives the
     * view type. Every other case uses layoutRes.
     */
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        switch (this.viewType) {
            case 0:
                return new SelfProtectionTopicViewHolder(this, LayoutInflater.from(viewGroup.getContext()).inflate(this.layoutRes.intValue(), viewGroup, false));
            case 1:
                View view;
                if (i == 1) {
                    view = ViewInflater.inflate(viewGroup, R.layout.item_city_load_partner_header, viewGroup, false);
                } else {
                    view = LayoutInflater.from(viewGroup.getContext()).inflate(this.layoutRes.intValue(), viewGroup, false);
                }
                return new ItemViewHolder(this, view, i);
            default:
                return new FootprintViewHolder(this, LayoutInflater.from(viewGroup.getContext()).inflate(this.layoutRes.intValue(), viewGroup, false));
        }
    }
}
