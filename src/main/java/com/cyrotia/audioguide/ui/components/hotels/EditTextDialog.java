/*
 * Works as an inline dialog that collects a text together with, for some actions, a map position,
 * a POI, a duration and a way type. Callers set currentAction, hints and visibility. For actions
 * 10 and 11 under a FastMapActivity, the panel registers itself as the AppData position selector,
 * so map clicks reach onMapClick. There it stores the chosen POI or coordinates in poi, lat and
 * lng, and for a free position it draws a temporary marker through refreshMarker. A pick from the
 * POI list goes through onItemClick in the same way. confirm captures the text, falling back to
 * the hint when the field is empty, then runs onConfirm and calls reset, which hides the panel and
 * clears the selection, the marker and the keyboard.
 */
package com.cyrotia.audioguide.ui.components.hotels;

import app.ui.MapClickListener;
import app.filter.BusWayClickListener;
import app.filter.CarWayClickListener;
import app.filter.EditTextClickListener;
import app.filter.FootWayClickListener;
import app.guide.PoiItem;
import app.hotel.adapters.LabelledImageAdapter;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.data.map.Marker;
import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.cyrotia.audioguide.ui.activities.FastMapActivity;
import com.cyrotia.audioguide.ui.activities.hotels.EditorActionListener;
import com.cyrotia.audioguide.ui.activities.hotels.ItemClickListener;
import com.cyrotia.audioguide.ui.activities.hotels.SearchTextWatcher;
import com.cyrotia.audioguide.ui.components.VtmMapViewAdapter;
import com.cyrotia.model.Way;
import com.cyrotia.mtg.model.mobile.LatLng;
import com.cyrotia.mtg.model.mobile.Tracker;
import com.vontobelcoaching.guide.R;

import graphics.DrawableTint;

import app.util2.MiscUtils;

import java.util.ArrayList;
import java.util.List;

public class EditTextDialog extends LinearLayout implements MapClickListener, ItemClickListener{
	
	public TextInputLayout	textInputLayout;
	public TextInputEditText editText;
	public Button		cancelButton;
	public Button		timingButton;
	public String		hintText;
	public String		defaultText;
	public Way.WTYPE	wayType;
	public String		text;
	public boolean		active;
	public FrameLayout	textFrame;
	public ImageButton	wayTypeFootButton;
	public ImageButton	wayTypeCarButton;
	public ImageButton	wayTypeBusButton;
	public View.OnClickListener onCancel;
	/**
	 * confirm calls this without a null check, so it must be set before the panel can be
	 * confirmed.
	 */
	public View.OnClickListener onConfirm;
	
	//current action
	public int currentAction;
	
	// duration for timing
	public long			duration;
	public TextView		durationText;
	
	/**
	 * Picks the marker style in refreshMarker: a green pin with a bottom-centre hotspot, or a red
	 * place icon with a lower-left hotspot.
	 */
	public boolean		pinMarker;
	
	//to keep track of the position selection
	public PoiItem poi = null;
	/**
	 * The constructor's reset sets both to -1.0, and confirm reads that value as no selection. The
	 * 0.0 starting values survive only in the layout editor.
	 */
	public double lat = 0.0d;
	public double lng = 0.0d;
	/**
	 * The single temporary marker this panel draws for a free position. reset and refreshMarker
	 * remove it from the map before dropping or replacing it.
	 */
	public Marker tempMarker = null;
	
	public boolean poiSearch = false;
	// poi 'search' list
	public List<PoiItem>	poiList = new ArrayList<>();
	public RecyclerView	poiListView;
	
	public ImageView tickButton;
	
	public LabelledImageAdapter poiAdapter;
	
