/*
 * Holds one filter option's key, title, layout, item ids and price range fields, and can load its
 * node's first image. Equality goes by key alone.
 */
package app.filter;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.mtg.model.hotel.Node;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class FilterOption {
    public String key;
    public String nodeId;
    public String title;
    public ArrayList items;
    public int backgroundRes;
    public boolean visible;
	public boolean expanded;
	public List itemIds;
	public List groups;
	public List groupNames;
	public int columns;
	public int rows;
	// map filter entries: display name, tag, the POI ids they admit and their price bands
	public String name;
	public String tag;
	public List poiIds;
	public boolean selected;
	public List priceCategories;
	public boolean priceCategory;
	public int minValue;
	public int maxValue;

	public FilterOption() {
		super();
	}

	@Override
	public boolean equals(Object object) {
		// Throws if the other object is not a FilterOption or if key is null.
		return key.equals(((FilterOption)object).key);
	}

	public List<FilterOption> getItems() {
		// Created on first call, so the result is never null.
		if (items == null) {
			items = new ArrayList();
		}
		return items;
	}

	public List getGroups() {
		return groups;
	}

	public void selectUserComments() {
		key = "userThisDayComments";
	}

	/**
	 * Takes the first image entry of the node with nodeId, whose element 1 is the file name and
	 * element 2 the city id; a cache hit on the file name returns at once, otherwise the city's
	 * media URL plus the file name is loaded. Any failure yields null.
	 */
	public Drawable loadImage(ImageView poiNodeImage, Map cache) {
		Drawable res = null;
		try {
			Node node = AppData.getInstance().getNodeById(nodeId);
			String filename = node.getImages().get(0)[1];
			if (cache != null) {
				res = (Drawable) cache.get(filename);
				if (res != null) return res;
			}
			String cityId = node.getImages().get(0)[2];
			String path = AppData.getInstance().getContainer().cityMediaUrls.get(cityId) + filename;
			res = AppData.getInstance().getImageByName(path, poiNodeImage, cache);
		} catch (Exception e) {
		}
		return res;
	}
}
