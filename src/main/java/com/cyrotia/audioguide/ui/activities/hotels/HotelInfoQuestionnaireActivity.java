/*
 * Builds a hotel questionnaire screen at runtime from the hotel node named by the "nodeId" extra,
 * splitting its question items into star-rating questions and free-text questions. Each rating
 * question gets a row of five star buttons and each text question a multi-line text field, all
 * added to one layout with a submit button at the end. Answers live in the ratings and comments
 * arrays, which share slot indexes with the title and id arrays. On a fresh start they are seeded
 * from the stored estimation for the current hotel; after recreation they come from the bundle
 * written by onSaveInstanceState. A services fragment is attached under tag "777" when cached
 * services data or a network connection is available.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.prefs.AppPreferences;
import app.ui.ActionBarLayoutListener;
import app.ui.CommonServicesFragment;
import environment.NetworkUtils;
import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.data.couch.UserDb;
import com.cyrotia.audioguide.data.couch.data.ObjectEstimation;
import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.cyrotia.mtg.model.hotel.Node;
import com.cyrotia.mtg.model.hotel.QuestionItem;
import com.vontobelcoaching.guide.R;

import java.io.File;
import java.lang.reflect.Field;

/**
 * Holds all questionnaire state in public fields, so any object given this activity, such as the
 * QuestionnaireClickListener instances built here, can reach the buttons, fields and answer
 * arrays.
 */
public class HotelInfoQuestionnaireActivity extends AGActionBarActivity {

    public static final int defaultIndex = 0;

    /**
     * Looked up from the "nodeId" extra; its question items decide every row built in onCreate.
     */
    public Node hotelNode;
    public ScrollView scrollView;
    /**
     * Read once in onCreate; each dp size below is this density times a dp count, e.g. density 2
     * gives a horizontalPadding of 40 px.
     */
    public DisplayMetrics displayMetrics;
    public int horizontalPadding;
    public int verticalSpacing;
    public int starButtonSize;
    public int starButtonPadding;
    /**
     * Parallel fixed-size arrays: slot i of ratingTitles, ratingIds, ratings and starButtons
     * belongs to one rating question, and slot i of textTitles, textIds, comments and
     * commentFields to one text question. Questions fill slots from 0 in item order, so the first
     * null or empty entry marks the end, and the loops below break there.
     */
    public final String[] ratingTitles = new String[30];
    public final String[] textTitles = new String[10];
    public final String[] ratingIds = new String[30];
    public final String[] textIds = new String[10];

    /**
     * Five buttons per rating question; only rows for existing questions are filled, the rest stay
     * null.
     */
    public final ImageButton[][] starButtons = new ImageButton[30][5];

    /**
     * Star count chosen per rating question, 0 meaning none; on recreation the whole array is
     * replaced by the one from the bundle.
     */
    public int[] ratings = new int[30];
    public final EditText[] commentFields = new EditText[10];
    /**
     * Comment text per text question; it is brought up to date from the EditTexts only when
     * onSaveInstanceState copies them back.
     */
    public String[] comments = new String[10];

    /**
     * One listener instance is shared by every star button; each button carries its own tag and id
     * for telling them apart.
     */
    public final QuestionnaireClickListener starClickListener = new QuestionnaireClickListener(this, 1);

