package app.slideshow;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.adapter.MultiAdapter;
import app.clicks.ClickDispatcher;
import app.guide.PoiItem;

import com.vontobelcoaching.guide.R;

import java.util.List;

/**
 * Lists the POIs that the current filter shows. Each row shows the POI's title; its hide button
 * carries the POI's id and, through ClickDispatcher, filters that POI out.
 */
public final class FilterAdapter extends ArrayAdapter<Object> {
    public Object owner;
    public List items;
    // handles the hide clicks; without one a hide click does nothing
    public MultiAdapter adapter;

    public FilterAdapter(Context context, int resource, int textViewResourceId, List objects) {
        super(context, resource, textViewResourceId, objects);
        this.items = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        Object item = getItem(position);
        if (item instanceof PoiItem) {
            PoiItem poiItem = (PoiItem) item;
            ((TextView) view.findViewById(R.id.title)).setText(poiItem.poi.getTitle());
            View hide = view.findViewById(R.id.poi_list_hide);
            if (hide != null) {
                hide.setTag(poiItem.poi.getId());
                hide.setOnClickListener(new ClickDispatcher(this, 23));
            }
        }
        return view;
    }
}
