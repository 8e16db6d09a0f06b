/*
 * Routes to a node or POI named in the launch extras, then finishes itself. A resolvable "nodeId"
 * wins over "poiId", and an unknown nodeId falls through to the POI lookup. It marks itself
 * running in AppData at creation and shows error_nopoi only when neither extra is present.
 */
package com.cyrotia.audioguide.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoPOIActivity;
import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoPOIBusinessActivity;
import com.cyrotia.mtg.model.hotel.Node;
import com.cyrotia.mtg.model.misc.PoiViewType;
import com.cyrotia.mtg.model.mobile.Poi;
import com.vontobelcoaching.guide.R;

import app.guide.PoiItem;

public class BeaconActivity extends AGActionBarActivity {
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// set up the layout
		setContentView(R.layout.activity_beacon);

		AppData.getInstance().setSingleBeaconActivityRunning (true);

		Bundle bundle = getIntent().getExtras();
		String poiId = null;
		String nodeId = null;

		if (bundle != null) {
			nodeId = bundle.getString("nodeId");
			poiId = bundle.getString("poiId");
		}

		if (nodeId != null) {
			Node node = AppData.getInstance().getNodeById(nodeId);
			if (node != null){
				openNode(node);
				finish();
				return;
			}
		}

		if (poiId != null) {
			PoiItem poiItem = AppData.getInstance().getPoiById(poiId);
			if (poiItem != null){
				Intent poiActivity;
				Bundle poiBundle = new Bundle();
				Poi poi = poiItem.poi;
				PoiViewType poiViewType = poi.getViewType();
				// The business view type gets HotelInfoPOIBusinessActivity; a null or any other
				// type gets HotelInfoPOIActivity.
				if (poiViewType != null && poiViewType.equals(PoiViewType.business)) {
					poiActivity = new Intent(BeaconActivity.this, HotelInfoPOIBusinessActivity.class);
				} else {
					poiActivity = new Intent(BeaconActivity.this, HotelInfoPOIActivity.class);
				}
				poiBundle.putString("poiId", poiId);
				poiBundle.putString("activityTitle", poi.getTitle());
				// Passes on this activity's inherited backgroundNodeId field.
				poiBundle.putString("backgroundNodeId", backgroundNodeId);
				poiActivity.putExtras(poiBundle);
				startActivity(poiActivity);
				overridePendingTransition(R.anim.move_in, R.anim.move_out);
			}
			// A poiId that does not resolve finishes silently, without the error toast.
			finish();
			return;
		}

		// No node or POI to open
		Toast.makeText(this, R.string.error_nopoi, Toast.LENGTH_LONG).show();
		finish();
	}

}
