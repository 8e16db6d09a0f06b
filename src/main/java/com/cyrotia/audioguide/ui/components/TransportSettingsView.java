/*
 * Panel for transit route planning: it shows the departure date and time, toggle buttons for
 * transport modes, a list of itineraries from a Plan, and the legs of one chosen itinerary. Most
 * state lives in the AppData singleton (start time, mode flags, plan, open flags); this view reads
 * it and redraws, while the calendar field mirrors the start time for the pickers.
 * openTransportDetails() makes the panel visible, attaches the date, time and endpoint listeners,
 * and either asks the hosting FastMapActivity to compute paths or shows the stored plan through
 * setPlan(). showCurrentRoute() swaps the itinerary list for one itinerary's legs;
 * toggleTransportView() steps back to the list or closes the panel.
 */
package com.cyrotia.audioguide.ui.components;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.data.transport.Itinerary;
import com.cyrotia.audioguide.data.transport.Plan;
import com.cyrotia.audioguide.ui.activities.FastMapActivity;
import com.cyrotia.audioguide.ui.activities.hotels.HotelTouchDispatcher;
import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoListenerHub;
import com.cyrotia.audioguide.ui.activities.hotels.TransportPresenter;
import com.vontobelcoaching.guide.R;

import app.hotel.adapters.PlanningListAdapter;

import app.transport.TransportClickListener;
import app.transport.TimeSetListener;
import app.transport.TransportDateListener;
import app.transport.TransportFlagClickListener;

import app.log.Logger2;