    // Tints the text cursor black through TextView's private editor fields.
    public static void tintCursorDrawable(EditText editText) {
        // Reads the cursor resource id, then replaces the editor's cursor drawable array with two
        // black-filtered copies of that drawable. If any field is missing on the running platform,
        // the Throwable is swallowed and the default cursor stays.
        try {
            Field field = TextView.class.getDeclaredField("mCursorDrawableRes");
            field.setAccessible(true);
            int drawableResId = field.getInt(editText);

            field = TextView.class.getDeclaredField("mEditor");
            field.setAccessible(true);
            Object editor = field.get(editText);

            field = editor.getClass().getDeclaredField("mCursorDrawable");
            field.setAccessible(true);
            Drawable[] drawables = new Drawable[2];
            drawables[0] = editText.getContext().getResources().getDrawable(drawableResId);
            drawables[1] = editText.getContext().getResources().getDrawable(drawableResId);
            // SRC_IN keeps the drawable's shape and paints it opaque black.
            drawables[0].setColorFilter(0xff000000, PorterDuff.Mode.SRC_IN);
            drawables[1].setColorFilter(0xff000000, PorterDuff.Mode.SRC_IN);
            field.set(editor, drawables);
        } catch (Throwable ignored) {
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hotel_questionnaire);
        Bundle extras = getIntent().getExtras();

        // Without extras hotelNode stays null.
        if (extras != null) {
            String nodeId = extras.getString("nodeId");
            hotelNode = AppData.getInstance().getNodeById(nodeId);
        }
        // On a fresh start the fragment is added only when a non-empty cache file exists or the
        // network is reachable. After recreation the fragment manager has already restored it, so
        // it is looked up by the same tag and relinked to this activity.
        if (savedInstanceState == null) {
            final File serviceCacheFile = new File(NetworkUtils.getCacheDirPath() + File.separator + "servicesCache.json");
            if ((serviceCacheFile.exists() && serviceCacheFile.length() != 0L) || NetworkUtils.isNetworkAvailable()) {
                servicesFragment = new CommonServicesFragment();
                servicesFragment.activity = this;
                servicesFragment.cacheFile = serviceCacheFile;
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.add(R.id.serviceListContainer, servicesFragment, "777");
                transaction.commit();
            } else {
                // With neither cache nor network, no fragment is added and the services button
                // flag is cleared.
                showServicesButton = false;
            }
        } else {
            // If no fragment was restored, the lookup gives null, the assignment throws, and the
            // exception is swallowed, leaving servicesFragment null.
            try {
                servicesFragment = (CommonServicesFragment) getSupportFragmentManager().findFragmentByTag("777");
                servicesFragment.activity = this;
            } catch (Exception ignored) {
            }
        }
        setupToolbar(getResources().getString(R.string.hotel_questionnaire));
        // The two counts advance separately: for items rating, text, rating, the ratings go to
        // slots 0 and 1 and the text to slot 0. Items of any other type are skipped.
        int ratingsCount = 0;
        int textCount = 0;
        for (QuestionItem item : hotelNode.getQuestionItems()) {
            if (item.getType().equals("rating")) {
                ratingTitles[ratingsCount] = item.getTitle();
                ratingIds[ratingsCount] = item.getId();
                ratingsCount++;
            } else if (item.getType().equals("text")) {
                textTitles[textCount] = item.getTitle();
                textIds[textCount] = item.getId();
                textCount++;
            }
        }

        displayMetrics = getResources().getDisplayMetrics();
        // 20 dp each; the star buttons are 60 dp with 10 dp padding, all truncated to whole
        // pixels.
        horizontalPadding = verticalSpacing = (int) (displayMetrics.density * 20);
        starButtonSize = (int) (displayMetrics.density * 60);
        starButtonPadding = (int) (displayMetrics.density * 10);

        Configuration configuration = getResources().getConfiguration();
        int orientation = configuration.orientation;
        scrollView = findViewById(R.id.hotelQuestionnaireScrollView);

        // On a fresh start every answer is reset to 0 or an empty string, then overwritten where a
        // stored estimation exists.
        if (savedInstanceState == null) {
            for (int i = 0; i < ratings.length; i++) {
                ratings[i] = 0;
            }
            for (int i = 0; i < comments.length; i++) {
                comments[i] = "";
            }
            UserDb userDb = UserDb.getInstance(this);
            if (userDb != null) {

                // Stored estimations are found by the hotel id from preferences, not by hotelNode,
                // and are keyed by question id.
                ObjectEstimation estimations = userDb.getObjectEstimation(AppPreferences.sInstance.getHotelId());
                if (estimations != null && estimations.getEstimations() != null && !estimations.getEstimations().isEmpty()) {
                    // Walks the ids up to the first null or empty one; a stored rating is
                    // converted to an int through its string form, e.g. "4" gives 4 stars.
                    for (int i = 0; i < ratingIds.length; i++) {
                        String cId = ratingIds[i];
                        if (cId != null && !cId.isEmpty()) {
                            if (estimations.getEstimations().get(cId) != null) {
                                int id = Integer.parseInt(estimations.getEstimations().get(cId).toString());
                                ratings[i] = id;
                            }
                        } else {
                            break;
                        }
                    }
                    // Same walk for text ids; any stored value becomes the comment via toString.
                    for (int i = 0; i < textIds.length; i++) {
                        String cId = textIds[i];
                        if (cId != null && !cId.isEmpty()) {
                            if (estimations.getEstimations().get(cId) != null) {
                                String id = estimations.getEstimations().get(cId).toString();
                                comments[i] = id;
                            }
                        } else {
                            break;
                        }
                    }
                }
            }

        } else {
            // Restores the arrays that onSaveInstanceState wrote under these keys.
            ratings = savedInstanceState.getIntArray("answers");
            comments = savedInstanceState.getStringArray("comments");
        }
        // Horizontal budget of the wide layout: three paddings and six star widths are reserved,
        // and the title gets the rest. E.g. density 2 and widthPixels 2000 give 2000 - 120 - 720 =
        // 1160 px.
        int paddingsWidth = horizontalPadding * 3;
        int starsWidth = starButtonSize * 6;
        int titleWidth = displayMetrics.widthPixels - paddingsWidth - starsWidth;

        LinearLayout mainLayout = findViewById(R.id.hotelQuestionnaireLL);
        // The wide layout is used when 40% of the width exceeds six star widths: at density 2 the
        // limit is 720 px, so a 2000 px screen (800) qualifies and a 1600 px one (640) does not.
        // Wide puts the title left and the stars right on one row; otherwise the title and stars
        // are stacked and centred.
        if (displayMetrics.widthPixels * 0.4f > starButtonSize * 6) {
            for (int i = 0; i < ratingTitles.length; i++) {
                String cTitle = ratingTitles[i];
                if (cTitle != null && !cTitle.isEmpty()) {
                    // A spacer of verticalSpacing height goes before the first rating row only.
                    if (i == 0) {
                        View separator = new RelativeLayout(this);
                        separator.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, verticalSpacing));
                        mainLayout.addView(separator);
                    }
                    RelativeLayout rLayout = new RelativeLayout(this);
                    rLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    rLayout.setPadding(horizontalPadding, 0, horizontalPadding, 0);

                    TextView text = new TextView(this);
                    text.setTextColor(0xff000000);
                    text.setTextSize(16);
                    text.setTypeface(null, Typeface.NORMAL);
                    text.setText(cTitle);
                    RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(titleWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    rlParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                    rlParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                    text.setLayoutParams(rlParams);
                    rLayout.addView(text);

                    LinearLayout starsContainer = new LinearLayout(this);
                    starsContainer.setOrientation(LinearLayout.HORIZONTAL);
                    RelativeLayout.LayoutParams rlpsW = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    rlpsW.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                    rlpsW.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                    starsContainer.setLayoutParams(rlpsW);
                    for (int s = 0; s < 5; s++) {
                        starButtons[i][s] = new ImageButton(this);
                        // Stars up to the rating are filled: with ratings[i] = 3, stars 0 to 2 get
                        // star24x24 and stars 3 and 4 stay grey. A rating of 0 leaves all five
                        // grey.
                        if (ratings[i] == 0) {
                            starButtons[i][s].setImageResource(R.drawable.stargrey24x24);
                        } else {
                            if (ratings[i] - 1 >= s) {
                                starButtons[i][s].setImageResource(R.drawable.star24x24);
                            } else {
                                starButtons[i][s].setImageResource(R.drawable.stargrey24x24);
                            }
                        }
                        LinearLayout.LayoutParams starLlps = new LinearLayout.LayoutParams(starButtonSize, starButtonSize);
                        starButtons[i][s].setPadding(starButtonPadding, starButtonPadding, starButtonPadding, starButtonPadding);
                        starButtons[i][s].setLayoutParams(starLlps);
                        starButtons[i][s].setOnClickListener(starClickListener);
                        starButtons[i][s].setBackgroundColor(0);
                        // The tag "i_s" and the id 10*(i+1)+s+1 both encode question and star
                        // index, e.g. i=2, s=3 gives tag "2_3" and id 34. Ids stay distinct
                        // because s is below 5.
                        starButtons[i][s].setTag(i + "_" + s);
                        starButtons[i][s].setId((10 * (i + 1)) + s + 1);
                        starsContainer.addView(starButtons[i][s]);
                    }
                    rLayout.addView(starsContainer);
                    mainLayout.addView(rLayout);

                    // A 1 px light grey line closes each rating row.
                    LinearLayout separator = new LinearLayout(this);
                    separator.setOrientation(LinearLayout.HORIZONTAL);
                    separator.setBackgroundColor(Color.LTGRAY);
                    separator.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
                    mainLayout.addView(separator);
                } else {
                    break;
                }
            }
        } else {
            // Narrow layout: children of the main layout are centred horizontally.
            mainLayout.setGravity(Gravity.CENTER_HORIZONTAL);
            for (int i = 0; i < ratingTitles.length; i++) {
                String cTitle = ratingTitles[i];
                if (cTitle != null && !cTitle.isEmpty()) {
                    TextView text = new TextView(this);
                    text.setTextColor(0xff000000);
                    text.setTextSize(16);
                    text.setTypeface(null, Typeface.NORMAL);
                    text.setText(cTitle);
                    text.setPadding(horizontalPadding, verticalSpacing, horizontalPadding, 0);
                    text.setGravity(Gravity.CENTER);
                    LinearLayout.LayoutParams llpsT = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    text.setLayoutParams(llpsT);
                    mainLayout.addView(text);

                    LinearLayout starsContainer = new LinearLayout(this);
                    starsContainer.setOrientation(LinearLayout.HORIZONTAL);
                    LinearLayout.LayoutParams llpsW = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    starsContainer.setLayoutParams(llpsW);
                    for (int s = 0; s < 5; s++) {
                        starButtons[i][s] = new ImageButton(this);
                        if (ratings[i] == 0) {
                            starButtons[i][s].setImageResource(R.drawable.stargrey24x24);
                        } else {
                            if (ratings[i] - 1 >= s) {
                                starButtons[i][s].setImageResource(R.drawable.star24x24);
                            } else {
                                starButtons[i][s].setImageResource(R.drawable.stargrey24x24);
                            }
                        }

                        LinearLayout.LayoutParams starLlps = new LinearLayout.LayoutParams(starButtonSize, starButtonSize);
                        starButtons[i][s].setPadding(starButtonPadding, starButtonPadding, starButtonPadding, starButtonPadding);
                        starButtons[i][s].setLayoutParams(starLlps);
                        starButtons[i][s].setOnClickListener(starClickListener);
                        starButtons[i][s].setBackgroundColor(0);
                        starButtons[i][s].setTag(i + "_" + s);
                        starButtons[i][s].setId((10 * (i + 1)) + s + 1);
                        starsContainer.addView(starButtons[i][s]);
                    }
                    mainLayout.addView(starsContainer);
                    LinearLayout separator = new LinearLayout(this);
                    separator.setOrientation(LinearLayout.HORIZONTAL);
                    separator.setBackgroundColor(Color.LTGRAY);
                    LinearLayout.LayoutParams llpsS = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
                    // The top margin is verticalSpacing minus starButtonPadding, 10 dp at these
                    // sizes; the star buttons' own bottom padding adds the other 10 dp of the gap.
                    llpsS.setMargins(0, verticalSpacing - starButtonPadding, 0, 0);
                    separator.setLayoutParams(llpsS);
                    mainLayout.addView(separator);
                } else {
                    break;
                }
            }
        }
        // Comment boxes are 150 dp tall in portrait and 100 dp in landscape.
        int commentHeight = (int) (150 * displayMetrics.density);
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            commentHeight = (int) (100 * displayMetrics.density);

        }
        // Same width test as for the ratings, so both sections use the same arrangement.
        if (displayMetrics.widthPixels * 0.4f > starButtonSize * 6) {
            for (int i = 0; i < textTitles.length; i++) {
                String cTitle = textTitles[i];
                String nextTitle;
                // The next title decides whether a separator follows this field; the last slot has
                // no successor and counts as empty.
                if (i < textTitles.length - 1) {
                    nextTitle = textTitles[i + 1];
                } else {
                    nextTitle = "";
                }
                if (cTitle != null && !cTitle.isEmpty()) {
                    if (i == 0) {
                        View separator = new RelativeLayout(this);
                        separator.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, verticalSpacing));
                        mainLayout.addView(separator);
                    }
                    RelativeLayout rLayout = new RelativeLayout(this);
                    rLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    rLayout.setPadding(horizontalPadding, 0, horizontalPadding, 0);

                    TextView textTitle = new TextView(this);
                    textTitle.setTextColor(0xff000000);
                    textTitle.setTextSize(16);
                    textTitle.setTypeface(null, Typeface.NORMAL);
                    textTitle.setText(cTitle);
                    RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(titleWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    rlParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                    rlParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                    textTitle.setLayoutParams(rlParams);
                    rLayout.addView(textTitle);
                    // The title row is added before its EditText, so each title sits directly
                    // above its field.
                    mainLayout.addView(rLayout);

                    commentFields[i] = new EditText(this);
                    commentFields[i].setGravity(Gravity.TOP);
                    // This padding is in raw pixels, not scaled by density.
                    commentFields[i].setPadding(10, 0, 10, 0);
                    GradientDrawable backgroundDrawable = new GradientDrawable();
                    backgroundDrawable.setColor(Color.WHITE);
                    backgroundDrawable.setCornerRadius(0);
                    backgroundDrawable.setStroke(1, Color.GRAY);
                    commentFields[i].setBackgroundDrawable(backgroundDrawable);
                    commentFields[i].setTextColor(0xff000000);
                    // The input type is set to the no-suggestions flag alone, and
                    // setSingleLine(false) then allows multiple lines.
                    commentFields[i].setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
                    commentFields[i].setSingleLine(false);
                    LinearLayout.LayoutParams editTextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, commentHeight);
                    editTextParams.setMargins(horizontalPadding, verticalSpacing, horizontalPadding, verticalSpacing);
                    commentFields[i].setLayoutParams(editTextParams);
                    tintCursorDrawable(commentFields[i]);
                    // Prefills with the loaded, restored or empty comment for this slot.
                    commentFields[i].setText(comments[i]);
                    mainLayout.addView(commentFields[i]);
                    // A separator is drawn only between fields, never after the last text
                    // question.
                    if (nextTitle != null && !nextTitle.isEmpty()) {

                        LinearLayout separator = new LinearLayout(this);
                        separator.setOrientation(LinearLayout.HORIZONTAL);
                        separator.setBackgroundColor(Color.LTGRAY);
                        LinearLayout.LayoutParams llpsS = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
                        llpsS.setMargins(0, verticalSpacing - starButtonPadding, 0, 0);
                        separator.setLayoutParams(llpsS);
                        mainLayout.addView(separator);
                    }
                } else {
                    break;
                }
            }
        } else {
            mainLayout.setGravity(Gravity.CENTER_HORIZONTAL);
            // Narrow variant: the title is centred above a full-width field, with the same field
            // setup and separator rule as the wide branch.
            for (int i = 0; i < textTitles.length; i++) {
                String cTitle = textTitles[i];
                String nextTitle;
                if (i < textTitles.length - 1) {
                    nextTitle = textTitles[i + 1];
                } else {
                    nextTitle = "";
                }
                if (cTitle != null && !cTitle.isEmpty()) {
                    TextView textTitle = new TextView(this);
                    textTitle.setTextColor(0xff000000);
                    textTitle.setTextSize(16);
                    textTitle.setTypeface(null, Typeface.NORMAL);
                    textTitle.setText(cTitle);
                    textTitle.setPadding(horizontalPadding, verticalSpacing, horizontalPadding, 0);
                    textTitle.setGravity(Gravity.CENTER);
                    LinearLayout.LayoutParams llpsT = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    textTitle.setLayoutParams(llpsT);
                    mainLayout.addView(textTitle);

                    commentFields[i] = new EditText(this);
                    commentFields[i].setGravity(Gravity.TOP);
                    commentFields[i].setPadding(10, 0, 10, 0);
                    GradientDrawable backgroundDrawable = new GradientDrawable();
                    backgroundDrawable.setColor(Color.WHITE);
                    backgroundDrawable.setCornerRadius(0);
                    backgroundDrawable.setStroke(1, Color.GRAY);
                    commentFields[i].setBackgroundDrawable(backgroundDrawable);
                    commentFields[i].setTextColor(0xff000000);
                    commentFields[i].setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
                    commentFields[i].setSingleLine(false);
                    LinearLayout.LayoutParams editTextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, commentHeight);
                    editTextParams.setMargins(horizontalPadding, verticalSpacing, horizontalPadding, verticalSpacing);
                    commentFields[i].setLayoutParams(editTextParams);
                    tintCursorDrawable(commentFields[i]);
                    commentFields[i].setText(comments[i]);
                    mainLayout.addView(commentFields[i]);
                    if (nextTitle != null && !nextTitle.isEmpty()) {
                        LinearLayout separator = new LinearLayout(this);
                        separator.setOrientation(LinearLayout.HORIZONTAL);
                        separator.setBackgroundColor(Color.LTGRAY);
                        LinearLayout.LayoutParams llpsS = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
                        llpsS.setMargins(0, verticalSpacing - starButtonPadding, 0, 0);
                        separator.setLayoutParams(llpsS);
                        mainLayout.addView(separator);
                    }
                } else {
                    break;
                }
            }

        }
        // Submit row: a right-aligned CardView with a white centred label, added after all
        // questions.
        RelativeLayout buttonLayout = new RelativeLayout(this);
        LinearLayout.LayoutParams totalButton = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        totalButton.setMargins(horizontalPadding, 0, horizontalPadding, verticalSpacing);
        buttonLayout.setLayoutParams(totalButton);
        // On larger screens (screenSize above 1) the button is 400 dp wide; otherwise -1, which is
        // MATCH_PARENT, stretches it across the row.
        int buttonWidth = AGActionBarActivity.screenSize > 1 ? (int) (displayMetrics.density * 400) : -1;

        CardView nextButton = new CardView(this, null);
        RelativeLayout.LayoutParams nextButtonRlps = new RelativeLayout.LayoutParams(buttonWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
        nextButtonRlps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        nextButton.setLayoutParams(nextButtonRlps);
        nextButton.setRadius(displayMetrics.density * 8);
        nextButton.setCardBackgroundColor(getResources().getColor(R.color.color_blue));
        nextButton.setUseCompatPadding(true);
        // Content padding is 4 dp by 8 dp, widened to 6 dp by 12 dp on larger screens.
        int padSt = (int) (4 * displayMetrics.density);
        int padSt2 = (int) (8 * displayMetrics.density);
        nextButton.setContentPadding(padSt, padSt2, padSt, padSt2);
        if (AGActionBarActivity.screenSize > 1) {
            int padSt3 = (int) (6 * displayMetrics.density);
            int padSt4 = (int) (12 * displayMetrics.density);
            nextButton.setContentPadding(padSt3, padSt4, padSt3, padSt4);
        }
        nextButton.setCardElevation(2f);
        nextButton.setForeground(getResources().getDrawable(R.drawable.ripple_effect_4));
        nextButton.setClickable(true);
        // The submit button gets its own listener instance with second argument 0, where the stars
        // use 1.
        nextButton.setOnClickListener(new QuestionnaireClickListener(this, 0));
        ViewGroup.LayoutParams buttonLpss = new ViewGroup.LayoutParams(buttonWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView nextText = new TextView(this);
        nextText.setGravity(Gravity.CENTER);
        nextText.setLayoutParams(buttonLpss);
        nextText.setText(getResources().getString(R.string.submit));
        nextText.setTextSize(20);

        // The label grows from 20 to 24 on larger screens.
        if (AGActionBarActivity.screenSize > 1)
            nextText.setTextSize(24);
        nextText.setTextColor(0xffffffff);
        nextButton.addView(nextText);
        buttonLayout.addView(nextButton);
        mainLayout.addView(buttonLayout);


        // The global layout listener is attached to the content root after the whole view tree is
        // built.
        final View activityRootView = getWindow().getDecorView().findViewById(android.R.id.content);
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener
                (new ActionBarLayoutListener(this, activityRootView, 1));

    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // Saves ratings as they are, then copies each EditText's current text into comments up to
        // the first missing field. Typed text therefore survives recreation, and onCreate puts it
        // back into the new fields.
        super.onSaveInstanceState(outState);
        outState.putIntArray("answers", ratings);
        for (int i = 0; i < commentFields.length; i++) {
            if (commentFields[i] == null || commentFields[i].getText() == null) {
                break;
            } else {
                comments[i] = commentFields[i].getText().toString();
            }
        }
        outState.putStringArray("comments", comments);
    }
}
