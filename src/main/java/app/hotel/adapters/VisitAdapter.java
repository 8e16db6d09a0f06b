/*
 * Drives one list in two modes fixed by the constructor used: the two-argument one shows visits
 * and the five-argument one shows visitors with a listener, a notifier and an editable flag. The
 * mode decides which holder and layout onCreateViewHolder makes and how onBindViewHolder casts and
 * fills it. The list must therefore hold VisitInfo objects in the visits mode and Visitor objects
 * in the visitors mode. Both modes give the last row an extra bottom margin and reset it on the
 * others.
 */
package app.hotel.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import app.clicks.ClickDispatcher;
import text.StringUtils;
import views.ViewInflater;
import app.visitors.VisitorsActivityRef;
import com.cyrotia.audioguide.ui.activities.hotels.CheckChangeListener;
import com.cyrotia.audioguide.ui.activities.hotels.ItemClickListener;
import com.cyrotia.model.VisitInfo;
import com.cyrotia.model.Visitor;
import com.vontobelcoaching.guide.R;

import java.text.DateFormat;
import java.util.List;
import java.util.Locale;

/**
 * Adapter for visits (mode 0) or visitors (mode 1).
 */
public final class VisitAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final List visitors;
    /**
     * 1 is the visitors mode; every other value takes the visits branch of each switch.
     */
    public final int mode;
    public final VisitorsActivityRef notifier;
    /**
     * Null in visits mode; VisitorViewHolder checks for that before reporting a tap.
     */
    public final ItemClickListener activity;
    /**
     * Read by VisitorViewHolder at creation to choose between the checkbox and the delete icon.
     */
    public final boolean editable;

    public VisitAdapter(Context context, List visitors) {
        super();
        mode = 0;
        /*
         * mode = VISITS
         */
        this.visitors = visitors;
        this.activity = null;
        this.notifier = null;
        this.editable = false;
    }

    @Override
    public int getItemCount() {
        // Both modes count the same list.
        switch (mode) {
            case 1:
                return visitors.size();
            default: {
                return visitors.size();
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;

        switch (mode) {
            case 1:
                v = ViewInflater.inflate(parent,
                        R.layout.my_footprint_visitor_item, parent, false);
                return new VisitorViewHolder(this, v);

            default: {
                v = ViewInflater.inflate(parent,
                        R.layout.my_footprint_visit_item, parent, false);
                return new VisitViewHolder(this, v);
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder2, int index) {
        switch (mode) {
            case 1: {
                VisitorViewHolder visitorHolder = (VisitorViewHolder) holder2;
                VisitAdapter owner = visitorHolder.owner;
                // The holder's owner is the adapter that created it, so this reads this adapter's
                // list.
                visitorHolder.visitor = (Visitor) owner.visitors.get(index);

                visitorHolder.nameText.setText(visitorHolder.visitor.getName());
                String surname = visitorHolder.visitor.getSurname();
                visitorHolder.surnameText.setText(surname);
                String phone = visitorHolder.visitor.getPhone();
                visitorHolder.phoneText.setText(phone);
                CompoundButton checkBox = visitorHolder.checkBox;
                checkBox.setChecked(visitorHolder.visitor.isChecked());
                // The checked state is applied before the new listener is attached, so this bind's
                // setChecked is not reported to it. A fresh listener ties the checkbox to the
                // visitor now shown in the recycled row.
                checkBox.setOnCheckedChangeListener(new CheckChangeListener(visitorHolder, 1));

                // Delete taps go to a ClickDispatcher built with code 29 and this holder; taps on
                // the rest of the cell go to the holder's own onClick.
                ClickDispatcher deleteListener = new ClickDispatcher(visitorHolder, 29);
                visitorHolder.deleteButton.setOnClickListener(deleteListener);
                View cell = visitorHolder.cell;
                cell.setOnClickListener(visitorHolder);
                // Add extra bottom space
                if (index == owner.getItemCount() - 1) {
                    ViewGroup.LayoutParams params = cell.getLayoutParams();
                    if (params instanceof ViewGroup.MarginLayoutParams) {
                        ((ViewGroup.MarginLayoutParams) params).bottomMargin = 150;
                        cell.requestLayout();
                    }
                } else {
                    ViewGroup.LayoutParams params = cell.getLayoutParams();
                    if (params instanceof ViewGroup.MarginLayoutParams) {
                        ((ViewGroup.MarginLayoutParams) params).bottomMargin = 0;
                        cell.requestLayout();
                    }
                }
                break;
            }
            default: {
                VisitViewHolder visitHolder = (VisitViewHolder) holder2;
                VisitAdapter ownerAdapter = visitHolder.owner;
                visitHolder.visit = (VisitInfo) ownerAdapter.visitors.get(index);

                // Medium date with short time, in the device's default locale.
                String formattedDate = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT, Locale.getDefault()).format(visitHolder.visit.getTimestamp());
                visitHolder.dateText.setText(formattedDate);
                visitHolder.restaurantNameText.setText(visitHolder.visit.getEventName());
                // Set visitor names
                int count = 0;
                String visitorNames = "";
                // The first visitor starts a new builder, so no separator comes before it; later
                // visitors go through StringUtils.appendWithSeparator with a newline. Each name is
                // the first name, a space and the surname, and a null part appears as the text
                // "null" through StringBuilder.append. No visitors leaves the text empty.
                for (Visitor visitor : visitHolder.visit.getVisitors()) {
                    visitorNames = (count == 0 ? new StringBuilder() : StringUtils.appendWithSeparator(visitorNames, "\n"))
                            .append(visitor.getName())
                            .append(" ")
                            .append(visitor.getSurname())
                            .toString();
                    count++;
                }
                visitHolder.visitorsText.setText(visitorNames);
                // Add extra bottom space
                if (index == ownerAdapter.getItemCount() - 1) {
                    View cell = visitHolder.cell;
                    ViewGroup.LayoutParams params = cell.getLayoutParams();
                    if (params instanceof ViewGroup.MarginLayoutParams) {
                        ((ViewGroup.MarginLayoutParams) params).bottomMargin = 150;
                        cell.requestLayout();
                    }
                } else {
                    View cell = visitHolder.cell;
                    ViewGroup.LayoutParams params = cell.getLayoutParams();
                    if (params instanceof ViewGroup.MarginLayoutParams) {
                        ((ViewGroup.MarginLayoutParams) params).bottomMargin = 0;
                        cell.requestLayout();
                    }
                }
            }
        }
    }

    /**
     * Visitors-mode constructor; editable is final and is read by holders only when they are
     * created.
     */
    public VisitAdapter(Context context, List visitors, ItemClickListener activity, VisitorsActivityRef notifier, boolean editable) {
        super();
        mode = 1;
        this.visitors = visitors;
        this.activity = activity;
        this.notifier = notifier;
        this.editable = editable;
    }
}