import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class TransportSettingsView extends LinearLayout {
    /**
     * Kept separately because showCurrentRoute() and openTransportDetails() cast it to
     * FastMapActivity.
     */
    public final Context      context;

    public ImageView fromIcon, toIcon, swapIcon,
                      editDateIcon, editTimeIcon, updateTimeIcon;
                      
    public TextView dateText, timeText;
    
    public Button busButton, tramButton, trainButton,
            subwayButton, boatButton, funicularButton, wheelchairButton;
            
    public RecyclerView routesList, currentRouteList;

    public final static int DEFAULT_MODE = 0;
    /**
     * Holds the chosen start time for the pickers; it is loaded from AppData in the constructor
     * and again in openTransportDetails().
     */
    public final Calendar calendar = Calendar.getInstance();

    public TransportSettingsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_transport_settings_view, this);

        // In the layout editor the view stops after inflating, leaving all fields but context and
        // calendar null.
        if (isInEditMode())
            return;
        fromIcon = findViewById(R.id.from);
        toIcon = findViewById(R.id.to);
        swapIcon = findViewById(R.id.swap);
        dateText = findViewById(R.id.date);
        editDateIcon = findViewById(R.id.editDateIcon);
        timeText = findViewById(R.id.time);
        editTimeIcon = findViewById(R.id.editTimeIcon);
        updateTimeIcon = findViewById(R.id.updateTimeIcon);
        Button walkButton = findViewById(R.id.transport_button_walk);
        busButton = findViewById(R.id.transport_button_bus);
        tramButton = findViewById(R.id.transport_button_tram);
        trainButton = findViewById(R.id.transport_button_train);
        subwayButton = findViewById(R.id.transport_button_subway);
        boatButton = findViewById(R.id.transport_button_boat);
        funicularButton = findViewById(R.id.transport_button_funicular);
        wheelchairButton = findViewById(R.id.transport_button_wheelchair);
        ImageView closeButton = findViewById(R.id.closeButton);
        routesList = findViewById(R.id.transportRoutesRecyclerView);
        currentRouteList = findViewById(R.id.currentRouteRecyclerView);

        // The device's default zone is used so picker fields match the locally formatted date and
        // time text.
        calendar.setTimeZone(TimeZone.getDefault());
        // The touch listener sits on the whole panel, not on a single child.
        setOnTouchListener(new HotelTouchDispatcher(this, 8));
        closeButton.setOnClickListener(new TransportClickListener(this, 8));

        routesList.setLayoutManager(new LinearLayoutManager(getContext()));
        currentRouteList.setLayoutManager(new LinearLayoutManager(getContext()));

        // A stored start time of 0 means none is set; the default is then now plus 15 minutes,
        // e.g. 14:50 becomes 15:05, and that value is written back to AppData so later reads
        // agree.
        if (AppData.getInstance().getTransportStartTime() != 0) {
            calendar.setTimeInMillis(AppData.getInstance().getTransportStartTime());
        } else {
            //defaut time is 15 minutes after now
            Date defaultStartTime = new Date();
            calendar.setTime(defaultStartTime);
            calendar.add(Calendar.MINUTE, 15);
            AppData.getInstance().setTransportStartTimeUTC(calendar.getTimeInMillis());
        }
        // Each mode button gets a listener with index 0 to 6 in button order;
        // updateTransportButtons() follows so the alphas match the stored flags from the start.
        busButton    .setOnClickListener(new TransportFlagClickListener(this, this.context,0));
        tramButton   .setOnClickListener(new TransportFlagClickListener(this, this.context,1));
        trainButton  .setOnClickListener(new TransportFlagClickListener(this, this.context,2));
        subwayButton .setOnClickListener(new TransportFlagClickListener(this, this.context,3));
        boatButton   .setOnClickListener(new TransportFlagClickListener(this, this.context,4));
        funicularButton.setOnClickListener(new TransportFlagClickListener(this, this.context,5));
        wheelchairButton.setOnClickListener(new TransportFlagClickListener(this, this.context,6));
        updateTransportButtons();
    }

    /**
     * Stores the plan, which may be null, in AppData and resets to list mode before the adapter is
     * replaced.
     */
    public void setPlan(final Plan plan) {
        AppData.getInstance().setTransportPlan(plan);
        showRouteList();

        // showRouteList() just made the list visible; this overrides that to GONE when there is no
        // plan.
        int visibilityValue = plan == null ? GONE : VISIBLE;
        routesList.setVisibility(visibilityValue);

        if (plan == null) {
            return;
        }
        // The itinerary adapter gets a TransportPresenter around this view, so the rows can call
        // back into the panel.
        routesList.setAdapter(new PlanningListAdapter(getContext(),
                plan.getItineraries(), new TransportPresenter(this, 4), 3));
    }

    //dims the buttons whose transport flag is not set
    public final void updateTransportButtons() {
        // Each button maps to one bit: bus 4, tram 8, train 16, subway 32, funicular 64, boat 128,
        // wheelchair 512; e.g. flags 12 leave bus and tram at full alpha and dim the other five to
        // 0.25.
        int currentFlag = AppData.getInstance().getTransportFlags();
        busButton.setAlpha((currentFlag & 4) == 4 ? 1.f : 0.25f);
        tramButton.setAlpha((currentFlag & 8) == 8 ? 1.f : 0.25f);
        trainButton.setAlpha((currentFlag & 0x10) == 16 ? 1.f : 0.25f);
        subwayButton.setAlpha((currentFlag & 0x20) == 32 ? 1.f : 0.25f);
        boatButton.setAlpha((currentFlag & 0x80) == 128 ? 1.f : 0.25f);
        funicularButton.setAlpha((currentFlag & 0x40) == 64 ? 1.f : 0.25f);
        wheelchairButton.setAlpha((currentFlag & 0x200) == 512 ? 1.f : 0.25f);
    }

    public final void updateDateTimeText() {
        // The stored epoch millis are shown in the device's default zone using the locale's short
        // date and time styles.
        Instant instant = Instant.ofEpochMilli(AppData.getInstance().getTransportStartTime());

        ZonedDateTime zonedDateTime =  instant.atZone(ZoneId.systemDefault());

        DateTimeFormatter timeFormatter = DateTimeFormatter.ofLocalizedTime(FormatStyle.SHORT);
        DateTimeFormatter dateFormatter = DateTimeFormatter.ofLocalizedDate(FormatStyle.SHORT);

        String formattedDate = zonedDateTime.format(dateFormatter);
        dateText.setText(formattedDate);
        timeText.setText(zonedDateTime.format(timeFormatter));
    }

    public final void showRouteList(){
        // Clearing the route-open flag keeps AppData in step with the list being the visible one.
        AppData.getInstance().setTransportRouteOpen(false);
        currentRouteList.setVisibility(View.GONE);
        routesList.setVisibility(View.VISIBLE);
    }

    public final void closeTransportDetails() {
        // Only the details-open flag and visibility change; the stored plan and start time remain
        // for the next open.
        AppData.getInstance().setTransportDetailsOpen(false);
        setVisibility(View.GONE);
    }

    public final void showCurrentRoute(final Itinerary itinerary) {
        // The current leg is cleared before the activity redraws, so the redraw starts with no leg
        // selected; the cast throws ClassCastException unless the context is a FastMapActivity.
        AppData.getInstance().setTransportRouteOpen(true);
        AppData.getInstance().setCurrentLeg(null);
        Context activityContext = context;
        ((FastMapActivity) activityContext).drawTransportRoutes();
        routesList.setVisibility(View.GONE);
        // The legs adapter is rebuilt for each itinerary shown, with a HotelInfoListenerHub around
        // this view as its listener.
        PlanningListAdapter adapter = new PlanningListAdapter(
                context, itinerary.getLegs(),
                new HotelInfoListenerHub(this),
                2);
        currentRouteList.setAdapter(adapter);
        currentRouteList.setVisibility(View.VISIBLE);
    }

    public final void openTransportDetails(){
        AppData.getInstance().setTransportDetailsOpen(true);
        showRouteList();
        // The calendar is re-synced on every open, so the pickers start from the current stored
        // time, with the same now-plus-15-minutes default when none is set.
        if (AppData.getInstance().getTransportStartTime() != 0) {
            calendar.setTimeInMillis(AppData.getInstance().getTransportStartTime());
        } else {
            //set time +15 minutes
            Date defaultStartTime = new Date();
            calendar.setTime(defaultStartTime);
            calendar.add(Calendar.MINUTE, 15);
            AppData.getInstance().setTransportStartTimeUTC(calendar.getTimeInMillis());
        }
        // Eight listeners, indices 0 to 7, are attached on each open, replacing any set before.
        timeText      .setOnClickListener(new TransportClickListener(this, 0));
        editTimeIcon  .setOnClickListener(new TransportClickListener(this, 1));
        dateText      .setOnClickListener(new TransportClickListener(this, 2));
        editDateIcon  .setOnClickListener(new TransportClickListener(this, 3));
        updateTimeIcon.setOnClickListener(new TransportClickListener(this, 4));
        fromIcon      .setOnClickListener(new TransportClickListener(this, 5));
        toIcon        .setOnClickListener(new TransportClickListener(this, 6));
        swapIcon      .setOnClickListener(new TransportClickListener(this, 7));

        // The text is refreshed here because the start time may have just been defaulted above.
        updateDateTimeText();
        setVisibility(View.VISIBLE);
        // Paths are requested only when no plan is stored and both endpoints are set; otherwise
        // the stored plan is shown, and a null plan hides the list.
        if (AppData.getInstance().getTransportPlan() == null
                && AppData.getInstance().getTransportStartPoint() != null && AppData.getInstance().getTransportEndPoint() != null) {
            ((FastMapActivity) context).calculateTransportPaths();
        } else {
            setPlan(AppData.getInstance().getTransportPlan());
        }
    }

    public final void toggleTransportView() {
    	// currentRouteList stays null when the constructor returned early in edit mode.
    	if (currentRouteList == null) {
    		return;
    	}
    	
    	try {
    		// From a single route the panel goes back to the itinerary list; from the list it
    		// closes entirely. Any exception is logged, not thrown.
    		if (currentRouteList.getVisibility() == VISIBLE) {
    			showRouteList();
    		} else {
    			closeTransportDetails();
    		}
    	} catch (Exception e) {
    		Logger2.logErrorWithCause("TransportSettingsView", "Exception!!!", e);
    	}
    }

    /**
     * Opens a 24-hour Holo Light time picker preset from calendar's hour and minute; the chosen
     * time goes to a TimeSetListener holding this view.
     */
    public static void showTimePicker(final TransportSettingsView view) {
        new TimePickerDialog(
                view.getContext(),
                AlertDialog.THEME_HOLO_LIGHT,
                new TimeSetListener(view, 0),
                view.calendar.get(Calendar.HOUR_OF_DAY),
                view.calendar.get(Calendar.MINUTE),
                true)
                .show();
    }

    /**
     * Preset from calendar's year, zero-based month and day, which is the same month numbering
     * DatePickerDialog expects.
     */
    public static void showDatePicker(final TransportSettingsView view) {
        DatePickerDialog datePickerDialog = new DatePickerDialog(
                view.getContext(),
                new TransportDateListener(view),
                view.calendar.get(Calendar.YEAR),
                view.calendar.get(Calendar.MONTH),
                view.calendar.get(Calendar.DAY_OF_MONTH));
        // The calendar view is shown instead of the spinner wheels.
        datePickerDialog.getDatePicker().setCalendarViewShown(true);
        datePickerDialog.getDatePicker().setSpinnersShown(false);
        datePickerDialog.show();
    }
}
