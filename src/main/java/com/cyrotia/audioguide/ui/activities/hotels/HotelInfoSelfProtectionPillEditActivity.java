/*
 * Edits one pill reminder: an on/off checkbox, a note, a set of times picked on a 24-slot clock
 * dial, and an optional camera photo. onCreate loads the entry named by the "pillId" extra from
 * PushHistoryDB into pillDraft, lays the dial out on a circle sized from the screen, and marks the
 * picked slots. selectPeriod switches the dial between the first and second twelve hours.
 * pillDraft is the shared state that the dial, the time list, saving and the photo steps all read.
 * Saving writes it back as one SelfProtectionData row and then starts or stops reminders; taking a
 * photo saves the row first so the picture path can be attached to it.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.cyrotia.audioguide.AGApplication;
import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.data.hotels.SelfProtectionData;
import com.cyrotia.audioguide.data.sqllite.PushHistoryDB;
import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.cyrotia.audioguide.ui.activities.chat.ActionClickListener;
import com.vontobelcoaching.guide.R;

import environment.NetworkUtils;
import app.log.Logger2;
import app.prefs.AppPreferences;
import app.ui.CommonServicesFragment;
import app.util2.MiscUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;

public class HotelInfoSelfProtectionPillEditActivity extends AGActionBarActivity {

    /**
     * One shared database handle used for every load and store in this screen; onActivityResult
     * fetches the same singleton again through getInstance.
     */
    public static final PushHistoryDB pushHistoryDb = PushHistoryDB.getInstance();

    /**
     * Set to this in onCreate and used as the context for FileProvider, Glide and resource
     * lookups.
     */
    public HotelInfoSelfProtectionPillEditActivity activity;
    /**
     * The working copy of the entry being edited. title holds the stored id (null until first
     * saved), note the free text, items the picked times as "HH:MM" strings, subtitle the photo
     * path and selected the on/off state. save and refreshTimeSlots call isEmpty on items with no
     * null check, so items must never be null.
     */
    public HotelInfoEntry pillDraft;

    public EditText input;
    public ImageView photo;
    public RelativeLayout photo_RL;
    public ImageView checkbox1;

    /**
     * 1 while the dial shows the first twelve hours (set1Values), 2 while it shows the second
     * (set2Values); only selectPeriod changes it here.
     */
    public int periodMode = 1;
    /**
     * Random base name of the photo file the camera is asked to write; kept across recreation so
     * onActivityResult can rebuild the path.
     */
    public String imageFileName;
    /**
     * Id of the row that the next camera result should attach its photo path to.
     */
    public String pendingPillId;
    /**
     * Maps a dial angle in degrees to a time in the first half of the day. Each 15 degrees is 30
     * minutes, so a key k means k * 2 minutes after midnight, e.g. 90 gives 180 minutes, "03:00".
     * set2Values uses the same keys shifted by twelve hours, so 90 there is "15:00".
     */
    public final HashMap<Integer, String> set1Values = new HashMap<>();
    public final HashMap<Integer, String> set2Values = new HashMap<>();

    /**
     * Only ever holds the marker "item1", and only while the reminder checkbox is on; onClickSet1
     * tests it to decide which way to toggle.
     */
    public final ArrayList<String> selectedItems = new ArrayList<>();

    /**
     * How many time cards fit in one row of the list built by refreshTimeSlots; onCreate changes
     * it per screen size and orientation before that list is built.
     */
    public int timesPerRow = 4;
    /**
     * Folder where camera photos are written and where deletePhoto looks for them.
     */
    public final String imageCachePath = NetworkUtils.getStorageDir() + File.separator + "RESTImageCache";

    @Override
    public final void onStart() {
        super.onStart();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The camera app can cause this activity to be destroyed and recreated before the result
        // arrives; without this the photo path would be lost.
        outState.putString("imageFileName", imageFileName);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_hotel_self_protection_pill_edit);

        activity = this;
        // On recreation the saved name replaces the field; the field's own value is the fallback
        // when the key is absent.
        if (savedInstanceState != null) {
            imageFileName = savedInstanceState.getString("imageFileName", imageFileName);
        }

        final RelativeLayout item1 = (RelativeLayout) findViewById(R.id.item1);
        checkbox1 = (ImageView) findViewById(R.id.checkbox1);

        photo_RL = (RelativeLayout) findViewById(R.id.photo_RL);
        photo = (ImageView) findViewById(R.id.photo);
        input = (EditText) findViewById(R.id.name);
        // The photo area stays hidden until loadPhoto shows it for a stored path or a new picture.
        photo_RL.setVisibility(View.GONE);

        String pillId = null;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            pillId = extras.getString("pillId", null);
        }
        // A fresh draft is always built; with no "pillId" extra, or no stored row for it, the
        // screen starts empty and title stays null, which makes the save step create a new id.
        pillDraft = new HotelInfoEntry();
        if (pillId != null) {
            SelfProtectionData spd = pushHistoryDb.getSelfProtectionData(pillId);
            if (spd != null) {

                // Only the exact string "on" counts as checked; null or any other value leaves the
                // checkbox off.
                if (spd.getParam1() != null && spd.getParam1().equals("on")) {
                    pillDraft.selected = true;
                    checkbox1.setBackgroundResource(R.drawable.ic_background_square_2);
                    selectedItems.add("item1");
                } else
                    pillDraft.selected = false;

                // The row id is kept in title so later saves overwrite the same row instead of
                // creating a new one.
                pillDraft.title = pillId;
                if (spd.getParam2() != null) {
                    pillDraft.note = spd.getParam2();
                    input.setText(pillDraft.note);
                }
                if (spd.getParam3() != null && !spd.getParam3().isEmpty()) {
                    // The times are stored as one string joined by "|", so "08:00|20:30" becomes
                    // ["08:00", "20:30"]. The pipe is escaped because split takes a regular
                    // expression. An empty string is skipped so it does not become one empty time.
                    String[] pillitems = spd.getParam3().split("\\|");
                    pillDraft.items = new ArrayList<String>(Arrays.asList(pillitems));
                }
                if (spd.getParam4() != null) {
                    pillDraft.subtitle = spd.getParam4();
                    loadPhoto(spd.getParam4());
                }
            }
        }

        // Only a fresh start adds the services fragment; after recreation the fragment manager has
        // already restored it, so adding again would make a second copy.
        if (savedInstanceState == null) {
            File f = new File(NetworkUtils.getStorageDir() + File.separator + "servicesCache.json");
            // && binds tighter than ||, so the fragment is added when the cache file exists and is
            // non-empty, or when the device is online.
            if (f.exists() && f.length() != 0 || NetworkUtils.isOnline()) {
                servicesFragment = new CommonServicesFragment();
                servicesFragment.activity = this;
                servicesFragment.cacheFile = f;

                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ft.add(R.id.serviceListContainer, servicesFragment, "777");
                ft.commit();
            } else
                showServicesButton = false;
        } else {
            try {
                // The restored fragment is found by the same "777" tag and its activity field is
                // pointed at this new instance. If no fragment was restored, the null cast makes
                // the next line throw, and that exception is swallowed.
                servicesFragment = (CommonServicesFragment) getSupportFragmentManager().findFragmentByTag("777");
                servicesFragment.activity = this;
            } catch (Exception e) {
            }
        }

        String title = getResources().getString(R.string.pills_settings);
        setupToolbar(title);

        // Keys run 0 to 345 in steps of 15, the same values the dial loop below uses to find its
        // slot views.
        set1Values.put(0, "00:00");
        set1Values.put(15, "00:30");
        set1Values.put(30, "01:00");
        set1Values.put(45, "01:30");
        set1Values.put(60, "02:00");
        set1Values.put(75, "02:30");
        set1Values.put(90, "03:00");
        set1Values.put(105, "03:30");
        set1Values.put(120, "04:00");
        set1Values.put(135, "04:30");
        set1Values.put(150, "05:00");
        set1Values.put(165, "05:30");
        set1Values.put(180, "06:00");
        set1Values.put(195, "06:30");
        set1Values.put(210, "07:00");
        set1Values.put(225, "07:30");
        set1Values.put(240, "08:00");
        set1Values.put(255, "08:30");
        set1Values.put(270, "09:00");
        set1Values.put(285, "09:30");
        set1Values.put(300, "10:00");
        set1Values.put(315, "10:30");
        set1Values.put(330, "11:00");
        set1Values.put(345, "11:30");

        set2Values.put(0, "12:00");
        set2Values.put(15, "12:30");
        set2Values.put(30, "13:00");
        set2Values.put(45, "13:30");
        set2Values.put(60, "14:00");
        set2Values.put(75, "14:30");
        set2Values.put(90, "15:00");
        set2Values.put(105, "15:30");
        set2Values.put(120, "16:00");
        set2Values.put(135, "16:30");
        set2Values.put(150, "17:00");
        set2Values.put(165, "17:30");
        set2Values.put(180, "18:00");
        set2Values.put(195, "18:30");
        set2Values.put(210, "19:00");
        set2Values.put(225, "19:30");
        set2Values.put(240, "20:00");
        set2Values.put(255, "20:30");
        set2Values.put(270, "21:00");
        set2Values.put(285, "21:30");
        set2Values.put(300, "22:00");
        set2Values.put(315, "22:30");
        set2Values.put(330, "23:00");
        set2Values.put(345, "23:30");

        // Screen width in dp; contentWidth is the dp width kept for other content, and half of
        // what is left becomes the dial radius.
        float screenWidth = displayMetrics.widthPixels / displayMetrics.density;
        float contentWidth = 120;
        // Each screenSize value picks the cards per row and the reserved width; landscape widens
        // both. For 0 and 1 the photo and save cards are resized only in landscape, and for 2
        // always.
        if (screenSize == 0) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                timesPerRow = 8;
                contentWidth = 460;
                CardView cv = (CardView) findViewById(R.id.loadPhoto_CV);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (340 * displayMetrics.density), LinearLayout.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER_HORIZONTAL;
                params.setMargins(0, 0, 0, (int) (18 * displayMetrics.density));
                cv.setLayoutParams(params);

                CardView cv2 = (CardView) findViewById(R.id.save_CV);
                cv2.setLayoutParams(params);
            }
        }
        if (screenSize == 1) {
            timesPerRow = 6;
            item1.getLayoutParams().height = (int) (100 * displayMetrics.density);
            contentWidth = 300;
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                timesPerRow = 8;
                contentWidth = 600;
                CardView cv = (CardView) findViewById(R.id.loadPhoto_CV);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (340 * displayMetrics.density), LinearLayout.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER_HORIZONTAL;
                params.setMargins(0, 0, 0, (int) (18 * displayMetrics.density));
                cv.setLayoutParams(params);

                CardView cv2 = (CardView) findViewById(R.id.save_CV);
                cv2.setLayoutParams(params);
            }
        }
        if (screenSize == 2) {
            timesPerRow = 6;
            contentWidth = 400;
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                timesPerRow = 10;
                contentWidth = 900;
            }
            CardView cv = (CardView) findViewById(R.id.loadPhoto_CV);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (440 * displayMetrics.density), LinearLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER_HORIZONTAL;
            params.setMargins(0, 0, 0, (int) (24 * displayMetrics.density));
            cv.setLayoutParams(params);

            CardView cv2 = (CardView) findViewById(R.id.save_CV);
            cv2.setLayoutParams(params);
        }

        //margin in dp
        float margin = (screenWidth - contentWidth) / 2;

        // Builds the list of picked times now, after timesPerRow has been set for this screen.
        refreshTimeSlots();

        //set or set2
        final int mode = periodMode;

        // Converted to pixels; at density 3 the 120 dp above becomes 360 px.
        margin *= displayMetrics.density;
        //in pixels
        final int marginInPx = (int) margin;
        //size of single point in px
        final int sizeInPx = (int) (margin / 4.7f);
        //size of the dial container in px
        final int timeTipSizeX = (int) (margin * 2) - sizeInPx;

        ConstraintLayout rl = (ConstraintLayout) findViewById(R.id.constraint_layout_CL);
        ConstraintSet applyConstraintSet = new ConstraintSet();
        // The constraints are copied from the live layout so that the circle placements are added
        // to what the layout file already defines.
        applyConstraintSet.clone(rl);

        RelativeLayout container_2 = (RelativeLayout) findViewById(R.id.constraint_layout_container_RL_2);
        RelativeLayout.LayoutParams cont_2_params = new RelativeLayout.LayoutParams(timeTipSizeX, timeTipSizeX);
        cont_2_params.addRule(RelativeLayout.CENTER_IN_PARENT);
        container_2.setLayoutParams(cont_2_params);

        GradientDrawable pointRoundShape = new GradientDrawable();
        pointRoundShape.setColor(getResources().getColor(R.color.color_light_gray_3));
        pointRoundShape.setShape(GradientDrawable.OVAL);
        // Every slot background shares this one dot drawable, sized a fifth of a slot.
        int spiderPointRadius = sizeInPx / 5;
        pointRoundShape.setSize(spiderPointRadius, spiderPointRadius);

        // Walks the 24 slots, 0 to 345 degrees. Each slot's container, background and check mark
        // views are looked up by name, e.g. "time_90_RL", "time_90_b" and "time_90" for 90.
        for (int i = 0; i <= 345; i += 15) {

            final int tip = i;
            int containerId = getResources().getIdentifier("time_" + i + "_RL", "id", getPackageName());
            int backgroundId = getResources().getIdentifier("time_" + i + "_b", "id", getPackageName());
            int checkboxId = getResources().getIdentifier("time_" + i, "id", getPackageName());

            RelativeLayout timeCircle2 = (RelativeLayout) findViewById(containerId);

            // place the slot on a circle around the center point, the slot value being the angle
            // With ConstraintLayout circular positioning, angle 0 is at the top and angles grow
            // clockwise. The slot at 0 is therefore 00:00 or 12:00, and the slot at 90 sits to the
            // right, matching the labels set in selectPeriod.
            applyConstraintSet.constrainCircle(timeCircle2.getId(), R.id.center_point, marginInPx, i);
            applyConstraintSet.constrainWidth(timeCircle2.getId(), sizeInPx);
            applyConstraintSet.constrainHeight(timeCircle2.getId(), sizeInPx);
            // Applied on every pass, so each slot is placed as soon as its constraints are set.
            applyConstraintSet.applyTo(rl);
            rl.setConstraintSet(null);
            rl.requestLayout();

            ImageView b = (ImageView) findViewById(backgroundId);
            ImageView c = (ImageView) findViewById(checkboxId);
            // Check marks start hidden; the end of this loop and selectPeriod show the picked
            // ones.
            c.setVisibility(View.GONE);

            // The listener gets the slot angle and its check mark, so a tap is tied to one dial
            // position.
            timeCircle2.setOnClickListener(new ActionClickListener(this, tip, c, 1));

            String btnName = "" + i;

            if (btnName.contains("5")) {
                btnName.equals("150");
            }

            b.setScaleType(ImageView.ScaleType.CENTER);

            b.setImageDrawable(pointRoundShape);

            // At the quarter marks the dot is replaced by a bar. With a 76 px slot: r = 12, p =
            // 38, vp = 38 - 6 = 32. At 0 the padding leaves a 12 x 38 bar in the top half; at 90
            // it fills the right half, at 180 the bottom half and at 270 the left half.
            int r = sizeInPx / 6;
            int p = sizeInPx / 2;
            int vp = p - r / 2;
            if (i == 0) {
                GradientDrawable bg = new GradientDrawable();
                bg.setColor(getResources().getColor(R.color.color_light_gray_3));
                bg.setShape(GradientDrawable.RECTANGLE);
                bg.setSize(r, p);
                b.setPadding(vp, 0, vp, p);
                b.setImageDrawable(bg);
            }
            if (i == 90) {
                GradientDrawable bg = new GradientDrawable();
                bg.setColor(getResources().getColor(R.color.color_light_gray_3));
                bg.setShape(GradientDrawable.RECTANGLE);
                bg.setSize(p, r);
                b.setPadding(p, vp, 0, vp);
                b.setImageDrawable(bg);
            }
            if (i == 180) {
                GradientDrawable bg = new GradientDrawable();
                bg.setColor(getResources().getColor(R.color.color_light_gray_3));
                bg.setShape(GradientDrawable.RECTANGLE);
                bg.setSize(r, p);
                b.setPadding(vp, p, vp, 0);
                b.setImageDrawable(bg);
            }
            if (i == 270) {
                GradientDrawable bg = new GradientDrawable();
                bg.setColor(getResources().getColor(R.color.color_light_gray_3));
                bg.setShape(GradientDrawable.RECTANGLE);
                bg.setSize(p, r);
                b.setPadding(0, vp, p, vp);
                b.setImageDrawable(bg);
            }

            // Marks slots whose time for the current half is already picked. selectPeriod at the
            // end of onCreate redoes all these check marks for the current mode.
            String btnTime = null;
            if (mode == 1) {
                btnTime = set1Values.get(i);
            } else
                set2Values.get(i);

            if (pillDraft.items.contains(btnTime))
                c.setVisibility(View.VISIBLE);
        }
        // Sets the dial labels, the period card alphas and the final check marks.
        selectPeriod(mode);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Records the pills page as the last page, so leaving this editor is remembered as being
        // on that page.
        AppPreferences.sInstance.setLastPageId("class:.hotels.HotelInfoSelfProtectionPillsActivity");
    }

    @Override
    public final void onBackPressed() {
        FrameLayout serviceListContainer = (FrameLayout) findViewById(R.id.serviceListContainer);
        // While the services list is showing, Back only hides it; otherwise the screen closes with
        // the back animation.
        if (servicesFragment != null && servicesFragment.getView() != null && servicesFragment.getView().getVisibility() == View.VISIBLE && serviceListContainer != null) {
            hideServices();
        } else {
            super.onBackPressed();
            overridePendingTransition(R.anim.move_back_in, R.anim.move_back_out);
        }
    }

    public void onClickSet1(View v) {
        ArrayList<String> set = selectedItems;
        try {
            // Toggles three things together: the marker in selectedItems, pillDraft.selected, and
            // the checkbox background (ic_background_square when off, ic_background_square_2 when
            // on).
            if (set.contains("item1")) {
                checkbox1.setBackgroundResource(R.drawable.ic_background_square);
                set.remove("item1");
                pillDraft.selected = false;
            } else {
                pillDraft.selected = true;
                checkbox1.setBackgroundResource(R.drawable.ic_background_square_2);
                set.add("item1");
            }
        } catch (Exception ex) {
            Logger2.logErrorWithCause("HotelInfoSelfProtectionPillEditActivity", "Exception!!!", ex);
        }
    }

    public void save(View v) {
        // A pill with no times is not saved; a toast explains why and the screen stays open.
        if (pillDraft.items.isEmpty()) {
            String message = getResources().getString(R.string.pills_no_times);
            showToast(message);
            return;
        }
        saveSelfProtectionPill(v);
    }

    /**
     * Returns 1 when the row was written and 0 if anything threw. v is null only when called from
     * onActivityResult. In that case it only stores the row and returns before reminders are
     * touched and before the screen is closed. With a view, a checked pill starts reminders, an
     * unchecked one stops them only if no pill still has active reminders, and the screen then
     * closes through onBackPressed.
     */
    public final int saveSelfProtectionPill(View v) {
        int res = 0;
        try {
            SelfProtectionData data = new SelfProtectionData();
            if (pillDraft.title != null) {
                data.setId(pillDraft.title);
                // For an existing row the pending id is set only on the camera path, so a normal
                // save does not change it.
                if (v == null)
                    pendingPillId = pillDraft.title;
            } else {
                // A new pill gets a random id, remembered both in the draft (so later saves update
                // the same row) and as the pending id for a photo.
                String itemId = AppData.getInstance().getRandomString();
                data.setId(itemId);
                pillDraft.title = itemId;
                pendingPillId = itemId;
            }
            data.setParam1(pillDraft.selected ? "on" : "off");
            // The note is read from the text field at save time, not from pillDraft.note, so
            // unsaved typing is included.
            data.setParam2(input.getText().toString());
            String items = "";
            // Joins the times with "|", the same separator onCreate splits on; ["08:00", "20:30"]
            // becomes "08:00|20:30", and an empty list gives "".
            for (String s : (ArrayList<String>) pillDraft.items) {
                if (items.isEmpty())
                    items = s;
                else
                    items += "|" + s;
            }
            data.setParam3(items);
            if (pillDraft.subtitle != null)
                data.setParam4(pillDraft.subtitle);
            // Tags the row as a pill setting.
            data.setParam5("pillsetting");
            pushHistoryDb.insertOrUpdateSelfProtectionItem(data);
            if (pillDraft.selected) {
                if (v != null)
                    AGApplication.startPillReminders(false);
                else {
                    res = 1;
                    return res;
                }
            } else {
                if (v != null) {
                    if (!AGApplication.hasActivePillReminders())
                        AGApplication.stopPillReminders();
                } else {
                    res = 1;
                    return res;
                }
            }
            // Closes the screen after a successful save from the save button, or hides the
            // services list if it is showing.
            onBackPressed();
            res = 1;
        } catch (Exception e) {
            Logger2.logErrorWithCause("HotelInfoSelfProtectionPillEditActivity", "Exception!!!", e);
        }
        return res;
    }

    public void period1(View v) {
        selectPeriod(1);
    }

    /**
     * Stores the mode and relabels the four dial marks. Mode 2 gives 12:00, 15:00, 18:00 and
     * 21:00; any other value gives 00:00, 03:00, 06:00 and 09:00. The card of the active half is
     * shown at half alpha and the other at full.
     */
    public final void selectPeriod(int mode) {
        periodMode = mode;

        CardView period1CV = (CardView) findViewById(R.id.period_1);
        CardView period2CV = (CardView) findViewById(R.id.period_2);
        TextView time_start = (TextView) findViewById(R.id.point_21);
        TextView time_12 = (TextView) findViewById(R.id.point_24);
        TextView time_15 = (TextView) findViewById(R.id.point_15);
        TextView time_18 = (TextView) findViewById(R.id.point_18);

        if (mode == 2) {
            time_start.setText("21:00");
            time_12.setText("12:00");
            time_15.setText("15:00");
            time_18.setText("18:00");
            period1CV.setAlpha(1f);
            period2CV.setAlpha(0.5f);
        } else {
            time_start.setText("09:00");
            time_12.setText("00:00");
            time_15.setText("03:00");
            time_18.setText("06:00");
            period1CV.setAlpha(0.5f);
            period2CV.setAlpha(1f);
        }

        // Recomputes every check mark for the new half. Example: with "15:00" picked and mode 2,
        // angle 90 maps to "15:00" in set2Values, so slot 90 shows its mark; in mode 1 the same
        // slot maps to "03:00" and is hidden.
        for (int t = 0; t <= 345; t += 15) {
            int checkboxId = getResources().getIdentifier("time_" + t, "id", getPackageName());
            ImageView c = (ImageView) findViewById(checkboxId);
            c.setVisibility(View.GONE);
            HashMap<Integer, String> obj = periodMode == 1 ? set1Values : set2Values;
            String selectedTime = obj.get(t);
            if (pillDraft.items.contains(selectedTime))
                c.setVisibility(View.VISIBLE);
        }
    }

    public void period2(View v) {
        selectPeriod(2);
    }

    public void startPhoto(View v) {
        if (NetworkUtils.deviceFeatures.hasCamera()) {
            // The target folder must exist before the camera is asked to write into it.
            MiscUtils.ensureDirectory(imageCachePath);

            if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                // Request code 4 is matched in onRequestPermissionsResult, which opens the camera
                // once access is granted.
                requestPermissions(new String[]{Manifest.permission.CAMERA}, 4);
            } else
                launchCamera();

        } else {
            String msg = getResources().getString(R.string.camera_unavaliable);
            showToast(msg);
        }
    }

    public final void launchCamera() {
        // A new random name on each launch, so a retake writes a new file rather than reusing the
        // last one.
        imageFileName = AppData.getInstance().getRandomString();

        String authority = AGApplication.context.getPackageName() + ".fileprovider";
        File imageFile = new File(imageCachePath + File.separator + imageFileName + ".jpg");
        // The file is shared through a FileProvider whose authority is the package name plus
        // ".fileprovider", so the camera app can write to this app's folder.
        Uri selectedImage = FileProvider.getUriForFile(activity, authority, imageFile);

        Intent takePicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        takePicture.putExtra(MediaStore.EXTRA_OUTPUT, selectedImage);
        // Request code 5 is what onActivityResult checks for a finished photo.
        startActivityForResult(takePicture, 5);
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 4) {
            // Only the first result is checked, since only the camera permission was requested.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                launchCamera();
            } else {
                String message = getResources().getString(R.string.no_permission);
                showToast(message);
            }
        }
    }

    /**
     * Does nothing for a pill that has no stored row. Otherwise it deletes the file with the same
     * name as the last part of the stored path, but inside imageCachePath, then clears the path in
     * both the draft and the row and stores the row again.
     */
    public void deletePhoto(View v) {
        SelfProtectionData spd = null;
        if (pillDraft != null && pillDraft.title != null)
            spd = pushHistoryDb.getSelfProtectionData(pillDraft.title);

        if (spd != null) {
            if (spd.getParam4() != null) {
                try {
                    String[] filePathParts = spd.getParam4().split(File.separator);
                    String pathToFile = imageCachePath + File.separator;
                    String fileName = filePathParts[filePathParts.length - 1];
                    File imgFile = new File(pathToFile + fileName);
                    if (imgFile.exists())
                        imgFile.delete();
                    // The photo area is hidden only after the file step finishes without throwing.
                    photo_RL.setVisibility(View.GONE);
                } catch (Exception e) {
                    Logger2.logErrorWithCause("HotelInfoSelfProtectionPillEditActivity", "Exception!!!", e);
                }
            }
            pillDraft.subtitle = null;
            spd.setParam4(null);
            try {
                pushHistoryDb.insertOrUpdateSelfProtectionItem(spd);
            } catch (Exception e) {
                Logger2.logErrorWithCause("HotelInfoSelfProtectionPillEditActivity", "Exception!!!", e);
            }
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picture was taken: the pill is stored first so a row exists. Then that row is read
        // back by pendingPillId, its photo path is set to the file the camera wrote, and the
        // picture is shown. Errors in that step are ignored.
        if (requestCode == 5 && resultCode == RESULT_OK) {
            int retval = saveSelfProtectionPill(null);
            if (retval == 1) {
                if (pendingPillId != null) {
                    try {
                        PushHistoryDB dB = PushHistoryDB.getInstance();
                        SelfProtectionData spd = dB.getSelfProtectionData(pendingPillId);
                        spd.setParam4(imageCachePath + File.separator + imageFileName + ".jpg");
                        pillDraft.subtitle = spd.getParam4();
                        dB.insertOrUpdateSelfProtectionItem(spd);
                        loadPhoto(imageCachePath + File.separator + imageFileName + ".jpg");
                    } catch (Exception e) {
                    }
                }
            } else {
                // The row could not be stored, so the photo is not attached.
                String message = activity.getResources().getString(R.string.something_went_wrong);
                showToast(message);
            }
        } else if (resultCode != Activity.RESULT_CANCELED) {
            String msg = getResources().getString(R.string.something_went_wrong);
            showToast(msg);
        }
    }

    public final void loadPhoto(String path) {
        try {
            // Glide loads the image asynchronously and crops it to fill the view; the photo area
            // is shown right away.
            Glide.with(activity).load(path).centerCrop().into(photo);
            photo_RL.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            Logger2.logErrorWithCause("HotelInfoSelfProtectionPillEditActivity", "Exception!!!", e);
        }
    }

    /**
     * Rebuilds the list of picked times from pillDraft.items, or hides the list and its heading
     * when none are picked.
     */
    public final void refreshTimeSlots() {
        final TextView indicator = (TextView) findViewById(R.id.remindAt);
        LinearLayout timeLL1 = (LinearLayout) findViewById(R.id.times_LL_1);
        LinearLayout timeLL2 = (LinearLayout) findViewById(R.id.times_LL_2);
        LinearLayout timeLL3 = (LinearLayout) findViewById(R.id.times_LL_3);

        timeLL1.removeAllViews();
        timeLL2.removeAllViews();
        timeLL3.removeAllViews();

        if (pillDraft.items.isEmpty()) {
            indicator.setVisibility(View.GONE);
            timeLL1.setVisibility(View.GONE);
            timeLL2.setVisibility(View.GONE);
            timeLL3.setVisibility(View.GONE);
        } else {
            indicator.setVisibility(View.VISIBLE);
            int counter = 0;
            // Sorts the draft's list in place; because times are zero-padded "HH:MM", text order
            // equals time order, e.g. "08:00" before "20:30". The stored order therefore also
            // becomes sorted on the next save.
            Collections.sort(pillDraft.items);
            for (String t : (ArrayList<String>) pillDraft.items) {
                counter++;
                CardView capsuleCard = new CardView(this, null);
                ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                capsuleCard.setLayoutParams(params);
                // Small and medium screens get smaller cards and text; other screens get larger
                // ones.
                if (screenSize == 0 || screenSize == 1) {
                    capsuleCard.setRadius(4 * displayMetrics.density);
                    capsuleCard.setCardBackgroundColor(getResources().getColor(R.color.color_light_gray));
                    capsuleCard.setCardElevation(1);
                    ViewGroup.LayoutParams layoutParams = capsuleCard.getLayoutParams();
                    if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                        ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) layoutParams;
                        marginParams.topMargin = (int) (6 * displayMetrics.density);
                        marginParams.rightMargin = (int) (6 * displayMetrics.density);
                        capsuleCard.requestLayout();
                    }
                    TextView text = new TextView(this);
                    text.setTextColor(getResources().getColor(R.color.color_white_true));
                    text.setTextSize(16);
                    Typeface font = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
                    text.setTypeface(font);
                    text.setText(t);
                    text.setPadding((int) (12 * displayMetrics.density), (int) (6 * displayMetrics.density), (int) (12 * displayMetrics.density), (int) (6 * displayMetrics.density));
                    LinearLayout.LayoutParams txt_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    text.setLayoutParams(txt_params);
                    capsuleCard.addView(text);
                } else {
                    capsuleCard.setRadius(8 * displayMetrics.density);
                    capsuleCard.setCardBackgroundColor(getResources().getColor(R.color.color_light_gray));
                    capsuleCard.setCardElevation(1);
                    ViewGroup.LayoutParams layoutParams = capsuleCard.getLayoutParams();
                    if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                        ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) layoutParams;
                        marginParams.topMargin = (int) (12 * displayMetrics.density);
                        marginParams.rightMargin = (int) (12 * displayMetrics.density);
                        capsuleCard.requestLayout();
                    }
                    TextView text = new TextView(this);
                    text.setTextColor(getResources().getColor(R.color.color_white_true));
                    text.setTextSize(20);
                    Typeface font = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
                    text.setTypeface(font);
                    text.setText(t);
                    text.setPadding((int) (20 * displayMetrics.density), (int) (10 * displayMetrics.density), (int) (20 * displayMetrics.density), (int) (10 * displayMetrics.density));
                    LinearLayout.LayoutParams txt_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    text.setLayoutParams(txt_params);
                    capsuleCard.addView(text);
                }
                // Cards fill rows of timesPerRow. With timesPerRow 4, cards 1 to 4 go in the first
                // row, 5 to 8 in the second and 9 to 12 in the third; a 13th or later card is
                // added to no row.
                if (counter <= timesPerRow) {
                    timeLL1.addView(capsuleCard);
                }
                if (counter > timesPerRow && counter <= (timesPerRow * 2)) {
                    timeLL2.addView(capsuleCard);
                }
                if (counter > (timesPerRow * 2) && counter <= (timesPerRow * 3)) {
                    timeLL3.addView(capsuleCard);
                }
            }
            // Shows just as many rows as the count needs. A count above three rows matches none of
            // these checks, so the rows keep their previous visibility.
            if (counter <= timesPerRow) {
                timeLL1.setVisibility(View.VISIBLE);
                timeLL2.setVisibility(View.GONE);
                timeLL3.setVisibility(View.GONE);
            }
            if (counter > timesPerRow && counter <= (timesPerRow * 2)) {
                timeLL1.setVisibility(View.VISIBLE);
                timeLL2.setVisibility(View.VISIBLE);
                timeLL3.setVisibility(View.GONE);
            }
            if (counter > (timesPerRow * 2) && counter <= (timesPerRow * 3)) {
                timeLL1.setVisibility(View.VISIBLE);
                timeLL2.setVisibility(View.VISIBLE);
                timeLL3.setVisibility(View.VISIBLE);
            }
        }
    }
}
