/*
 * Provides an in-page panel for editing one journal day, with a number badge, the journal's notes
 * list and an add-note mode, a list of points of interest, travel-mode buttons and a timing
 * button. Editing state is kept in public fields (lat, lng, poi, number, duration, defaultText,
 * wayType), which setters and listeners fill and which reset clears back to sentinels while hiding
 * the panel. The constructor wires each control to a listener object that receives this instance,
 * and those listeners act through its public members. setJournal has to run before show2, which
 * reads the journal's tracker list, and closeListener has to be set before closeDialog. Only
 * visibility, coordinates, the chosen POI, duration and default text are carried through a
 * saved-instance Bundle.
 */
package com.cyrotia.audioguide.ui.components.hotels;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.filter.BusWayListener;
import app.filter.CarWayListener;
import app.filter.EditDayClickListener;
import app.filter.FootWayListener;
import app.guide.PoiItem;
import app.hotel.adapters.LabelledImageAdapter;
import app.hotel.adapters.DayNotesAdapter;
import app.prefs.AppPreferences;
import app.util2.MiscUtils;

import com.cyrotia.audioguide.AGApplication;
import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoMarker;
import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoPlanningActivity;
import com.cyrotia.audioguide.ui.activities.hotels.HotelTouchDispatcher;
import com.cyrotia.audioguide.ui.activities.hotels.ItemClickListener;
import com.cyrotia.model.Journal;
import com.cyrotia.model.Way;
import com.vontobelcoaching.guide.R;

import java.util.ArrayList;

public class EditDayDialog extends LinearLayout implements ItemClickListener {

    /**
     * Set only when the hosting context is a HotelInfoPlanningActivity; reset uses it to hide the
     * soft keyboard, and show2 uses it to decide on the help toast.
     */
    public HotelInfoPlanningActivity planningActivity = null;

    public View.OnClickListener closeListener;
    public Journal journal;
    public HotelInfoMarker journalListener;
    public DayNotesAdapter notesAdapter;
    /**
     * lat and lng hold -1 after reset; they are set from a picked POI's location or through their
     * setters.
     */
    public double lat;
    public double lng;
    public int number = 0;
    public PoiItem poi = null;
    public Way.WTYPE wayType;
    public Button timingButton;
    public ImageButton footButton;
    public ImageButton carButton;
    public ImageButton busButton;
    public long duration;
    public String defaultText;
    public TextView timingTimeView;
    public RecyclerView poiListView;
    public TextView dayNumberView;
    public TextView addNoteView;
    public RelativeLayout addNotesLayout;
    public View plusButton;
    public RecyclerView notesListView;
    /**
     * Raised by show2 and cleared by closeDialog.
     */
    public boolean active;


    public EditDayDialog(Context context, AttributeSet attr) {
        super(context, attr);

        ArrayList icons = new ArrayList<>();

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.edit_day_dialog_layout, this);
        // Preview rendering stops here, before any view lookup, so every view field stays null in
        // the layout editor.
        if (isInEditMode()) {
            return;
        }

        view.setOnTouchListener(new HotelTouchDispatcher(this, 9));

        Button cancelButton = (Button) findViewById(R.id.editTextCancel);
        Button saveButton = (Button) findViewById(R.id.editTextSave);
        this.timingButton = (Button) findViewById(R.id.editTextSetTiming);
        this.footButton = (ImageButton) findViewById(R.id.wayTypeFoot);
        this.carButton = (ImageButton) findViewById(R.id.wayTypeCar);
        this.busButton = (ImageButton) findViewById(R.id.wayTypeBus);
        this.timingTimeView = (TextView) findViewById(R.id.editTextSetTimingTime);
        this.poiListView = (RecyclerView) findViewById(R.id.poiListRecyclerView);
        this.dayNumberView = (TextView) findViewById(R.id.dayNumber);
        this.addNoteView = (TextView) findViewById(R.id.addNoteText);
        ImageView addNoteImageView = (ImageView) findViewById(R.id.addNoteImage);

        this.addNotesLayout = (RelativeLayout) findViewById(R.id.addNotesLayout);
        this.plusButton = findViewById(R.id.plusButton);
        TextView cityTitle = (TextView) findViewById(R.id.cityTitle);
        cityTitle.setText(AppPreferences.sInstance.getRealDestinationName());

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        // The context is cast to Activity without a check, so this view has to be inflated by an
        // Activity.
        Activity activity = (Activity) context;
        LabelledImageAdapter adapter = new LabelledImageAdapter(activity, icons, R.layout.poi_grid_item, this);
        this.poiListView.setLayoutManager(layoutManager);

