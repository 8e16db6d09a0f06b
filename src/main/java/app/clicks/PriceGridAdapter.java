/*
 * Backs a grid inside a FilterPopup or SubFilterPopupMenu with a list of FilterOption objects, and
 * the owner decides the text size. For a FilterPopup owner, each bind searches the popup's option
 * map for the key whose option holds this adapter's list. Cells are recycled through the holder
 * kept in their tag.
 */
package app.clicks;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.filter.FilterItemHolder;
import app.filter.FilterOption;
import app.filter.FilterPopup;
import app.filter.SubFilterPopupMenu;

import com.vontobelcoaching.guide.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Grid of FilterOption cells for the filter popups. A selected (expanded) option is highlighted.
 * Each cell's tag is a FilterItemHolder whose label is the key of the option that owns the list,
 * so a click can find that option again in the popup.
 */
public final class PriceGridAdapter extends BaseAdapter {
    public final Object owner;
    public final Context context;
    public final List items;
    public final LayoutInflater inflater;

    public PriceGridAdapter(Object owner, Context context, List items) {
        this.owner = owner;
        this.context = context;
        // A null list becomes an empty one, so getCount returns 0 rather than failing.
        this.items = items != null ? items : new ArrayList();
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are row positions, so they do not follow an item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FilterItemHolder holder;
        // A new cell is inflated and its views are looked up only once. Recycled cells reuse the
        // holder stored in their tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.map_hotels_filters_grid_item, parent, false);
            holder = new FilterItemHolder();
            holder.layout = (RelativeLayout) convertView.findViewById(R.id.item);
            holder.titleView = (TextView) convertView.findViewById(R.id.itemTitle);
            convertView.setTag(holder);
        } else {
            holder = (FilterItemHolder) convertView.getTag();
        }
        FilterOption option = (FilterOption) items.get(position);
        // ownerKey scans the whole option map on every bind, so the cost grows with the number of
        // options.
        holder.label = ownerKey();
        holder.titleView.setText(option.title);
        // With any other owner, the text size stays as the layout or the recycled cell left it.
        if (owner instanceof FilterPopup) {
            holder.titleView.setTextSize(((FilterPopup) owner).textSize);
        } else if (owner instanceof SubFilterPopupMenu) {
            holder.titleView.setTextSize(((SubFilterPopupMenu) owner).textSizeSmall);
        }
        holder.layout.setBackgroundResource(option.expanded ? R.color.filter_cell_selected : R.color.filter_cell_normal);
        return convertView;
    }

    // key of the popup option whose child list this adapter shows, or null
    private String ownerKey() {
        if (!(owner instanceof FilterPopup)) {
            return null;
        }
        for (Object entry : ((FilterPopup) owner).optionsByKey.entrySet()) {
            Map.Entry e = (Map.Entry) entry;
            // Matching is by identity, not equals. Only an option whose itemIds is this very list
            // object counts, so a copied list, or the empty list made for null, finds no key.
            if (((FilterOption) e.getValue()).itemIds == items) {
                return (String) e.getKey();
            }
        }
        return null;
    }
}