	public AGActionBarActivity activity;
	
	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first Back press, with repeat count 0, on SDK levels above 5 confirms the panel
		// instead of letting the host handle Back. The SDK string is parsed on every key press.
		if (Integer.parseInt(Build.VERSION.SDK) > 5
				&& keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			this.confirm(null);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	/**
	 * creates a new EditTextDialog
	 *
	 * @param context the context
	 * @param attrs some attributes
	 */
	public EditTextDialog(Context context, AttributeSet attrs){
		super(context, attrs);

		// activity is assigned only after reset runs, so the constructor's reset skips the
		// map-marker and keyboard steps that need an activity.
		activity = null;
		
		LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.edit_text_dialog_layout, this);
		
		if (isInEditMode()) {
			return;
		}
		
		textInputLayout 	= findViewById(R.id.textInputLayout);
		editText 		= findViewById(R.id.editText);
		cancelButton 	= findViewById(R.id.editTextCancel);
		Button confirmButton 	= findViewById(R.id.editTextSave);
		timingButton 	= findViewById(R.id.editTextSetTiming);
		textFrame 	= findViewById(R.id.textFrame);
		wayTypeFootButton = findViewById(R.id.wayTypeFoot);
		wayTypeCarButton = findViewById(R.id.wayTypeCar);
		wayTypeBusButton = findViewById(R.id.wayTypeBus);
		durationText 	= findViewById(R.id.editTextSetTimingTime);
		poiListView = findViewById(R.id.poiListRecyclerView);
		tickButton = findViewById(R.id.tick);
		
		final LinearLayoutManager layoutManager = new LinearLayoutManager(context);
		// The adapter is given the same poiList object that this panel keeps as a field.
		poiAdapter = new LabelledImageAdapter(context, poiList, R.layout.poi_grid_item, this);
		poiListView.setLayoutManager(layoutManager);
		poiListView.setAdapter(poiAdapter);
		
		editText.setImeActionLabel(getContext().getString(R.string.save), KeyEvent.KEYCODE_ENTER);
		editText.setOnEditorActionListener(new EditorActionListener(this, 6));
		editText.addTextChangedListener(new SearchTextWatcher(this, context, 4));
		
		// One listener class serves the cancel, save, tick and timing buttons, told apart by the
		// tags 0 to 3.
		cancelButton.setOnClickListener(new EditTextClickListener(this, 0));
		confirmButton.setOnClickListener(new EditTextClickListener(this, 1));
		tickButton.setOnClickListener(new EditTextClickListener(this, 2));

		timingButton.setOnClickListener(new EditTextClickListener(this, 3));

		wayTypeFootButton.setOnClickListener(new FootWayClickListener(this));
		wayTypeCarButton.setOnClickListener(new CarWayClickListener(this));
		wayTypeBusButton.setOnClickListener(new BusWayClickListener(this));
		
		reset();
		if (context instanceof AGActionBarActivity) {
			this.activity = (AGActionBarActivity)context;
		}
	}
	
