/*
 * Lists a FilterPopup's options, one row per key in insertion order, each row holding a title and
 * a five-column grid of that option's item ids. Binding a row also stores the row's grid and a new
 * grid adapter in the popup's gridViews and gridAdapters under the option key, so the popup can
 * reach them later.
 */
package app.filter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.clicks.PriceGridAdapter;
import app.ui.ItemClickDispatcher;

import com.vontobelcoaching.guide.R;

public final class FilterAdapter extends BaseAdapter {
	public final FilterPopup popup;

	public FilterAdapter(FilterPopup filterPopup) {
		super();
		popup = filterPopup;
	}

	/**
	 * The count comes from the map while positions index keyOrder, so each key must be added only
	 * once for the two to line up.
	 */
	public int getCount() {
		return popup.optionsByKey.size();
	}

	public Object getItem(int pos) {
        return popup.optionsByKey.get(popup.keyOrder.get(pos));
	}

	public long getItemId(int pos) {
		return pos;
	}

	public View getView(int pos, View convertView, ViewGroup parent) {
        FilterOption fopt = (FilterOption) popup.optionsByKey.get(popup.keyOrder.get(pos));
        FilterItemHolder holder;
		if (convertView == null) {
            convertView = popup.inflater.inflate(R.layout.map_hotels_filters_popup_menu_item_for_price, null);
			holder = new FilterItemHolder();
			holder.layout = (RelativeLayout) convertView.findViewById(R.id.item);
			holder.titleView = (TextView) convertView.findViewById(R.id.itemTitle);
			convertView.setTag(holder);
		} else {
			holder = (FilterItemHolder) convertView.getTag();
		}
        // Both maps are overwritten on every bind, so each key points to the grid and adapter of
        // its latest bind; clicks are dispatched with code 4, unlike code 3 on the popup's own
        // items grid.
        popup.gridViews.put(fopt.key, (GridView) convertView.findViewById(R.id.priceItems));
        popup.gridAdapters.put(fopt.key, new PriceGridAdapter(popup, popup.context, fopt.itemIds));
        ((GridView) popup.gridViews.get(fopt.key)).setNumColumns(5);
        ((GridView) popup.gridViews.get(fopt.key)).setAdapter((ListAdapter) popup.gridAdapters.get(fopt.key));
        ((GridView) popup.gridViews.get(fopt.key)).setOnItemClickListener(new ItemClickDispatcher(this, 4));

		holder.titleView.setText(fopt.title);
        holder.titleView.setTextSize(popup.textSize);

		// Resource ids of zero or below fall back to the translucent blue popup color.
		if (fopt.backgroundRes > 0) {
			holder.layout.setBackgroundResource(fopt.backgroundRes);
		} else {
            holder.layout.setBackgroundResource(R.color.color_blue_popup_menu_transparent_2);
		}

		return convertView;
	}
}
