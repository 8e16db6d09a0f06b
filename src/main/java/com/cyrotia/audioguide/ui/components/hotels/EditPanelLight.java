/*
 * Edits one PoiItem in one of two modes. In the default mode the title field can be edited. In the
 * other mode a read-only title is shown with an editable note, and the note text is loaded from
 * UserDb by text resource id. bind fills whichever fields the mode needs and keeps the resource
 * id, the length limit and a cleared flag in public fields. When the host context is
 * CustomHolderMessagesActivity, the constructor resizes the cancel and tick buttons and adds
 * padding scaled to screen density.
 */
package com.cyrotia.audioguide.ui.components.hotels;

import android.content.Context;
import android.content.res.Resources;
import android.text.Editable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.c_2;

import app.guide.PoiItem;

import com.cyrotia.audioguide.data.couch.UserDb;
import com.cyrotia.audioguide.data.couch.data.TextResource;
import com.cyrotia.audioguide.ui.activities.chat.CustomHolderMessagesActivity;
import com.cyrotia.mtg.model.mobile.Poi;
import com.vontobelcoaching.guide.R;

public class EditPanelLight extends LinearLayout {
	
	/**
	 * bind treats any mode other than 0 as note mode.
	 */
	public static final int DEFAULT_MODE = 0;
	public final LinearLayout titlePanel;
	public final LinearLayout notePanel;
	public final EditText titleText;
	public final TextView titleText2;
	public final EditText noteEditText;

	/**
	 * Id that bind passes to UserDb to load the note in note mode.
	 */
	public String textResourceId;
	public int maxLength;
	/**
	 * Set to true by bind when the shown field was emptied for lack of a title or note. Reset to
	 * false at the start of every bind with a non-null poi.
	 */
	public boolean cleared;
	
	public EditPanelLight(Context context, AttributeSet attrs){
		super(context, attrs);
		
		LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.edit_panel_light, this);
		
		titlePanel = findViewById(R.id.titlePanel);
		notePanel = findViewById(R.id.notePanel);
		titleText = findViewById(R.id.titleText);
		titleText2 = findViewById(R.id.titleText2);
		noteEditText = findViewById(R.id.noteEditText);
		
		ImageView menuTick = findViewById(R.id.menuTick);
		
		// Only this host gets the changed paddings and button sizes; any other context keeps the
		// sizes from the layout XML.
		if (context instanceof CustomHolderMessagesActivity) {
			// Scales by the system display density. At density 2.0 the title padding becomes 32 px
			// horizontally and 16 px vertically, and both buttons become 84 px square.
			DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
			float density = displayMetrics.density;
			titlePanel.setPadding((int)(16 * density), (int)(8 * density), (int)(16 * density), (int)(8 * density));
			// One variable serves both buttons: the cancel button gets 10 dp of padding and the
			// tick gets 4 dp, which is 20 px and 8 px at density 2.0.
			int iconPadding = (int)(density * 10);
			ImageView cancelButton = findViewById(R.id.cancelButton);
			int fs = (int)(42 * displayMetrics.density);
			// Changing the existing layout params in place is enough because this runs in the
			// constructor, before the first layout pass.
			cancelButton.getLayoutParams().width = fs;
			cancelButton.getLayoutParams().height = fs;
			cancelButton.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);
			iconPadding = (int)(density * 4);
			menuTick.getLayoutParams().width = fs;
			menuTick.getLayoutParams().height = fs;
			menuTick.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);
		}
		menuTick.setOnClickListener(new com.google.android.material.snackbar.a_2(12, this, context));
		
		ImageButton menuTick2 = findViewById(R.id.menuTick2);
		menuTick2.setOnClickListener(new c_2(18, this, context));
	}
	
	/**
	 * A null poi returns at once, leaving the earlier textResourceId, maxLength and cleared values
	 * as they were.
	 */
	public final void bind(PoiItem poi, int mode, String textResourceId, int maxLength) {
		if (poi == null)
			return;
		this.textResourceId = textResourceId;
		this.maxLength = maxLength;
		cleared = false;
		Poi poi2 = poi.poi;
		boolean isDefaultMode = mode == DEFAULT_MODE;
		
		if (isDefaultMode) {
			String caption = poi2.getTitle();
			// A title made only of whitespace counts as missing: "  " empties the field and sets
			// cleared rather than showing the blanks.
			if (caption == null || caption.trim().isEmpty() == true) {
				Editable text = titleText.getText();
				text.clear();
				cleared = true;
			} else
				titleText.setText(caption);
		} else {
			String title = poi2.getTitle();
			titleText2.setText(title);
			// If the inflated layout has no note field, bind stops after setting the read-only
			// title, and cleared stays false.
			if (noteEditText == null) {
				return;
			}
			TextResource tr = UserDb.getInstance(null).getTextResourceById(textResourceId);
			// A missing resource, or one whose toString is blank, empties the note and sets
			// cleared. Otherwise the note shows the resource's getText1 value.
			if (tr == null || tr.toString().trim().isEmpty()) {
				Editable text = noteEditText.getText();
				text.clear();
				cleared = true;
			} else
				noteEditText.setText(tr.getText1());
		}
	}
}