	/**
	 * Order matters. The panel first stops being the position selector so that later map clicks no
	 * longer reach onMapClick. Then it clears the selection, the marker, the text and the extra
	 * buttons, and it hides the keyboard last, for whichever view currently has focus.
	 */
	public final void reset(){
		setVisibility(GONE);
		AppData.getInstance().setPositionSelector(null);

		lat = -1.0d;
		lng = -1.0d;
		poi = null;
		// The marker is removed from the map only when the host is a FastMapActivity. Under any
		// other host the reference is simply dropped.
		if(tempMarker != null && activity instanceof FastMapActivity){
			((VtmMapViewAdapter)((FastMapActivity)activity).mapView).removeMarker(tempMarker);
			((FastMapActivity)activity).mapView.invalidate();
		}

		tempMarker = null;
		editText.setText("");
		setTimingButtonVisible(false);
		setWayTypesVisible(false);
		if(activity != null){
			View view = activity.getCurrentFocus();
			if (view != null) {
				InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
		}
	}

	public void setActive(boolean active){
		this.active = active;
	}

	/**
	 * Only a FastMapActivity host registers the panel as position selector. Under other hosts the
	 * action is stored, but map clicks are not routed here.
	 */
	public void setCurrentAction(int currentAction){
		this.currentAction = currentAction;
		 if(activity instanceof FastMapActivity){
			switch(currentAction){
			 // position selection
			 case 11:
				 AppData.getInstance().setPositionSelector(this);
				 break;
			 // reference position selection, starting at the current position
			 case 10:
				// Centres the map on the current lat and lng and draws the marker there, so those
				// values must be set first. Straight after reset they are -1.0, -1.0.
				AppData.getInstance().setPositionSelector(this);
				 ((FastMapActivity)activity).mapView.setMapCenter(new LatLng(lat, lng));
				 this.refreshMarker();
				 break;
			 default:
				 break;
			}
		 }
	 }
	
	/**
	 * The three buttons act as a radio group: all are deselected and then only the one matching
	 * wayType is selected. A null wayType throws at equals, and a type outside these three leaves
	 * none selected.
	 */
	public void setCurrentWayType(Way.WTYPE wayType){
		this.wayType = wayType;
		wayTypeFootButton.setSelected(false);
		wayTypeCarButton.setSelected(false);
		wayTypeBusButton.setSelected(false);
		if(wayType.equals(Way.WTYPE.foot)){
			wayTypeFootButton.setSelected(true);
		} else if(wayType.equals(Way.WTYPE.car)){
			wayTypeCarButton.setSelected(true);
		} else if(wayType.equals(Way.WTYPE.bus)){
			wayTypeBusButton.setSelected(true);
		}
	}

	/**
	 * The default text becomes the hint, so it is also what confirm uses when the field is left
	 * empty.
	 */
	public void setDefaultText(String defaultText){
		this.defaultText = defaultText;
		editText.setHint(defaultText);
	}

	public void setDuration(long duration){
		this.duration = duration;
		durationText.setText(MiscUtils.formatDuration(duration));
	}
	
	public void setLat(double lat){
		this.lat = lat;
	}
	
	public void setLng(double lng){
		this.lng = lng;
	}

	public void setPinMarker(boolean pinMarker){
		this.pinMarker = pinMarker;
	}

	public void setPoi(PoiItem poi){
		this.poi = poi;
	}
	
	// set (override) the current text
	public void setText(String txt){
		text = txt;
		editText.setText(txt);
	}
	
	public PoiItem getPoi(){
		return poi;
	}
	
	public void setPoiSearch(boolean poiSearch){
		this.poiSearch = poiSearch;
	}

	public final void confirm(android.view.View view){
		// An empty field falls back to the hint. For example, an empty field after a map click at
		// 47.1, 8.5 produces the text "47.1, 8.5".
		text = editText.getText().toString();
		if(text.isEmpty() && editText.getHint() != null)
			text = editText.getHint().toString();

		// actions 10 and 11 need a selected position
		if (currentAction == 10
				|| currentAction == 11) {
			// A selection counts when poi is set or either coordinate differs from -1.0. Otherwise
			// the panel stays open and shows a one-second tip.
			if (poi != null || lat != -1.0d || lng != -1.0d) {
				onConfirm.onClick(view);
				reset();
				setActive(false);
			} else {
				if (activity != null)
					activity.showTimedMessage(1000L, activity.getString(R.string.planning_tool_select_point_tip));
			}
		} else {
			// All other actions confirm without needing a position.
			onConfirm.onClick(view);
			reset();
			setActive(false);
		}
	}
	
	@Override
	public final Parcelable onSaveInstanceState() {

		// The superclass state is nested under "superState" and unwrapped again before
		// super.onRestoreInstanceState, which expects its own state object rather than this
		// Bundle.
		Bundle bundle 	= new Bundle();
		Parcelable parcelable = super.onSaveInstanceState();

		boolean  temp 	= getVisibility() == android.view.View.VISIBLE;
		bundle.putParcelable("superState", parcelable);
		bundle.putBoolean("visibility", temp);
		bundle.putDouble("lat", lat);
		bundle.putDouble("lng", lng);
		if(poi != null){
			// Only the POI id is saved. On restore, the POI is looked up again in AppData by that
			// id.
			bundle.putString("poiId", poi.poi.getId());
		}
		bundle.putLong("duration", duration);
		if(hintText != null){
			bundle.putString("txtthint", hintText);
		}
		if(defaultText != null)
			bundle.putString("defaultText", defaultText);
		bundle.putString("txt", editText.getText().toString());
		return bundle;
	}

	@Override
	public final void onRestoreInstanceState(Parcelable state) {
		if(state instanceof Bundle){
			Bundle bundle = (Bundle)state;
			boolean visibility = bundle.getBoolean("visibility");
			setVisibility(visibility ? android.view.View.VISIBLE : android.view.View.GONE );
			setLat(bundle.getDouble("lat"));
			setLng(bundle.getDouble("lng"));
			setPoi(AppData.getInstance().getPoiById(bundle.getString("poiId")));
			setDuration(bundle.getLong("duration"));
			hintText = bundle.getString("txtthint");
			if(hintText != null){
				textInputLayout.setHint(hintText);
			}
			defaultText = bundle.getString("defaultText");
			if(defaultText != null){
				editText.setHint(defaultText);
			}
			// This also overwrites the stored text with the field content saved at that time,
			// which may differ from the last confirmed text.
			setText(bundle.getString("txt"));
			state = bundle.getParcelable("superState");
		}
		super.onRestoreInstanceState(state);
	}

	//MapClickListener
	@Override
	public final boolean onMapClick(Marker marker, LatLng position) {
		// Only actions 10 and 11 change the selection. Every path returns true, so the click is
		// always reported as handled, even a click on a marker of some other kind.
		switch(currentAction){
		case 11:
		case 10:
			
			if(marker != null){
				// A POI marker takes the POI's own location. A Tracker marker takes the marker's
				// point and clears poi. Any other marker leaves the selection unchanged.
				if(marker.getRelatedObject() instanceof PoiItem){
					poi = (PoiItem)marker.getRelatedObject();
					// The chosen place is shown as the hint, never as text, so anything the user
					// typed is kept and the place name is used only when the field is empty.
					if(editText.getText().toString().isEmpty()){
						editText.setHint(poi.poi.getTitle());
					}
					lat	= poi.location.getLat();
					lng	= poi.location.getLng();
				} else if(marker.getRelatedObject() instanceof Tracker){
					Tracker t = ((Tracker)marker.getRelatedObject());
					if(editText.getText().toString().isEmpty()){
						editText.setHint(t.getTitle());
					}
					poi = null;
					lat	= marker.getPoint().getLat();
					lng	= marker.getPoint().getLng();
				} else{
					return true;
				}
			} else {
				if(editText.getText().toString().isEmpty()){
					// For example, a click at 47.37, 8.54 with an empty field sets the hint
					// "47.37, 8.54".
					editText.setHint(position.getLat() + ", " + position.getLng());
				}
				poi = null;
				lat = position.getLat();
				lng = position.getLng();
				
				//a free map position has no marker, so set one
				refreshMarker();
			}
			
		default:
			break;
		}
		return true;
	}
	
	/**
	 * Removes the previous marker and then builds a new one at lat and lng. Both map steps run
	 * only under a FastMapActivity, but tempMarker is replaced under any host.
	 */
	public final void refreshMarker(){
		//remove old marker
		if(tempMarker != null && activity instanceof FastMapActivity){
			((VtmMapViewAdapter)((FastMapActivity)activity).mapView).removeMarker(tempMarker);
			
			((FastMapActivity)activity).mapView.invalidate();
		}
		
		//set marker
		Marker tempMarker 	= new Marker(new LatLng(lat, lng));
		tempMarker.setAnchor(new PointF(0.0f, 0.0f));

		Drawable drawable;
		Marker.HotspotPlace hotspot;

		if(pinMarker){
			drawable 	= getResources().getDrawable(R.drawable.ic_pin_green_wrapper);
			hotspot	= Marker.HotspotPlace.BOTTOM_CENTER;
		} else {
			drawable 	= getResources().getDrawable(R.drawable.ic_place_24dp);
			DrawableTint.setTint(drawable, getResources().getColor(R.color.color_red));
			hotspot	= Marker.HotspotPlace.LOWER_LEFT_CORNER;
		}

		tempMarker.setHotspot(hotspot);
		tempMarker.setMarker(drawable);

		this.tempMarker = tempMarker;
		if(activity instanceof FastMapActivity){
			((VtmMapViewAdapter)((FastMapActivity)activity).mapView).addMarker(tempMarker);
			((FastMapActivity)activity).mapView.invalidate();
		}
	}
	
	
	//poi Adapter click
	@Override
	public final void onItemClick(View view, String poiId) {
		// Unlike a map click, picking from the list writes the POI title into the field itself.
		// The hint line after it takes effect only when that title is empty.
		poi	= AppData.getInstance().getPoiById(poiId);
		editText.setText(poi.poi.getTitle());
		if(editText.getText().toString().isEmpty()){
			editText.setHint(poi.poi.getTitle());
		}
		lat	= poi.location.getLat();
		lng	= poi.location.getLng();

		
		// The list is hidden after a pick, while the field keeps the chosen title.
		poiListView.setVisibility(GONE);
	}

	public void setTextEditVisible(boolean textEditVisible){
		int visibility = textEditVisible ? VISIBLE : GONE;
		textFrame.setVisibility(visibility);
	}

	public void setTimingButtonText(String text) {
		timingButton.setText(text);
	}

	public void setTimingButtonVisible(boolean visible){
		int visibility = visible ? VISIBLE : GONE;
		timingButton.setVisibility(visibility);
	}

	public void setWayTypesVisible(boolean wayTypesVisible){
		int visibility = wayTypesVisible ? VISIBLE : GONE;
		wayTypeFootButton.setVisibility(visibility);
		visibility = wayTypesVisible ? VISIBLE : GONE;
		wayTypeCarButton.setVisibility(visibility);
		visibility = wayTypesVisible ? VISIBLE : GONE;
		wayTypeBusButton.setVisibility(visibility);
	}

	public long getDuration() {
		return duration;
	}

	/**
	 * Returns the text captured by the last confirm or setText, not what the field shows right
	 * now.
	 */
	public String getText() {
		return text;
	}

	public double getLat() {
		return lat;
	}

	public double getLng() {
		return lng;
	}

	public Way.WTYPE getCurrentWayType() {
		return wayType;
	}
}
