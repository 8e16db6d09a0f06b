/*
 * Runs a notes and planning panel that lists journals for the current destination and lets the
 * user add or edit journals and their trackers. The constructor binds the list adapter to the
 * shared journals list and asks DataManager for the destination's journals, passing a handler on
 * the main looper. The view has two modes. showPlansList shows the list and clears the current
 * journal. setToolbarTitle hides the list for editing. Each edit entry point records an action
 * code and the current journal or tracker, and applyAction later runs that pending action and
 * resets the code to -1. A tracker's timestamp doubles as its identifier, both in the saved
 * instance state and in links from trackers to location entries kept in a shared default journal.
 */
package com.cyrotia.audioguide.ui.components.hotels;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.hotel.adapters.PlanningListAdapter;

import app.filter.EditTextBackKeyListener;
import app.filter.JournalAction;
import app.filter.PlanningButtonListener;

import app.clicks.MessageHandler;

import app.prefs.AppPreferences;

import app.storage.StringPrefs;

import com.cyrotia.audioguide.AGApplication;
import com.cyrotia.audioguide.data.couch.UserDb;
import com.cyrotia.audioguide.data.map.Marker;
import com.cyrotia.audioguide.ui.activities.RouteActivity;
import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoPlanningActivity;
import com.cyrotia.audioguide.ui.activities.hotels.HotelTouchDispatcher;
import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoMarker;
import com.cyrotia.audioguide.ui.components.VtmMapViewAdapter;
import com.cyrotia.model.Journal;
import com.cyrotia.mtg.model.mobile.Tracker;
import com.vontobelcoaching.guide.R;

import java.util.Objects;

import java.util.ArrayList;
import java.util.Iterator;

import tg.mob.datatools.DataManager;
import tg.mob.datatools.ObjectDbHelper;

public class PlanningView extends LinearLayout implements HotelInfoMarker {

    /**
     * Shared by every instance and created lazily by applyAction as a journal of type faw titled
     * "faw". It holds location-only trackers, and other trackers point at them through their
     * objectId, which is set to the location tracker's time as a string.
     */
    public static Journal defaultJournal;

    public final View rootView;
    public RecyclerView recyclerView;
    public LinearLayout buttonsLayout;
    public View plusButton;
    public View plusButtonCenter;
    public ImageButton clearButton;
    public PlanningListAdapter adapter;
    public EditTextDialog editTextDialog;

    public Journal journal;
    public Tracker tracker;
    /**
     * plansVisible is true only while the journal list is showing. showPlansList sets it and
     * setToolbarTitle clears it, and it is saved and restored with the instance state.
     */
    public boolean active, plansVisible = false;
    public TextView titleView;
    /**
     * The title resource last passed to setToolbarTitle, or 0 when none has been set. After a
     * restore, 0 falls back to R.string.plans.
     */
    public int titleResId;
    /**
     * The adapter holds this same list, so every add or change here needs a matching notify call
     * for the rows to update.
     */
    public final ArrayList journals = new ArrayList<>();
    public final ArrayList trackers = new ArrayList<>();
    public EditDayDialog editDayDialog;
    /**
     * The pending edit code, where -1 means none. addJournal sets 2, editJournal 1 and addNote 5,
     * and applyAction dispatches on the value and then resets it.
     */
    public int action = -1;
    public LinearLayout toolbarLayout;
    public HotelInfoPlanningActivity activity = null;