        this.poiListView.setAdapter(adapter);

        notesListView = (RecyclerView) findViewById(R.id.notesListRecyclerView);
        notesListView.setLayoutManager(new LinearLayoutManager(context));
        // Each EditDayClickListener gets this dialog plus a distinct integer from 0 to 6; the
        // pairing of codes with controls has to stay in step with that listener's handling.
        plusButton.setOnClickListener(new EditDayClickListener(this, 2));
        cancelButton.setOnClickListener(new EditDayClickListener(this, 3));
        saveButton.setOnClickListener(new EditDayClickListener(this, 4));
        timingButton.setOnClickListener(new EditDayClickListener(this, 5));
        footButton.setOnClickListener(new FootWayListener(this));
        carButton.setOnClickListener(new CarWayListener(this));
        busButton.setOnClickListener(new BusWayListener(this));

        // Runs before planningActivity is assigned, so this first reset hides the panel and clears
        // state but skips the keyboard step.
        this.reset();
        
        if(context instanceof HotelInfoPlanningActivity) {
            this.planningActivity = (HotelInfoPlanningActivity)context;
        }

        dayNumberView.setOnClickListener(new EditDayClickListener(this, 6));
        addNoteView.setOnClickListener(new EditDayClickListener(this, 0));
        addNoteImageView.setOnClickListener(new EditDayClickListener(this, 1));

    }

    /**
     * Static entry point that switches the given dialog into add-note mode.
     */
    public static void enableAddNotes(EditDayDialog editDayDialog) {
        editDayDialog.setAddNotesModeEnabled(true);
    }

    /**
     * Add-note mode shows the add-notes layout and hides both the notes list and the plus button,
     * and leaving it does the reverse. Entering it also fires addNoteView's click, which runs the
     * listener registered with code 0 as if the user had tapped it.
     */
    private void setAddNotesModeEnabled(boolean enable) {
        addNotesLayout.setVisibility(enable ? VISIBLE : GONE);
        notesListView.setVisibility(enable ? GONE : VISIBLE);
        plusButton.setVisibility(enable ? GONE : VISIBLE);

        if (enable){
            addNoteView.performClick();
        }
    }

    public void setAdditionLayout(boolean enable) {

    }

    public Way.WTYPE getCurrentWayType() {
        return this.wayType;
    }

    public String getDefaultText() {
        return this.defaultText;
    }

    public long getDuration() {
        return this.duration;
    }

    public double getLat() {
        return this.lat;
    }

    public double getLng() {
        return this.lng;
    }

    public int getNumber() {
        return this.number;
    }

    public PoiItem getPoi() {
        return this.poi;
    }

    public String getText() {
        return null;
    }

    /**
     * Hides the panel, clears AppData's position selector, hides the timing and way-type buttons,
     * and returns the coordinates to -1, the POI to null and the number to 0; duration, default
     * text, way type and journal are kept.
     */
    public final void reset() {
        this.setVisibility(GONE);
        AppData.getInstance().setPositionSelector(null);
        this.lat = -1;
        this.lng = -1;
        this.poi = null;
        this.number = 0;
        this.setTimingButtonVisible(false);
        this.setWayTypesVisible(false);

        // The keyboard is hidden only when a planning activity is known and some view in it has
        // focus, because hideSoftInputFromWindow needs that view's window token.
        if(planningActivity != null) {
            View view = planningActivity.getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) planningActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    public void setActive(boolean active){
        this.active = active;
    }

    /**
     * closeListener has to be set first; it is notified before the panel is reset and marked
     * inactive.
     */
    public final void closeDialog(View v) {
        this.closeListener.onClick(v);
        this.reset();
        this.setActive(false);
    }

    @Override
    public final void onItemClick(View itemView, String id) {
        // The POI is resolved from AppData by id and its location is copied into lat and lng; the
        // POI list is then hidden, so a second pick needs the list to be shown again.
        this.poi = AppData.getInstance().getPoiById(id);
        this.lat = this.poi.location.getLat();
        this.lng = this.poi.location.getLng();
        this.poiListView.setVisibility(GONE);
    }

    public void setCurrentWayType(Way.WTYPE wayType) {
        this.wayType = wayType;
        // All three buttons are cleared first so that at most one stays selected; any value other
        // than foot, car or bus leaves none selected.
        this.footButton.setSelected(false);
        this.carButton.setSelected(false);
        this.busButton.setSelected(false);
        if (wayType.equals(Way.WTYPE.foot)) {
            this.footButton.setSelected(true);
        } else if (wayType.equals(Way.WTYPE.car)) {
            this.carButton.setSelected(true);
        } else if (wayType.equals(Way.WTYPE.bus)) {
            this.busButton.setSelected(true);
        }
    }

    public void setDefaultText(String defaultText) {
        this.defaultText = defaultText;
    }

    public void setDuration(long duration) {
        this.duration = duration;
        this.timingTimeView.setText(MiscUtils.formatDuration(duration));
    }

    public final void setJournal(Journal journal, HotelInfoMarker journalListener) {
        this.journalListener = journalListener;
        this.journal = journal;
        // Each call builds a fresh adapter bound to the journal's tracker list, replacing the
        // previous one, and the panel leaves add-note mode.
        DayNotesAdapter adapter = new DayNotesAdapter();
        adapter.items = null;
        adapter.items = journal.getTrackersList();
        notesAdapter = adapter;
        notesListView.setAdapter(adapter);
        notesAdapter.notifyDataSetChanged();
        setAddNotesModeEnabled(false);
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public void setNumber(int number) {
        this.number = number;
        // Appending an empty string turns the int into text, so 3 shows as "3".
        dayNumberView.setText(number + "");
    }

    public void setPoi(PoiItem poi) {
        this.poi = poi;
    }

    public void setPoiSearch(boolean poiSearch) {
    }

    public void setTimingButtonText(String text) {
        this.timingButton.setText(text);
    }

    public void setTimingButtonVisible(boolean visible) {
        this.timingButton.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setWayTypesVisible(boolean visible) {
        this.footButton.setVisibility(visible ? VISIBLE : GONE);
        this.carButton.setVisibility(visible ? VISIBLE : GONE);
        this.busButton.setVisibility(visible ? VISIBLE : GONE);
    }

    public final void show2(){
        this.setVisibility(VISIBLE);
        this.setActive(true);
        // The help toast appears only when the journal has no trackers and the host is a planning
        // activity; the instanceof test is false for a null field. The toast is built on the
        // application's main context, not on this view's context.
        if(this.journal.getTrackersList().isEmpty() && this.planningActivity instanceof HotelInfoPlanningActivity){
            Toast.makeText(AGApplication.mainContext,R.string.my_notes_help,Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public final Parcelable onSaveInstanceState() {
        // The parent's state is wrapped in the Bundle under superState so that
        // onRestoreInstanceState can hand it back to the parent class.
        Bundle bundle = new Bundle();
        bundle.putParcelable("superState", super.onSaveInstanceState());
        bundle.putBoolean("visibility", this.getVisibility() == VISIBLE);
        bundle.putDouble("lat", this.lat);
        bundle.putDouble("lng", this.lng);
        // The POI is stored by id and looked up again in AppData on restore; poiId and defaultText
        // are written only when non-null, and number, way type and journal are not stored at all.
        if (this.poi != null) {
            bundle.putString("poiId", this.poi.poi.getId());
        }
        bundle.putLong("duration", this.duration);
        if (this.defaultText != null) {
            bundle.putString("defaultText", this.defaultText);
        }
        return bundle;
    }

    @Override
    public final void onRestoreInstanceState(Parcelable state) {
        // Only a Bundle is unpacked; Bundle getters return 0 for lat, lng and duration when their
        // keys are absent, and setDuration also refreshes the timing text.
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            this.setVisibility(bundle.getBoolean("visibility") ? VISIBLE : GONE);
            this.setLat(bundle.getDouble("lat"));
            this.setLng(bundle.getDouble("lng"));
            this.setPoi(AppData.getInstance().getPoiById(bundle.getString("poiId")));
            this.setDuration(bundle.getLong("duration"));
            this.setDefaultText(bundle.getString("defaultText"));
            // The inner parent state replaces the Bundle before the super call, because View
            // rejects a state object of a class it did not produce.
            state = bundle.getParcelable("superState");
        }
        super.onRestoreInstanceState(state);
    }


}
