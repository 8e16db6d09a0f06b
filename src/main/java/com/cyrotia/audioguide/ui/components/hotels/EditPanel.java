/*
 * Lets the user view and rename either a route point or a user POI, with a dark overlay and a
 * popup menu beside the name. showRoutePoint and showUserPoi record the item in the AppData
 * singleton, copy its name into both the editable field and the read-only label, and make the
 * panel visible. hidePanel clears both AppData slots and hides the panel. setEditMode swaps
 * between the label with its menu button and the editable field with its tick button, and shows or
 * hides the soft keyboard to match. Clicks on the overlay, the menu button and the tick go to
 * EditPanelClickListener instances told apart by the tags 0, 1 and 2.
 */
package com.cyrotia.audioguide.ui.components.hotels;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.filter.EditPanelClickListener;
import app.guide.PoiItem;

import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.mtg.model.mobile.Poi;
import com.cyrotia.mtg.model.mobile.favorites.Point;
import com.vontobelcoaching.guide.R;

public class EditPanel extends LinearLayout {
	
	/**
	 * Clicks on this overlay go to the panel listener with tag 0, and hideMenu hides it together
	 * with menuLayout.
	 */
	public LinearLayout blackout;
	
	/**
	 * Set only through setPoi; showUserPoi does not fill it and records the item in AppData
	 * instead.
	 */
	public PoiItem poi;
	public EditText editText;
	public TextView editTextView;
	public LinearLayout menuLayout;
	public ImageButton menuButton;
	public ImageButton menuTick;
	/**
	 * The constructor does not set this, so it stays null until setActivity is called.
	 */
	public Activity activity;
	
	/**
	 * Appends one row per call, in call order, and this class never removes rows. Needs
	 * menuLayout, which the constructor looks up only outside the layout editor.
	 */
	public final void addMenuItem(int imageResource, int textResource, OnClickListener clickListener) {
		LayoutInflater layoutInflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = layoutInflater.inflate(R.layout.poi_edit_panel_menu_item, null);
		ImageView image = (ImageView)layout.findViewById(R.id.image);
		TextView text = (TextView)layout.findViewById(R.id.text);
		text.setText(textResource);
		image.setImageResource(imageResource);
		layout.setOnClickListener(clickListener);
		menuLayout.addView(layout);
	}
	
	public EditPanel(Context context, AttributeSet attrs){
		super(context, attrs);
		
		LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.edit_panel, this);
		
		// In the layout editor preview the views are inflated but no lookups or listeners are set
		// up, so every view field stays null there.
		if (isInEditMode()) {
			return;
		}
		
		blackout = (LinearLayout)findViewById(R.id.blackout);
		blackout.setOnClickListener(new EditPanelClickListener(this, 0));
		
		editText = (EditText)findViewById(R.id.editPanelEditText);
		editTextView = (TextView)findViewById(R.id.editPanelEditTextView);
		
		menuLayout = (LinearLayout)findViewById(R.id.menuLayout);
		menuButton = (ImageButton)findViewById(R.id.menuButton);
		
		menuButton.setOnClickListener(new EditPanelClickListener(this, 1));
		menuTick = (ImageButton)findViewById(R.id.menuTick);
		menuTick.setOnClickListener(new EditPanelClickListener(this, 2));
	}
	
	/**
	 * Hides the overlay and the menu together so neither stays visible without the other.
	 */
	public final void hideMenu() {
		blackout.setVisibility(GONE);
		menuLayout.setVisibility(GONE);
	}
	
	/**
	 * Both edited-item slots in AppData are cleared before hiding, so no route point or POI stays
	 * marked as being edited.
	 */
	public final void hidePanel() {
		AppData appData = AppData.getInstance();
		appData.setEditedRoutePoint(null);
		appData.setEditedUserPoi(null);
		this.setVisibility(GONE);
	}

	public Activity getActivity() {
		return activity;
	}

	public PoiItem getPoi() {
		return poi;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}
	
	public final void showRoutePoint(Point point) {
		if (point == null) return;
		// The user POI slot is cleared before the route point is stored, so AppData never holds
		// both.
		AppData.getInstance().setEditedUserPoi(null);
		AppData.getInstance().setEditedRoutePoint(point);
		
		// The field and the label get the same name, so toggling edit mode shows the same value
		// either way.
		editText.setText(point.getName());
		editTextView.setText(point.getName());
		
		this.setVisibility(VISIBLE);
	}
	
	public final void showUserPoi(PoiItem poi) {
		if (poi == null) return;
		// Unlike showRoutePoint, this leaves the route-point slot in AppData unchanged.
		AppData.getInstance().setEditedUserPoi(poi);
		
		Poi poiData = poi.poi;
		editText.setText(poiData.getTitle());
		editTextView.setText(poiData.getTitle());
		
		this.setVisibility(VISIBLE);
	}

	public void setPoi(PoiItem poi) {
		this.poi = poi;
	}
	
	public void setEditMode(boolean editMode) {
		// With editMode true, editText and menuTick are shown and editTextView and menuButton are
		// hidden. False reverses all four.
		editText.setVisibility(editMode ? VISIBLE : GONE);
		editTextView.setVisibility(editMode ? GONE : VISIBLE);
		menuButton.setVisibility(editMode ? GONE : VISIBLE);
		menuTick.setVisibility(editMode ? VISIBLE : GONE);
		
		if (editMode) {
			String defaultTitle = getResources().getString(R.string.user_poi_default_label);
			// The field is emptied only when its text equals the default label exactly, so typing
			// starts from blank. Any other text, even the label with extra spaces, is kept.
			boolean setDefaultTitle = editText.getText().toString().equals(defaultTitle);
			if (setDefaultTitle) {
				editText.setText("");
			}
			// Focus is requested first because showSoftInput targets the view that must hold
			// focus.
			editText.setFocusable(true);
			editText.requestFocusFromTouch();
			editText.requestFocus();
			
			InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMethodManager.showSoftInput(editText, 0);
		} else {
			InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			// The keyboard is hidden through the window token of editText, so it closes for the
			// window that holds the field.
			inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		}
	}
}