    public PlanningView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.layout_planning, this);
        // In layout preview the touch handler, listeners, sizing and data load are all skipped.
        if (!this.isInEditMode()) {
            rootView.setOnTouchListener(new HotelTouchDispatcher(this, 10));
            // Set only when hosted by HotelInfoPlanningActivity. It is used for toolbar icon
            // sizing and for the help toast in updateButtons.
            if (context instanceof HotelInfoPlanningActivity) {
                activity = (HotelInfoPlanningActivity) context;
            }
            recyclerView = findViewById(R.id.recyclerView);
            editTextDialog = findViewById(R.id.editTextDialog);

            editDayDialog = findViewById(R.id.newDayDialog);
            titleView = findViewById(R.id.toolbarTitle);
            toolbarLayout = findViewById(R.id.toolbarLayout);
            buttonsLayout = findViewById(R.id.buttonsLayout);

            Context context1 = this.getContext();
            // A grid with one column lays the journals out as a plain vertical list.
            GridLayoutManager layoutManager = new GridLayoutManager(context1, 1);
            recyclerView.setLayoutManager(layoutManager);
            adapter = new PlanningListAdapter(journals, this);
            recyclerView.setAdapter(adapter);

            plusButton = findViewById(R.id.plusButton);
            plusButton.setOnClickListener(new PlanningButtonListener(this, 4));

            plusButtonCenter = findViewById(R.id.plusButtonCenter);
            plusButtonCenter.setOnClickListener(new PlanningButtonListener(this, 5));

            TextView cityTitle = findViewById(R.id.cityTitle);
            cityTitle.setText(AppPreferences.sInstance.getRealDestinationName());

            TextView toolbarTextView = findViewById(R.id.toolbarEditTextView);
            clearButton = findViewById(R.id.toolbarEditTextClear);
            RelativeLayout tbTextFrame = findViewById(R.id.toolbarTextFrame);

            ImageView toolbarBackArrow = findViewById(R.id.toolbarBackArrow);

            TextView toolbarDayNumberView = findViewById(R.id.toolbarDayNumber);

            if (activity != null) {
                float hiPlus = activity.toolbarIconSize;
                Resources res = activity.getResources();
                DisplayMetrics metrics = res.getDisplayMetrics();

                // Resizing applies only when the activity's icon size is above 45, converted to
                // pixels by density. For example, size 48 at density 2 gives a 96 px square, and
                // padding 10 at density 2 gives 20 px at the sides and 18 px at the top and
                // bottom.
                if (hiPlus > 45) {
                    int iSize = (int) (hiPlus * metrics.density);
                    RelativeLayout.LayoutParams lImgLayoutParams = new RelativeLayout.LayoutParams(iSize, iSize);
                    int arrowPadding = (int) (activity.toolbarButtonPadding * metrics.density);
                    toolbarBackArrow.setLayoutParams(lImgLayoutParams);
                    toolbarBackArrow.setPadding(arrowPadding, (int) (0.9f * arrowPadding), arrowPadding, (int) (0.9f * arrowPadding));
                }
            }

            toolbarDayNumberView.setOnClickListener(new PlanningButtonListener(this, 6));
            toolbarBackArrow.setOnClickListener(new PlanningButtonListener(this, 7));

            PlanningButtonListener eTextConf = new PlanningButtonListener(this, 8);
            PlanningButtonListener eTextCanc = new PlanningButtonListener(this, 9);
            editTextDialog.onConfirm = eTextConf;
            editTextDialog.onCancel = eTextCanc;

            editDayDialog.closeListener = new PlanningButtonListener(this, 10);
            MessageHandler handler = new MessageHandler(this,  Looper.getMainLooper(), 11);
            // The journals request is keyed by the current destination id, and the handler it gets
            // is bound to the main looper.
            DataManager.load(handler, JournalAction.GETJOURNALS.id, AppPreferences.sInstance.getDestinationId());
            setBackgroundColor(getResources().getColor(R.color.color_white_true));
        }
    }

    /**
     * Builds a journal from UserDb, sets its type, title and current destination, and persists it
     * before returning. The caller must still add it to journals and notify the adapter for it to
     * appear.
     */
    public static Journal createJournal(Journal.JTYPE iptype, String title) {
        Journal journal = UserDb.getNewJournal();
        journal.setJtype(iptype);
        journal.setTitle(title); // Journal name
        journal.setDestinationId(AppPreferences.sInstance.getDestinationId());
        ObjectDbHelper.instance.putStampedObject(0L, journal);
        return journal;
    }

    public EditTextDialog getEditTextDialog() {
        return editTextDialog;
    }

    /**
     * A time of 0 marks a tracker not yet in the journal. It is stamped with the current millis
     * and appended, and otherwise only the journal is re-saved. Because the time also serves as
     * the tracker's identifier, it must stay fixed once set.
     */
    public static void saveTracker(Journal journal, Tracker tracker) {
        journal.getId();
        tracker.getTime();
        Objects.toString(tracker.getType());
        if (tracker.getTime() == 0) {
            tracker.setTime(System.currentTimeMillis());
            journal.getTrackersList().add(tracker);
        }
        ObjectDbHelper.instance.putStampedObject(0L, journal);
    }

    /**
     * Performs whatever edit view.action records, using the current journal, tracker and dialog
     * contents, then resets action to -1 so the same edit does not run twice. Codes not listed
     * here fall through and only reset.
     */
    public static void applyAction(PlanningView view) {
        int action = view.action;
        ArrayList planningViewJournals = view.journals;
        EditDayDialog planningViewEditDayDialog = view.editDayDialog;
        View planningViewRootView = view.rootView;
        PlanningListAdapter planningViewAdapter = view.adapter;
        EditTextDialog planningViewEditTextDialog = view.editTextDialog;

        Tracker tracker;
        Journal journal;
        Tracker t;
        switch (action) {
            case 8:
                // indexOf gives -1 if the journal is no longer in the list.
                planningViewAdapter.notifyItemChanged(planningViewJournals.indexOf(view.journal));
                break;

            case 2:
                view.renameToNotes(view.journal);
                break;

            // Adds a new note tracker titled with the dialog text. Its time is 0, so saveTracker
            // stamps it and appends it to the journal.
            case 5:
                journal = view.journal;
                tracker = new Tracker();
                tracker.setType(Tracker.TYPE.note);
                tracker.setTitle(planningViewEditTextDialog.getText());

                saveTracker(journal, tracker);
                planningViewAdapter.notifyItemChanged(planningViewJournals.indexOf(journal));
                planningViewRootView.setBackgroundColor(0);
                break;

            // Updates the current tracker. With a chosen POI, objectId becomes the POI id. Without
            // one, the code reuses the default-journal tracker whose time string equals the
            // current objectId, for example objectId "12345" matches time 12345, or creates a new
            // faw tracker. It then updates that tracker's coordinates and re-links to it.
            case 10:
                journal = view.journal;
                t = view.tracker;
                t.setTitle(planningViewEditTextDialog.getText());
                if (planningViewEditTextDialog.getPoi() != null) {
                    t.setObjectId(planningViewEditTextDialog.getPoi().poi.getId());
                    tracker = t;
                } else {
                    if (defaultJournal == null)
                        defaultJournal = createJournal(Journal.JTYPE.faw, "faw");
                    Journal plDefaultJournal = defaultJournal;
                    String objid = t.getObjectId();
                    Objects.toString(plDefaultJournal);
                    tracker = null;
                    for (Tracker t1 : plDefaultJournal.getTrackersList()) {
                        if (("" + t1.getTime()).equals(objid)) {
                            tracker = t1;
                            break;
                        }
                    }
                    if (tracker == null) {
                        tracker = new Tracker();
                        tracker.setType(Tracker.TYPE.faw);
                    }
                    tracker.setLat(planningViewEditTextDialog.getLat());
                    tracker.setLng(planningViewEditTextDialog.getLng());
                    saveTracker(defaultJournal, tracker);
                    // This must run after saveTracker, because a freshly created location tracker
                    // has time 0 until it is saved.
                    t.setObjectId("" + tracker.getTime());
                }
                saveTracker(journal, t);
                view.removeRouteMarkers();

                int position = planningViewJournals.indexOf(journal);
                EditDayDialog editDayDialog = planningViewEditDayDialog;
                // Passing the dialog its own journal and listener again makes it redraw with the
                // edited tracker.
                editDayDialog.setJournal(editDayDialog.journal, editDayDialog.journalListener);
                planningViewAdapter.notifyItemChanged(position);
                break;

            // Creates a new faw tracker. Without a POI, the coordinates go into a separate tracker
            // in the default journal, and the new tracker links to it by that tracker's stamped
            // time.
            case 11:
                journal = view.journal;
                t = new Tracker();
                tracker = t;
                String pj;
                t.setType(Tracker.TYPE.faw);
                tracker.setTitle(planningViewEditTextDialog.getText());
                if (planningViewEditTextDialog.getPoi() != null) {
                    pj = planningViewEditTextDialog.getPoi().poi.getId();
                } else {
                    Tracker tracker1 = new Tracker();
                    tracker1.setType(Tracker.TYPE.faw);
                    tracker1.setTitle(planningViewEditTextDialog.getText());
                    tracker1.setLat(planningViewEditTextDialog.getLat());
                    tracker1.setLng(planningViewEditTextDialog.getLng());
                    if (defaultJournal == null)
                        defaultJournal = createJournal(Journal.JTYPE.faw, "faw");
                    saveTracker(defaultJournal, tracker1);
                    // Read after saveTracker so the time is already stamped and nonzero.
                    pj = "" + tracker1.getTime();
                }
                tracker.setObjectId(pj);
                saveTracker(journal, tracker);
                view.removeRouteMarkers();
                planningViewAdapter.notifyItemChanged(planningViewJournals.indexOf(journal));
                planningViewRootView.setBackgroundColor(view.getResources().getColor(R.color.color_white_true));
                break;

            // Only the title of the existing tracker changes, and its links stay the same.
            case 4:
                journal = view.journal;
                t = view.tracker;
                t.setTitle(planningViewEditTextDialog.getText());
                saveTracker(journal, t);
                position = planningViewJournals.indexOf(journal);
                editDayDialog = planningViewEditDayDialog;
                editDayDialog.setJournal(editDayDialog.journal, editDayDialog.journalListener);
                planningViewAdapter.notifyItemChanged(position);
                planningViewRootView.setBackgroundColor(0);
                break;

            case 1:
                view.renameToNotes(view.journal);
                break;
        }
        view.action = -1;
    }

    /**
     * Everything goes into a Bundle. The journal is saved by id and the tracker by its timestamp,
     * because both are looked up again on restore.
     */
    @Override
    public final Parcelable onSaveInstanceState() {
        Bundle saveState = new Bundle();
        saveState.putParcelable("superState", super.onSaveInstanceState());
        // On restore, any other visibility, including INVISIBLE, comes back as
        // GONE.
        saveState.putBoolean("visibility", this.getVisibility() == View.VISIBLE);
        saveState.putBoolean("plansVisibility", this.plansVisible);
        saveState.putInt("currentTitleResId", this.titleResId);
        saveState.putInt("currentAction", this.action);
        if (this.journal != null)
            saveState.putString("currentJournalId", this.journal.getId());
        // With no tracker the key is absent, and getLong on restore then yields 0.
        if (tracker != null) {
            saveState.putLong("currentTrackerId", this.tracker.getTime());
        }
        saveState.putInt("currentAction", action);
        return saveState;
    }

    @Override
    public final void onRestoreInstanceState(Parcelable state) {
        // Any state that is not a Bundle goes straight to the superclass unchanged.
        if (state instanceof Bundle) {
            boolean visible = ((Bundle) state).getBoolean("visibility");
            this.setVisibility(visible ? View.VISIBLE : View.GONE);
            this.plansVisible = ((Bundle) state).getBoolean("plansVisibility");
            this.titleResId = ((Bundle) state).getInt("currentTitleResId");
            // showPlansList clears the current journal, so the journal has to be restored after
            // this call or it would be wiped again.
            if (this.plansVisible)
                showPlansList();
            else {
                setToolbarTitle(titleResId == 0 ? R.string.plans : titleResId);
            }

            action = ((Bundle) state).getInt("currentAction");
            String currentJournalId = ((Bundle) state).getString("currentJournalId");

            this.journal = ObjectDbHelper.instance.getObject(Journal.class, currentJournalId);
            if (this.journal != null) {
                // The tracker is found by matching its timestamp within the restored journal. If
                // no tracker was saved, the default 0 matches only a tracker that was never
                // stamped.
                Long currentTrackerId = ((Bundle) state).getLong("currentTrackerId");
                for (Tracker t : this.journal.getTrackersList()) {
                    if (t.getTime() == currentTrackerId) {
                        tracker = t;
                        break;
                    }
                }
            }
            // These replace the dialog listeners set in the constructor with listeners built with
            // codes 0, 1 and 2.
            PlanningButtonListener eTextCanc = new PlanningButtonListener(this, 0);
            PlanningButtonListener eTextConf = new PlanningButtonListener(this, 1);
            editTextDialog.onConfirm = eTextCanc;
            editTextDialog.onCancel = eTextConf;
            PlanningButtonListener edDayDialogClose = new PlanningButtonListener(this, 2);
            editDayDialog.closeListener = edDayDialogClose;
            // The wrapped superclass state is unpacked here, so the superclass receives the state
            // it produced.
            state = ((Bundle) state).getParcelable("superState");
        }
        super.onRestoreInstanceState(state);
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * Starts day creation with action 2. The dialog number is the list size plus 1, and the
     * default text is the nb_day string plus the stored "journal_day_number" plus 1, so a stored 3
     * gives "<nb_day> 4". If the list is empty, a plan journal titled my_notes is created and
     * inserted first, and otherwise the first journal is reused and retitled with the same text.
     */
    public final void addJournal() {
        action = 2;
        setToolbarTitle(R.string.nb_add_journal);
        editDayDialog.setNumber(journals.size() + 1);
        editDayDialog.setDefaultText(this.getResources().getString(R.string.nb_day) + " "
                + (((SharedPreferences) AppPreferences.sInstance.source).getInt("journal_day_number", 0) + 1));
        Journal journal;
        if (journals.isEmpty()) {
            journal = createJournal(Journal.JTYPE.plan, getResources().getString(R.string.my_notes));
            journals.add(journal);
            adapter.notifyItemInserted(journals.indexOf(journal));
        } else
            journal = (Journal) journals.get(0);

        rootView.setBackgroundColor(0);
        updateButtons();
        this.journal = journal;
        this.journal.setTitle(this.getResources().getString(R.string.nb_day) + " "
                + (((SharedPreferences) AppPreferences.sInstance.source).getInt("journal_day_number", 0) + 1));
        // The chosen journal's id is persisted as current_journal_id before the dialog opens.
        StringPrefs.putString((SharedPreferences) AppPreferences.sInstance.source, "current_journal_id", this.journal.getId());
        editDayDialog.setJournal(this.journal, PlanningView.this);
        rootView.setBackgroundColor(getResources().getColor(R.color.color_white_true));
        this.getResources().getString(R.string.add_journal_page_hint);
        editDayDialog.show2();
        // Clicking addNoteView programmatically opens the note entry as soon as the dialog shows.
        editDayDialog.addNoteView.performClick();
    }

    /**
     * Prepares the text dialog for a new note on the given journal with action 5, which
     * applyAction later turns into a tracker.
     */
    public final void addNote(Journal journal) {
        this.journal = journal;
        this.action = 5;
        this.setToolbarTitle(R.string.nb_add_note);
        this.editTextDialog.setCurrentAction(action);
        this.editTextDialog.setPoiSearch(false);
        rootView.setBackgroundColor(getResources().getColor(R.color.color_white_true));
        editTextDialog.setGravity(Gravity.TOP);
        String editTextPlaceholder = getResources().getString(R.string.planning_tool_type_text);
        editTextDialog.setActive(true);
        editTextDialog.hintText = editTextPlaceholder;
        editTextDialog.editText.setHint(editTextPlaceholder);
        editTextDialog.setVisibility(View.VISIBLE);
        // Focus and the keyboard are requested only when the text frame is already visible. The
        // back-key listener is attached in the same branch.
        if (editTextDialog.textFrame.getVisibility() == View.VISIBLE) {
            // Focus the input and bring up the soft keyboard
            View focusView = editTextDialog.editText;
            focusView.setFocusable(true);
            focusView.requestFocus();
            ((InputMethodManager) editTextDialog.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(focusView, 0);
            focusView.setOnKeyListener(new EditTextBackKeyListener(editTextDialog));
        }
    }

    /**
     * Opens the day dialog for an existing journal with action 1. The number shown is its list
     * position plus 1, which is 0 if the journal is missing from the list.
     */
    public final void editJournal(Journal journal) {
        this.journal = journal;
        StringPrefs.putString((SharedPreferences) AppPreferences.sInstance.source, "current_journal_id", this.journal.getId());
        this.action = 1; //edit journal
        setToolbarTitle(R.string.nb_edit_journal);
        editDayDialog.setPoiSearch(false);
        rootView.setBackgroundColor(this.getResources().getColor(R.color.color_white_true));
        editDayDialog.setGravity(Gravity.TOP);
        editDayDialog.setJournal(this.journal, PlanningView.this);
        int position = journals.indexOf(this.journal);
        editDayDialog.setNumber(position + 1);
        journals.indexOf(this.journal);
        getResources().getString(R.string.edit_journal_page_hint);
        editDayDialog.show2();
    }

    /**
     * Persists the new title and refreshes only that journal's row.
     */
    public final void renameToNotes(Journal journal) {
        journal.setTitle(getResources().getString(R.string.my_notes));
        ObjectDbHelper.instance.putStampedObject(0L, journal);
        int position = journals.indexOf(journal);
        adapter.notifyItemChanged(position);
        rootView.setBackgroundColor(0);
    }

    /**
     * With no current journal, this falls back to the list view. Otherwise it reopens the day
     * dialog for the current journal, numbered by its list position plus 1.
     */
    public final void refreshEditDialog() {
        if (journal == null) {
            if (journal != null)
                editDayDialog.reset();
            else
                showPlansList();
            return;
        }
        editDayDialog.setPoiSearch(false);
        this.rootView.setBackgroundColor(getResources().getColor(R.color.color_white_true));
        editDayDialog.setGravity(Gravity.TOP);
        editDayDialog.setNumber(journals.indexOf(journal) + 1);
        journals.indexOf(journal);
        editDayDialog.setJournal(journal, PlanningView.this);
        getResources().getString(R.string.edit_journal_page_hint);
        editDayDialog.show2();
    }

    /**
     * Switches into edit mode by hiding the list, buttons, toolbar layout and clear button, and
     * clears plansVisible. titleResId is stored before setText.
     */
    public final void setToolbarTitle(int res) {
        this.setBackgroundColor(Color.TRANSPARENT);
        clearButton.setVisibility(GONE);
        this.titleResId = res;
        buttonsLayout.setVisibility(GONE);
        recyclerView.setVisibility(GONE);
        toolbarLayout.setVisibility(GONE);
        // A failing setText is caught and ignored, so the view still stays in edit mode with the
        // previous title text.
        try {
            titleView.setText(this.titleResId);
        } catch (Exception e) {
            e.toString();
        }
        plansVisible = false;
    }

    /**
     * Returns to the journal list by hiding both dialogs and showing the destination name. It also
     * nulls the current journal, so a caller that needs the journal must read it first.
     */
    public final void showPlansList() {
        editTextDialog.setVisibility(GONE);
        editDayDialog.setVisibility(GONE);
        setBackgroundColor(this.getContext().getResources().getColor(R.color.color_white_true));
        buttonsLayout.setVisibility(VISIBLE);
        recyclerView.setVisibility(VISIBLE);
        titleView.setText(AppPreferences.sInstance.getRealDestinationName());
        plansVisible = true;
        updateButtons();
        this.journal = null;
        clearButton.setVisibility(GONE);
    }

    /**
     * An empty list shows only the centered plus button. A non-empty list shows only the regular
     * one. The help toast appears only for an empty list inside HotelInfoPlanningActivity, and
     * instanceof is false when activity is null.
     */
    public final void updateButtons() {
        int visb = journals.isEmpty() ? GONE : VISIBLE;
        int visc = journals.isEmpty() ? VISIBLE : GONE;
        plusButton.setVisibility(visb);
        plusButtonCenter.setVisibility(visc);
        if (journals.isEmpty() && activity instanceof HotelInfoPlanningActivity) {
            Toast toast = Toast.makeText(AGApplication.appContext, R.string.my_notes_help,
                    Toast.LENGTH_LONG);
            toast.show();
        }
    }

    /**
     * Acts only when hosted by RouteActivity. Each marker is removed from the map and then from
     * itemList through the iterator, which avoids a concurrent modification, and the activity then
     * reloads its journals.
     */
    public final void removeRouteMarkers() {
        if (this.getContext() instanceof RouteActivity) {
            RouteActivity routeActivity = (RouteActivity) this.getContext();
            Iterator<Marker> it = routeActivity.itemList.iterator();
            while (it.hasNext()) {
                Marker marker = it.next();
                ((VtmMapViewAdapter) routeActivity.mapFragment.mapView).removeMarker(marker);
                it.remove();
            }
            routeActivity.loadJournals();
        }
    }
}
