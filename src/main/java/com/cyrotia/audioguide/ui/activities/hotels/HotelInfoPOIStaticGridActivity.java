/*
 * Shows a two-column grid of points of interest for a node, for the user's favourites or for a
 * passed list of poi ids, together with a title tile, text and voice search, category and price
 * filters, a distance notification and a button that opens the pois on a map. onCreate reads the
 * intent extras and builds the views, onStart loads allPois and the adapter, and in the
 * non-favourites modes it then calls applyFilters. applyFilters turns the options from
 * getFilterList and the stored search word into searchResults, orders them by the distance map
 * that updateDistanceMap keeps in AppData, and rebuilds displayedItems in place for the adapter.
 * Filter options, search words and the sorted distance map live in the AppData singleton, so they
 * outlive this activity. They are kept per node in a FilterWrapper keyed by nodeId, or in map-wide
 * fields when there is no node id.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.hotel.adapters.HotelInfoPoiGridAdapter;
import clicks.ClickTracker;
import environment.NetworkUtils;
import app.filter.FilterOption;
import app.filter.FilterPopup;
import app.guide.PoiItem;
import util.StringUtils;
import app.audio.JournalLinkTask;
import app.log.Logger2;
import app.prefs.AppPreferences;
import app.tasks.TaskEvent;
import app.transport.ToggleState;
import app.location.LocationTracker;
import app.ui.ActionCallback;
import app.ui.CommonServicesFragment;
import app.ui.BackgroundProvider;
import app.ui.ZoomState;
import app.util.DiffResult;
import app.util.GeoUtils;

import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.data.FilterWrapper;
import com.cyrotia.audioguide.data.ResourceProvider;
import com.cyrotia.audioguide.data.couch.UserCacheDb;
import com.cyrotia.audioguide.data.favorites.FavoritesHelper;
import com.cyrotia.audioguide.json.NodeDocWrapper;
import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.cyrotia.audioguide.ui.activities.FastMapActivity;
import com.cyrotia.audioguide.ui.components.DistancePoiNotificationView;
import com.cyrotia.mtg.model.hotel.Node;
import com.cyrotia.mtg.model.misc.PoiTagIndex;
import com.cyrotia.mtg.model.misc.PoiViewType;
import com.cyrotia.mtg.model.mobile.ActionLog;
import com.cyrotia.mtg.model.mobile.LatLng;
import com.cyrotia.mtg.model.mobile.Poi;
import com.cyrotia.mtg.model.mobile.contact.Contact;
import com.vontobelcoaching.guide.R;

import java.io.File;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Receives grid item taps through onItemClick, the filter popup's completion through onComplete,
 * the page background through getBackgroundDrawable and speech results through the
 * RecognitionListener callbacks; the recognizer is created in onCreate and released in onDestroy.
 */
public class HotelInfoPOIStaticGridActivity extends AGActionBarActivity implements ItemClickListener, ActionCallback, BackgroundProvider, RecognitionListener {
    /**
     * Id of the node being shown; when null or empty, getSearchWord3, getFilterList, applyFilters
     * and updateDistanceMap use AppData's map-wide search word, filter list and distance map
     * instead of the FilterWrapper stored under this id.
     */
    public String nodeId;
    /**
     * Uptime in milliseconds of the last accepted tap; onItemClick drops any tap that comes within
     * 1000 ms of it.
     */
    public long lastClickTime;
    /** The view the filter popup opens at. */
    public LinearLayout filterContainer;
    public boolean commonServicesHidden;
    /**
     * Gates getFilterList: filter options are only built from the tag index while this is true.
     * onCreate sets it false in both launch modes, and showOnMap passes no_filter to the map when
     * it is false.
     */
    public boolean filterEnabled;
    public boolean showPlay;

    /**
     * When true, showOnMap adds search_item to the map intent.
     */
    public boolean isSearchItem;
    public boolean wideItemsEnabled;
    public app.filter.GridPopupMenu gridMenu;


    /**
     * Unit labels for updateDistanceText, looked up once in the current locale when the activity
     * object is created.
     */
    public final String meterUnit = ResourceProvider.getStringForCurrentLocale(R.string.distance_m);
    public final String kmUnit = ResourceProvider.getStringForCurrentLocale(R.string.distance_km);
    /**
     * Scratch buffer reused by updateDistanceText; it is emptied at the start of each call and its
     * text is copied out with toString, so it only ever holds one distance.
     */
    public final StringBuilder distanceBuilder = new StringBuilder();
    /**
     * Raw PoiItem list for this screen, built in onStart. Positions in this list are the values of
     * the sorted distance map, so its order must not change between updateDistanceMap and the
     * applyFilters pass that reads the map.
     */
    public List allPois;
    /**
     * Search word restored from the node's FilterWrapper in gallery mode and put into the search
     * box in onCreate; emptied when AppData's clear-search flag is set.
     */
    public String searchText;
    /**
     * Set from the intent; when true, clearSearch leaves the screen with onBackPressed instead of
     * running an empty search.
     */
    public boolean startedBySearch = false;
    /**
     * Its lastTime is reset to 0 in onCreate, in setupFilterView and after each quick-click search
     * result.
     */
    public ClickTracker clickTimer;
    /**
     * First visible grid position saved in onStop and restored in onStart after applyFilters has
     * rebuilt the list.
     */
    public int savedScrollPosition;
    public GridLayoutManager layoutManager;
    /**
     * Re-entry guard for applyFilters: set on entry and cleared near its end. clearSearch and
     * searchPois return at once while it is true, and onAsyncTaskResult also clears it when the
     * refresh task reports completion.
     */
    public boolean isUpdating = false;
    /**
     * Display option from the intent, handed unchanged to the grid adapter.
     */
    public String poiGridDisplay;
    /**
     * Set by the my_points_key extra; the grid then shows FavoritesHelper's favourites,
     * applyFilters is skipped and the search box is hidden.
     */
    public boolean isFavoritesMode = false;
    /**
     * array of pois ids to filter with
     **/
    public ArrayList poiIds;
    /**
     * Pois that passed the current filters and search word; created lazily and cleared at the
     * start of every applyFilters run rather than replaced.
     */
    public ArrayList searchResults;
    public volatile boolean isActive = true;
    /**
     * When true and the screen was opened from the map grid, showOnMap copies the current search
     * word to the map-wide search filter before going back.
     */
    public volatile boolean hasMapSearchFilter = false;
    /**
     * Span count of the grid layout manager, also written into the zoom state passed to the
     * adapter.
     */
    public int columnCount;
    /**
     * Node looked up from nodeId in onCreate; null when there is no id or the lookup fails, in
     * which case no node name, view style, poi ids or gallery colours apply.
     */
    public Node node;
    public CardView showOnMapButton;
    public DistancePoiNotificationView distanceNotification;
    public SpeechRecognizer speechRecognizer;
    /**
     * True while the recognizer is listening; processSpeechRecognizer toggles between start and
     * stop on it, and the result and error callbacks set it back to false.
     */
    public boolean isListening;
    public ImageView voiceButton;
    /**
     * Recognition request built in onCreate with the app's language, the free-form model and a
     * single result.
     */
    public Intent speechIntent;
    public RecyclerView poiRecyclerView;
    /**
     * Created in onStart only when favoriteIds is non-null; every rebuild method checks it for
     * null before each notify call.
     */
    public HotelInfoPoiGridAdapter poiAdapter;
    public FilterPopup filterPanel;
    /**
     * Set by clearFilter so that the next quick-click search result in onAsyncTaskResult is
     * consumed without another applyFilters, since clearFilter already runs one itself.
     */
    public boolean clearRequested;
    /**
     * Rows handed to the adapter. applyFilters, addSearchResultItems and filterBySubdestination
     * clear and refill this same list, and each rebuild starts with a spacer item at position 0.
     */
    public ArrayList<PoiItem> displayedItems = new ArrayList<>();

    /**
     * Shared generator used to draw randomToken, one five-character value per onCreate.
     */
    public static final SecureRandom random = new SecureRandom();
    /**
     * randomToken is used to calculate poi distance once only
     **/
    public String randomToken;

    /**
     * contains distance from current location to pois
     **/
    public final HashMap distanceTexts = new HashMap<>();
    /**
     * Set to true in every onCreate before the content view is inflated, so the gallery item
     * layout, two grid columns and the gray background colour apply.
     */
    public boolean galleryLayout;
    public String activityTitle = null;
    public boolean isCircleList = false;
    public boolean isGallery = false;
    /**
     * Defaults for the gallery tiles, kept whenever getBackgroundDrawable cannot parse a
     * configured colour; the gradient and font colours are handed to the adapter in onStart.
     */
    public int galleryGradientColor = 0xFF616261, galleryFontColor = 0xFFffffff, galleryBgColor = 0xFFe0e0e0;
    /**
     * Ids that narrow the poi list: the favourite ids in favourites mode, otherwise the poiList
     * extra or, in onStart, the node's poi ids. Being non-null is also what lets onStart create
     * the adapter.
     */
    public ArrayList favoriteIds;
    public ArrayList selectedPois;

    /**
     * Reads the launch mode from the extras, builds the title tile, the voice and text search, the
     * distance notification and the services fragment, then sets up the grid layout manager; the
     * poi list itself is loaded later in onStart.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        displayMetrics = getResources().getDisplayMetrics();
        filterEnabled = false;
        isUpdating = false;
        if (LocationTracker.instance != null) {
            LocationTracker.instance.requestUpdates(60000L);
        }

        // With no extras all mode flags keep their defaults and node and favoriteIds stay null, so
        // onStart falls back to all destination pois and does not create an adapter.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            poiGridDisplay = extras.getString("poiGridDisplay", null);
            // Favourites mode takes precedence over the other extras; nodeId only supplies the
            // title here.
            Boolean isMyPoints = extras.getBoolean("my_points_key", false);
            if (isMyPoints) {
                isFavoritesMode = true;
                isGallery = true;
                filterEnabled = false;
                // Keys of the favourites map; never null here, so onStart will create the adapter.
                favoriteIds = new ArrayList(FavoritesHelper.getFavoritePois().keySet());
                nodeId = extras.getString("nodeId");
                if (nodeId != null) {
                    node = AppData.getInstance().getNodeById(nodeId);
                    if (node != null) {
                        activityTitle = node.getName();
                    }
                }
                FavoritesHelper.loadFavoritesContainer();
            } else {
                // Title from the extras, replaced below by the node's name whenever the node is
                // found.
                activityTitle = extras.getString("activityTitle");
                nodeId = extras.getString("nodeId");
                startedBySearch = extras.getBoolean("startedBySearch");
                if (nodeId != null) {
                    node = AppData.getInstance().getNodeById(nodeId);
                    if (node != null) {
                        activityTitle = node.getName();
                        // Gallery nodes keep their search word in a FilterWrapper stored under the
                        // node id, created here if missing, so a search survives leaving and
                        // reopening the node.
                        if ("GALLERY".equals(node.getLview())) {
                            isGallery = true;
                            if (AppData.getInstance().getMapOfNodeFilters() == null)
                                AppData.getInstance().setMapOfNodeFilters(new HashMap<>());

                            if (AppData.getInstance().getMapOfNodeFilters().get(node.getId()) == null) {
                                AppData.getInstance().getMapOfNodeFilters().put(node.getId(), new FilterWrapper());
                            }
                            FilterWrapper filtWrap = AppData.getInstance().getMapOfNodeFilters().get(node.getId());
                            if (filtWrap != null) {
                                // A null search word is stored back as an empty string, so
                                // searchText and the search box never receive null from here.
                                if (filtWrap.getSearchWord() == null)
                                    filtWrap.setSearchWord("");
                                searchText = filtWrap.getSearchWord();
                            }
                        } else if ("ROND".equals(node.getLview())) {
                            isCircleList = true;
                        }
                    }
                    // An Open action is saved on every creation with a node id, even when the node
                    // lookup above returned null.
                    ActionLog log = new ActionLog();
                    log.setDate(new Date().getTime());
                    log.setObjecttype(ActionLog.ObjectType.Node);
                    log.setObjectAction(ActionLog.ObjectAction.Open);
                    log.setObjectId(nodeId);
                    UserCacheDb.getInstance(this).saveActionLog(log);
                }
                // May be null when no poiList extra was sent; onStart then tries the node's own
                // poi ids.
                favoriteIds = extras.getStringArrayList("poiList");
            }
        }
        // Forced on for every launch mode, which fixes the grid at two columns further down and
        // makes getBackgroundDrawable return no image.
        galleryLayout = true;
        setContentView(R.layout.activity_hotel_poi_recycle_grid_static_mgc);
        filterContainer = (LinearLayout) findViewById(R.id.filter_anchor);
        // Locks this screen to portrait, so the width-based sizes below use the portrait width.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        RelativeLayout listImageView = findViewById(R.id.topTileItem_RL);
        android.widget.ImageView topTileImageView = findViewById(R.id.topTileItem_IV);
        TextView topTileTextView = findViewById(R.id.topTileItem_TV);
        showOnMapButton = findViewById(R.id.buttonShowOnMapCV);

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int width = displayMetrics.widthPixels;

        // The title text and the map button each take 45 % of the screen width and the tile is
        // 22.5 % as tall as the screen is wide; on a 1080 px wide screen that is 486 px and 243
        // px.
        topTileTextView.getLayoutParams().width = (int) (0.45f * width);
        showOnMapButton.getLayoutParams().width = (int) (0.45f * width);
        listImageView.getLayoutParams().height = (int) (0.225f * width);


        String urlToUse;
        // The tile image is the first destination image when a destination and images exist,
        // otherwise the hotel image from preferences; an empty image array gives null.
        if (AppData.getInstance().getDestination() != null && StringUtils.getDestinationImages() != null) {
            String[] imgs = StringUtils.getDestinationImages();
            urlToUse = imgs != null && imgs.length > 0 ? imgs[0] : null;
        } else {
            urlToUse = AppPreferences.sInstance.getHotelImage();
        }
        ToggleState toggleState = new ToggleState();
        Drawable backgroundDrawable = null;
        // Empty names and the literal text "null" count as no image.
        if (urlToUse != null && !urlToUse.isEmpty() && !urlToUse.equals("null")) {
            //if only filename is provided, add path to open assets
            if (urlToUse.lastIndexOf("/") < 0 && !urlToUse.contains("city")) {
                // For example a bare name "x.jpg" becomes "/city/1/" followed by the hotel city
                // id, File.separator and "x.jpg"; names containing "city" or a slash are used as
                // they are.
                urlToUse = "/city/1/" + AppPreferences.sInstance.getHotelCityId() + File.separator + urlToUse;
            }
            // Every occurrence of "mobile" in the path is replaced by "tablet", so the tablet
            // variant of the image is requested.
            urlToUse = urlToUse.replace("mobile", "tablet");
            backgroundDrawable = AppData.getInstance().getBackgroundImageByName2(urlToUse, null,
                    topTileImageView, true, true, true,
                    toggleState);
        }
        // When no image could be loaded the tile shows the bundled default drawable.
        if (backgroundDrawable != null) {
            topTileImageView.setImageDrawable(backgroundDrawable);
        } else {
            topTileImageView.setImageResource(R.drawable.manhattan);
        }

        // Falls back to the localized attractions label when no title was found.
        String value = activityTitle != null ? activityTitle : getResources().getString(R.string.attractions);
        if (value != null && !value.isEmpty()) {
            topTileTextView.setShadowLayer(10, 5, 5, getResources().getColor(R.color.color_black));
            topTileTextView.setText(value);
            topTileTextView.setVisibility(android.view.View.VISIBLE);

            DisplayMetrics dm = getResources().getDisplayMetrics();
            int widthD = dm.widthPixels;
            // Pixel width set above from 45 % of the screen width; the fitting below only runs
            // when it is positive.
            float maxWidth = topTileTextView.getLayoutParams().width;
            // Each size class caps the text at one ninth of the screen width, and normalSizes
            // gives the starting size in pixels; both arrays are indexed by screenSize, which must
            // be 0, 1 or 2.
            float[] maxTextSize = {widthD / 9.0f, widthD / 9.0f, widthD / 9.0f};
            float[] normalSizes = {20, 30, 40};
            Paint paint = topTileTextView.getPaint();

            if (maxWidth > 0) {
                // The normal size is applied first because the TextView's paint, used for every
                // measureText call below, carries the current text size.
                topTileTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalSizes[screenSize]);

                // Splitting on "-" and " " decides the layout: a dash-separated title wins over a
                // space-separated one, and a title shorter than 11 characters always stays on one
                // line.
                String[] part0 = value.split("-");
                String[] part1 = value.split(" ");

                //single text
                if ((part0.length == 1 && part1.length == 1) || value.length() < 11) {
                    // Ratio of the measured width to the available width at the normal size. For
                    // example, at screenSize 1 (30 px) a 162 px wide title in the 486 px box of a
                    // 1080 px screen gives 0.33, so the size becomes min(120, 30 / (0.33 × 1.1)) ≈
                    // 82 px.
                    float averageLength = paint.measureText(topTileTextView.getText().toString()) / maxWidth;
                    // At a ratio above 0.9 the title already nearly fills the box and keeps the
                    // normal size; the enlarging formula only runs for shorter titles.
                    if (averageLength > 0.9f) {

                    } else {
                        topTileTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                                Math.min(maxTextSize[screenSize], normalSizes[screenSize] / (averageLength * 1.1f)));
                    }
                } else if (part0.length > 1) { // - separated
                    if (part0.length == 2) { // two parts
                        // Two dash parts go on two lines with the dash kept at the end of the
                        // first; the wider line decides the ratio, and the divisor uses 1.4
                        // instead of 1.1.
                        topTileTextView.setText(part0[0].trim() + " -" + "\n" + part0[1].trim());
                        float averageLength = Math.max(paint.measureText(part0[0] + "-") / maxWidth,
                                paint.measureText(part0[1]) / maxWidth);
                        if (averageLength > 0.9f) {

                        } else {
                            topTileTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                                    Math.min(maxTextSize[screenSize], normalSizes[screenSize] / (averageLength * 1.4f)));
                        }
                    }

                    // Three dash parts: titles of at most 25 characters, and any title on
                    // screenSize 1 or 2, use two lines; longer titles on screenSize 0 use three.
                    if (part0.length == 3) {
                        if (value.length() <= 25 || screenSize != 0) {
                            String line0 = part0[0].trim() + " - " + part0[1].trim();
                            String line1 = "\n-" + part0[2].trim();
                            // The two candidate splits are compared by character counts, and the
                            // one whose line-length ratio is closer to 1 wins. For "Old Town -
                            // Harbor - Beach" the first split gives 17/7 ≈ 2.43 and the second
                            // 11/14 ≈ 0.79, so "Old Town -" over "Harbor - Beach" is used.
                            float d0 = (float) line0.length() / line1.length();
                            String altLine0 = part0[0].trim() + " -" + "\n";
                            String altLine1 = part0[1].trim() + " - " + part0[2].trim();
                            float d1 = (float) altLine0.length() / altLine1.length();
                            if (Math.abs(d0 - 1f) < Math.abs(d1 - 1f)) {
                                topTileTextView.setText(line0 + line1);
                                float averageLength = Math.max(paint.measureText(line0) / maxWidth,
                                        paint.measureText(line1) / maxWidth);
                                if (averageLength > 0.9f) {

                                } else {
                                    topTileTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                                            Math.min(maxTextSize[screenSize], normalSizes[screenSize] / (averageLength * 1.4f)));
                                }
                            } else {
                                topTileTextView.setText(altLine0 + altLine1);
                                float averageLength = Math.max(paint.measureText(altLine0) / maxWidth,
                                        paint.measureText(altLine1) / maxWidth);
                                if (averageLength > 0.9f) {

                                } else {
                                    topTileTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                                            Math.min(maxTextSize[screenSize], normalSizes[screenSize] / (averageLength * 1.4f)));
                                }
                            }
                        } else {
                            // Three lines, each of the first two ending in " - "; the widest of
                            // the three decides the size.
                            String line0 = part0[0].trim() + " - ";
                            String line1 = "\n" + part0[1].trim() + " - ";
                            String line2 = "\n" + part0[2].trim();
                            topTileTextView.setText(line0 + line1 + line2);
                            float d0 = paint.measureText(line0) / maxWidth;
                            float d1 = paint.measureText(line1) / maxWidth;
                            float d2 = paint.measureText(line2) / maxWidth;
                            float averageLength = Math.max(d2, Math.max(d0, d1));
                            if (averageLength > 0.9f) {

                            } else {
                                topTileTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                                        Math.min(maxTextSize[screenSize], normalSizes[screenSize] / (averageLength * 1.4f)));
                            }
                        }
                    }
                } else if (part1.length > 1) { // space separated
                    // Two words go on two lines, one word each. Titles with four or more words or
                    // dash parts match no branch and keep the normal size.
                    if (part1.length == 2) {
                        topTileTextView.setText(part1[0] + "\n" + part1[1]);
                        float averageLength = Math.max(paint.measureText(part1[0]) / maxWidth,
                                paint.measureText(part1[1]) / maxWidth);
                        if (averageLength > 0.9f) {

                        } else {
                            topTileTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                                    Math.min(maxTextSize[screenSize], normalSizes[screenSize] / (averageLength * 1.4f)));
                        }
                    }

                    // Three words are split like three dash parts, by the line-length ratio closer
                    // to 1: "Museum of Art" gives 9/4 = 2.25 for "Museum of" over "Art" and 7/6 ≈
                    // 1.17 for "Museum" over "of Art", so the second split is used.
                    if (part1.length == 3) {
                        String line0 = part1[0] + " " + part1[1];
                        String line1 = "\n" + part1[2];
                        float d0 = (float) line0.length() / line1.length();
                        String altLine0 = part1[0] + "\n";
                        String altLine1 = part1[1] + " " + part1[2];
                        float d1 = (float) altLine0.length() / altLine1.length();
                        if (Math.abs(d0 - 1f) < Math.abs(d1 - 1f)) {
                            topTileTextView.setText(line0 + line1);
                            float d01 = Math.max(paint.measureText(line0) / maxWidth, paint.measureText(line1) / maxWidth);
                            if (d01 > 0.9f) {

                            } else {
                                topTileTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                                        Math.min(maxTextSize[screenSize], normalSizes[screenSize] / (d01 * 1.4f)));
                            }
                        } else {
                            topTileTextView.setText(altLine0 + altLine1);
                            float d01 = Math.max(paint.measureText(altLine0) / maxWidth, paint.measureText(altLine1) / maxWidth);
                            if (d01 > 0.9f) {

                            } else {
                                topTileTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                                        Math.min(maxTextSize[screenSize], normalSizes[screenSize] / (d01 * 1.4f)));
                            }
                        }
                    }
                }
            }
        }

        // determine RECOGNIZE_SPEECH support
        voiceButton = findViewById(R.id.voice_recognition);
        try {
            // Voice search is offered only when some activity resolves the recognize-speech
            // intent; any exception while setting it up just hides the microphone button and the
            // screen continues without it.
            speechIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            isListening = false;
            List<ResolveInfo> list = getPackageManager().queryIntentActivities(speechIntent, 0);
            if (list.size() != 0) {
                speechRecognizer = SpeechRecognizer.createSpeechRecognizer(this);
                speechRecognizer.setRecognitionListener(this);

                speechIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, getString(R.string.current_language));
                speechIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                // Asks for a single result, which is why onResults only reads the first match.
                speechIntent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1);

                voiceButton.setVisibility(android.view.View.VISIBLE);
            } else {
                voiceButton.setVisibility(android.view.View.GONE);
            }
        } catch (Exception ex) {
            Logger2.logErrorWithCause("HotelInfoPOIStaticGridActivity", "Exception!!!", ex); // continue without voice recognition if error
            voiceButton.setVisibility(android.view.View.GONE);
        }

        distanceNotification = findViewById(R.id.distanceNotificationView);
        distanceNotification.setDistancePoiChangeListener(new TransportPresenter(this, 0));
        // updateView runs before the visibility check below, which decides whether the
        // notification gets its fixed height.
        distanceNotification.updateView();

        // give the shown distance notification a fixed height and margins
        if (screenSize == 2 &&
                distanceNotification.getVisibility() == View.VISIBLE) {
            // This is 60 dp converted to pixels, so 120 px at density 2.
            int notificationHeight = (int) (displayMetrics.density * 60f);
            if (screenSize == 2) {
                // A full-width row of that height with spacing on the left, top and bottom and
                // none on the right, applied to the notification's inner layout.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, notificationHeight);
                params.leftMargin = spacingPx;
                params.bottomMargin = spacingPx;
                params.topMargin = spacingPx;
                params.rightMargin = 0;
                distanceNotification.mainLayout.setLayoutParams(params);
            }
        }

        if (!galleryLayout) {
            showOnMapButton = findViewById(R.id.buttonShowOnMapCV);
            adjustShowOnMapButton();
            updateShowOnMapLayout();
        }

        if (isGallery) {
            RelativeLayout simpleSearchView = findViewById(R.id.simpleSearchViewRL);
            // The search box is shown for gallery nodes and hidden in favourites mode.
            simpleSearchView.setVisibility(isFavoritesMode ? View.GONE : View.VISIBLE);
            if (galleryLayout) {
                ViewGroup.LayoutParams searchLayoutParams = simpleSearchView.getLayoutParams();
                if (searchLayoutParams instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams searchMargins = (ViewGroup.MarginLayoutParams) searchLayoutParams;
                    // Twice the shared spacing on every side of the search box.
                    int searchMargin = spacingPx * 2;
                    searchMargins.leftMargin = searchMargin;
                    searchMargins.topMargin = searchMargin;
                    searchMargins.rightMargin = searchMargin;
                    searchMargins.bottomMargin = searchMargin;
                    simpleSearchView.requestLayout();
                }
            }
            EditText _searchView = findViewById(R.id.simpleSearchView);
            // The watcher is attached before setText below, so putting the restored word into the
            // box also passes through it.
            _searchView.addTextChangedListener(new SearchTextWatcher(this, _searchView, 1));
            // AppData's clear-search flag, set by clearSearch, is consumed here once: the restored
            // word is dropped and the flag reset.
            if (AppData.getInstance().isClearSearch()) {
                searchText = "";
                AppData.getInstance().setClearSearch(false);
            }
            _searchView.setText(searchText);
            _searchView.setOnFocusChangeListener(new com.google.android.material.datepicker.c_2(_searchView, 1));
            _searchView.setOnEditorActionListener(new PoiSearchEditorListener(this));
        }

        // Only a fresh start adds the services fragment; after recreation the framework restores
        // it and the else branch reconnects it.
        if (savedInstanceState == null) {
            // launch commonServices fragments
            File cacheFile = new File(NetworkUtils.getDataDir() + File.separator + "servicesCache.json");
            // && binds tighter than ||, so the fragment is added when the cache file exists and is
            // non-empty, or whenever the device is online regardless of the cache.
            if (cacheFile.exists() && cacheFile.length() != 0 || NetworkUtils.isOnline()) {
                CommonServicesFragment fragment = new CommonServicesFragment();
                servicesFragment = fragment;
                fragment.activity = this;
                fragment.cacheFile = cacheFile;

                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                // The tag "777" is how the restore branch below finds this fragment again.
                ft.add(R.id.serviceListContainer, servicesFragment, "777");
                ft.commit();
            } else {
                // Without cached services and without network no fragment is added and the
                // services button is turned off.
                showServicesButton = false;
            }
        } else {
            try {
                // The restored fragment is a new instance, so its activity field is set again; if
                // the lookup throws, servicesFragment keeps its previous value.
                CommonServicesFragment fragment = (CommonServicesFragment) getSupportFragmentManager().findFragmentByTag("777");
                servicesFragment = fragment;
                if (fragment != null) {
                    fragment.activity = this;
                }
            } catch (Exception ex) {
            }
        }

        commonServicesHidden = false;
        showPlay = AppData.getInstance().isShowPlay();
        setTitleText(activityTitle == null ? getResources().getString(R.string.attractions) : activityTitle);

        // Five characters drawn from the 35-character alphabet; nextInt(35) covers indexes 0 to
        // 34, so every character can be chosen. applyFilters compares this token with the one
        // stored in AppData to tell whether the stored distance map was computed by this activity
        // instance.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 5; i++) {
            sb.append("0123456789abcdefghiklmnopqrstuvwxyz".charAt(random.nextInt(35)));
        }
        randomToken = sb.toString();

        int DEFAULT_GRID_SPAN_SIZE = 1;

        // Since galleryLayout was set true above, the grid gets two columns; the other branches
        // read column counts from resources or the zoom state.
        columnCount = DEFAULT_GRID_SPAN_SIZE;

        if (galleryLayout) {
            columnCount = 2;
        } else {
            if (isCircleList) {
                columnCount = getResources().getInteger(R.integer.cirle_list_column_number);
            } else if (isGallery) {
                ZoomState zoomState = getZoomState();
                columnCount = zoomState.count;
            } else {
                columnCount = getResources().getInteger(R.integer.normal_list_column_number);
            }
        }
        poiRecyclerView = findViewById(R.id.poiGridRecyclerView);
        poiRecyclerView.setNestedScrollingEnabled(false);

        // Each of the columnCount spans is one grid column; the span size lookup set below decides
        // how many spans each row takes.
        layoutManager = new GridLayoutManager(HotelInfoPOIStaticGridActivity.this, columnCount);
        layoutManager.setSmoothScrollbarEnabled(true);
        for (PoiItem itm : displayedItems) {
            itm.defaultViewType = 3;
        }
        layoutManager.setSpanSizeLookup(new HotelSpanSizeLookup(this, 4));

        poiRecyclerView.setLayoutManager(layoutManager);
        clickTimer = new ClickTracker();
        clickTimer.lastTime = 0;
    }

    /**
     * On screenSize 2 only, shares the row between the distance notification and the map button by
     * layout weight. Whichever is visible takes the whole row when the other is gone; in portrait
     * with both visible they get 0.6 and 0.4, and in landscape with both visible the weights are
     * left unchanged.
     */
    public final void updateShowOnMapLayout() {
        if (screenSize == 2 && distanceNotification != null) {
            if (showOnMapButton.getVisibility() == View.GONE) {
                ((LinearLayout.LayoutParams) distanceNotification.getLayoutParams()).weight = 1.0f;
                ViewGroup.LayoutParams frame = distanceNotification.getLayoutParams();
                if (frame instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams frameMargins = (ViewGroup.MarginLayoutParams) frame;
                    // A lone notification also gets the spacing on all four sides.
                    frameMargins.leftMargin = spacingPx;
                    frameMargins.topMargin = spacingPx;
                    frameMargins.rightMargin = spacingPx;
                    frameMargins.bottomMargin = spacingPx;
                    distanceNotification.requestLayout();
                }
            } else if (distanceNotification.getVisibility() == View.GONE) {
                ((LinearLayout.LayoutParams) showOnMapButton.getLayoutParams()).weight = 1.0f;
            } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                ((LinearLayout.LayoutParams) distanceNotification.getLayoutParams()).weight = 0.6f;
                ((LinearLayout.LayoutParams) showOnMapButton.getLayoutParams()).weight = 0.4f;
            }
        }

    }

    /**
     * Computes the distance of every poi to the given location and stores the pois sorted by distance.
     */
    public final void updateDistanceMap(LatLng distanceLocation) {
        // Needs allPois from onStart; when it is null the else branch clears the stored map, last
        // location and token instead.
        if (allPois != null) {
            // Maps a whole-number distance to the position of the poi in allPois; keys must be
            // unique, so equal distances are pushed to the next free value below.
            HashMap distanceMap = new HashMap();
            int index = 0;
            for (PoiItem itm : (List<PoiItem>) allPois) {
                if (itm == null)
                    continue;
                // Stays -1 when there is no location or the distance computation throws, so such
                // pois share the -1 start and are spread out by the probing below.
                int distance = -1;
                LatLng poiLocation = itm.location;
                try {
                    if (distanceLocation != null) {
                        // Distance from the poi to the given location; its text is stored in
                        // distanceTexts through updateDistanceText.
                        double exactDistance = GeoUtils.distance(poiLocation.getLat(), poiLocation.getLng(),
                                distanceLocation.getLat(), distanceLocation.getLng());
                        distance = (int) exactDistance;
                        // A distance under 1 truncates to 0, which updateDistanceText would turn
                        // into an empty text, so it is formatted as 1 instead, giving "1" plus the
                        // metre unit.
                        if (distance == 0)
                            exactDistance = 1.0;
                        updateDistanceText(itm, exactDistance);
                    }
                } catch (Exception ignored) {
                }
                // Key 0 is not used: distances under 1 are stored under 1 and compete with the
                // pois at exactly 1.
                if (distance == 0)
                    distance = 1;
                // Collision probing tries up to 30 consecutive keys. For example pois at 250, 250
                // and 251 get keys 250, 251 and 252. A poi whose 30 probes all hit used keys is
                // left out of the map and so out of the distance-sorted grid.
                if (distanceMap.containsKey(distance)) {
                    // do not generate an indeterminate loop
                    for (int i = 0; i < 30; i++) {
                        if (!distanceMap.containsKey(distance)) {
                            distanceMap.put(distance, index);
                            break;
                        }
                        distance++;
                    }
                } else
                    distanceMap.put(distance, index);
                index++;
            }
            // The sorted map goes into the node's FilterWrapper, created if missing, or into
            // AppData's map-wide field when there is no node id.
            if (nodeId != null && !nodeId.isEmpty()) {
                if (AppData.getInstance().getMapOfNodeFilters() == null) {
                    AppData.getInstance().setMapOfNodeFilters(new HashMap<>());
                }

                if (AppData.getInstance().getMapOfNodeFilters().get(nodeId) == null) {
                    AppData.getInstance().getMapOfNodeFilters().put(nodeId, new FilterWrapper());
                }
                // A TreeMap iterates by ascending key, so applyFilters reads the pois nearest
                // first.
                AppData.getInstance().getMapOfNodeFilters().get(nodeId).setSortedDistanceMap(new TreeMap<>(distanceMap));
            } else {
                AppData.getInstance().setSortedDistanceMap(new TreeMap<>(distanceMap));
            }
            // The location and this activity's randomToken are stored next to the map;
            // applyFilters recomputes the map when either no longer matches.
            AppData.getInstance().setLastUserLocation(distanceLocation);
            AppData.getInstance().setRandomToken(randomToken);
        } else {
            // Without pois the stored map, last location and token are all cleared, so the next
            // applyFilters that has a distance location calls this method again.
            if (nodeId != null && !nodeId.isEmpty()) {
                if (AppData.getInstance().getMapOfNodeFilters() == null) {
                    AppData.getInstance().setMapOfNodeFilters(new HashMap<>());
                }
                if (AppData.getInstance().getMapOfNodeFilters().get(nodeId) == null) {
                    AppData.getInstance().getMapOfNodeFilters().put(nodeId, new FilterWrapper());
                }
                AppData.getInstance().getMapOfNodeFilters().get(nodeId).setSortedDistanceMap(null);
            } else {
                AppData.getInstance().setSortedDistanceMap(null);
            }
            AppData.getInstance().setLastUserLocation(null);
            AppData.getInstance().setRandomToken(null);
        }
    }

    /**
     * Formats a distance as kilometres with at most one truncated decimal, or as whole metres
     * below 1000, and stores it in distanceTexts under the poi's id. With the unit labels
     * appended: 2345 gives "2.3", 2999 gives "2.9", 2000 gives "2" and 150500 gives "150"
     * kilometres, 750 gives "750" metres, and 0 gives an empty text.
     */
    public final void updateDistanceText(PoiItem poiItem, double distance) {
        distanceBuilder.delete(0, distanceBuilder.length());

        // Both casts truncate toward zero; the remainder keeps the part below 1000.
        int distanceKm = (int) (distance / 1000d);
        int remainder = (int) (distance % 1000);

        if (distanceKm > 0) {
            distanceBuilder.append(distanceKm);

            // The single decimal is the remainder's hundreds digit, left out at 100 km and above
            // and when the remainder is 0.
            if (distanceKm < 100 && remainder > 0) {
                distanceBuilder.append('.');
                distanceBuilder.append((int) (remainder / 100f));
            }

            distanceBuilder.append(" ");
            distanceBuilder.append(kmUnit);
        } else if (distanceKm == 0 && remainder > 0) {
            distanceBuilder.append(remainder);
            distanceBuilder.append(" ");
            distanceBuilder.append(meterUnit);
        }

        // Overwrites any earlier text for the same poi id; the poi item must carry a poi.
        distanceTexts.put(poiItem.poi.getId(), distanceBuilder.toString());
    }

    /**
     * Builds the placeholder row put at position 0 of each rebuilt list: an empty poi with a fixed
     * location and defaultViewType 8.
     */
    public static PoiItem createSpacerItem() {
        Poi spacerPoi = new Poi();
        spacerPoi.setLocation(new LatLng(1, 1));
        PoiItem firstSpacer = new PoiItem(spacerPoi);
        firstSpacer.defaultViewType = 8;
        return firstSpacer;
    }

    /**
     * Builds a text row for the no-results message, the separator before marker-type-5 pois and
     * the more-info link: a poi carrying only the title and a fixed location, with defaultViewType
     * 1 unless the caller changes it.
     */
    public static PoiItem createTitleItem(String title) {
        Poi titlePoi = new Poi();
        titlePoi.setTitle(title);
        titlePoi.setLocation(new LatLng(1, 1));
        PoiItem titlePoiItem = new PoiItem(titlePoi);
        titlePoiItem.defaultViewType = 1;
        return titlePoiItem;
    }

    /**
     * Creates a new filter popup from getFilterList, sizes and registers the options, fills in the
     * search word and the stored match count, and shows it at filterRR. It runs from onComplete
     * and again after switchFilterView changes the presentation.
     */
    public final void setupFilterView(LinearLayout filterRR) {
        int tabletFlag = getResources().getInteger(R.integer.tablet);
        // The two constructions differ only in their last argument, which equals isGallery.
        filterPanel = isGallery ? new FilterPopup(this, tabletFlag, getFilterList().size(), AppData.getInstance().getFilterViewPresentation(), true)
                : new FilterPopup(this, tabletFlag, getFilterList().size(), AppData.getInstance().getFilterViewPresentation(), false);
        boolean isFSelected = false;
        for (FilterOption filter : (List<FilterOption>) getFilterList()) {
            // The price-category option is always added to the popup; every other option is sized,
            // put in selectedKeys, and added as an option only when it is expanded and has price
            // entries.
            if (!filter.key.equals(nodeId + "_pricecategory")) {
                // Rows and columns both take the popup's item height converted with its density,
                // the same pixel value.
                filter.rows = filter.columns = (int) (filterPanel.itemHeight * filterPanel.density);
                filter.backgroundRes = 0;
                filterPanel.selectedKeys.add(filter);
                if (filter.expanded) {
                    if (filter.itemIds != null && filter.itemIds.size() > 0)
                        filterPanel.addOption(filter);
                }
            } else {
                filterPanel.addOption(filter);
            }
            // An option counts as selected when any of its sub-items is expanded or, when it has
            // no sub-items, when it is expanded itself; hasActiveFilter uses the same rule.
            if (((ArrayList) filter.getItems()).size() > 0) {
                for (FilterOption item : (ArrayList<FilterOption>) filter.getItems()) {
                    if (item.expanded) {
                        isFSelected = true;
                    }
                }
            } else if (filter.expanded) {
                isFSelected = true;
            }
        }

        // getSearchWord3 never returns null, so the isEmpty call below cannot fail on a missing
        // word.
        filterPanel.searchField.setText(getSearchWord3());
        if (!getSearchWord3().isEmpty())
            isFSelected = true;
        filterPanel.poiFilteredView.setVisibility(View.INVISIBLE);
        String nbrPOIFilt;
        // The match count comes from the node's FilterWrapper, or from AppData's map-wide count
        // without a node id; with no wrapper it is null.
        if (nodeId != null && !nodeId.isEmpty()) {
            if (AppData.getInstance().getMapOfNodeFilters() != null && AppData.getInstance().getMapOfNodeFilters().get(nodeId) != null)
                nbrPOIFilt = AppData.getInstance().getMapOfNodeFilters().get(nodeId).getNbrPOIFiltered();
            else nbrPOIFilt = null;
        } else
            nbrPOIFilt = AppData.getInstance().getMapPOIFiltered();
        // The counter stays invisible unless something is selected and a stored count exists.
        if (isFSelected && nbrPOIFilt != null) {
            filterPanel.poiFilteredView.setVisibility(View.VISIBLE);
            filterPanel.poiFilteredView.setText(nbrPOIFilt);
        }
        filterPanel.callback = new DiffResult(this, filterRR, 13);
        clickTimer.lastTime = 0;
        filterPanel.searchField.addTextChangedListener(new app.ui.SearchTextWatcher(this, 4));
        int orientation = getResources().getConfiguration().orientation;
        filterPanel.show(filterRR, tabletFlag);

        filterPanel.popupWindow.setOnDismissListener(new androidx.appcompat.view.menu.y_2(this, 2));
        // The clear button only shows while an option or search word is active.
        if (filterPanel.clearButton != null)
            filterPanel.clearButton.setVisibility(isFSelected ? View.VISIBLE : View.GONE);
    }

    /**
     * Keeps only the displayed pois that belong to the current subdestination, with web-view pois
     * after the others and a fresh spacer first. When the subdestination node cannot be found,
     * displayedItems is left as it is.
     */
    public final void filterBySubdestination() {
        ArrayList toSort = new ArrayList();
        ArrayList botTiles = new ArrayList();
        Node subNode = AppData.getInstance().getNodeById(AppData.getInstance().getCurrentSubdestinationId());
        if (subNode != null) {
            for (PoiItem itm : displayedItems) {
                String ownId;
                String otherId;
                // items with a sub destination are compared by node, others by destination
                if (itm.poi.getSubDestinationNodeId() != null && !itm.poi.getSubDestinationNodeId().isEmpty()) {
                    ownId = itm.poi.getSubDestinationNodeId();
                    otherId = subNode.getId();
                } else {
                    // When the subdestination's location has no destination id, pois without their
                    // own subdestination id are dropped.
                    if (subNode.getLocation().getDestinationId() == null)
                        continue;
                    ownId = subNode.getLocation().getDestinationId();
                    otherId = itm.poi.getDestinationId();
                }
                if (ownId.equals(otherId)) {
                    // Web-view pois are gathered apart so they end up after all other matches.
                    if (PoiViewType.web.equals(itm.poi.getViewType())) {
                        botTiles.add(itm);
                    } else {
                        toSort.add(itm);
                    }
                }
            }

            // The list is rebuilt in place: a new spacer, the other matches in their previous
            // order, then the web-view matches.
            displayedItems.clear();
            displayedItems.add(createSpacerItem());
            displayedItems.addAll(toSort);
            displayedItems.addAll(botTiles);

        }
    }

    /**
     * Works out the gallery colours and returns the page background. Colours come from the node
     * when it defines them, otherwise from the inherited getters; a colour that fails to parse
     * keeps the value already in the field. Preference font and gradient colours override both
     * when both are set. With galleryLayout on, the background colour becomes the gray border
     * colour and null is returned.
     */
    @Override
    public final Drawable getBackgroundDrawable() {
        String bgColor = node != null && node.getGalleryBGColor() != null ? node.getGalleryBGColor() : getGalleryBgColor();
        String fontColor = node != null && node.getGalleryFontColor() != null ? node.getGalleryFontColor() : getGalleryFontColor();
        String gradientColor = node != null && node.getGalleryGradientBGColor() != null ? node.getGalleryGradientBGColor() : getGalleryGradientBgColor();
        try {
            galleryBgColor = Color.parseColor(bgColor);
        } catch (Exception ignored) {
        }
        try {
            galleryFontColor = Color.parseColor(fontColor);
        } catch (Exception ignored) {
        }
        try {
            galleryGradientColor = Color.parseColor(gradientColor);
        } catch (Exception ignored) {
        }
        if (AppPreferences.sInstance.getFontColor() != null && AppPreferences.sInstance.getGradientColor() != null) {
            galleryGradientColor = Color.parseColor(AppPreferences.sInstance.getGradientColor());
            galleryFontColor = Color.parseColor(AppPreferences.sInstance.getFontColor());
        }
        if (galleryLayout) {
            galleryBgColor = getResources().getColor(R.color.color_gray_border);
            return null;
        }
        // Past the gallery case, a cached city logo wins over the destination or hotel image, and
        // a plain colour drawable is the last fallback.
        BitmapDrawable cachedBackground = getCityLogo();
        if (cachedBackground != null) {
            return cachedBackground;
        }
        String imageName;
        if (AppData.getInstance().getDestination() != null && StringUtils.getDestinationImages() != null) {
            String[] imgs = StringUtils.getDestinationImages();
            imageName = imgs != null && imgs.length > 0 ? imgs[0] : null;
        } else {
            imageName = AppPreferences.sInstance.getHotelImage();
        }
        Drawable drawable = null;
        if (imageName != null && !imageName.isEmpty() && !imageName.equals("null")) {
            // Requests the tablet variant by replacing "mobile" in the name.
            String tabletImageName = imageName.replace("mobile", "tablet");
            drawable = AppData.getInstance().getBackgroundImageByName(tabletImageName, null, null, true, true, true, false);
        }
        if (drawable != null) {
            return drawable;
        }
        return new ColorDrawable(galleryBgColor);
    }

    /**
     * Loads the poi list for the current mode and creates the adapter when favoriteIds is set; in
     * the non-favourites modes it then rebuilds the grid with applyFilters and restores the scroll
     * position. It runs on every start, so returning to the screen reloads the pois.
     */
    @Override
    public final void onStart() {
        super.onStart();

        if (!isFavoritesMode) {
            allPois = new ArrayList<>();
            // This condition also assigns favoriteIds. When no list came with the intent and the
            // node has poi ids, favoriteIds becomes those ids. It is then non-null, so the adapter
            // below gets created. An empty list taken from the node is not kept as a narrowing list
            // on the next start.
            if ((favoriteIds != null && !(favoriteIds.isEmpty() && getIntent().getStringArrayListExtra("poiList") == null))
                    || (node != null && !(favoriteIds = new ArrayList<>(node.getPoiIds())).isEmpty()))
                allPois = AppData.getInstance().getDestAGPOIsShrunk(favoriteIds);
            else
                allPois = AppData.getInstance().getDestAGPOIs();
            // poiIds is rebuilt from allPois on each start; getFilterList uses it to narrow the
            // tag index to these pois and reads it whenever the filter list is empty.
            poiIds = new ArrayList<>();
            for (PoiItem itm : (List<PoiItem>) allPois)
                poiIds.add(itm.poi.getId());
        } else {
            // In favourites mode allPois and displayedItems are the same list, taken from the
            // favourites map's values; applyFilters is not run, so the grid shows them in that
            // order without a spacer row.
            ArrayList<PoiItem> getFavoritesPoisList = new ArrayList<>(FavoritesHelper.getFavoritePois().values());
            allPois = getFavoritesPoisList;
            displayedItems = getFavoritesPoisList;
            // Old distance texts are dropped and recomputed for the favourites from AppData's
            // distance location.
            this.distanceTexts.clear();
            updateDistanceMap(AppData.getInstance().getDistanceLocation());
        }
        // The shared zoom state takes the grid's column count before it is handed to the adapter.
        ZoomState rs = getZoomState();
        rs.count = columnCount;

        int layout = galleryLayout ? R.layout.grid_item_nd_mgc : R.layout.grid_item_nd;
        // favoriteIds is only null here when there was no poiList extra and no node; the grid then
        // gets no adapter.
        if (favoriteIds != null) {
            LinearLayout bgImageLayout = findViewById(R.id.backgroundImageLL);
            ImageView bgImage = findViewById(R.id.activityBackground);
            if (bgImageLayout != null && bgImage != null) {
                bgImage.setAlpha(1f);
                bgImageLayout.setBackgroundColor(galleryBgColor);
            }
            // applyFilters later refills displayedItems in place and notifies this adapter of each
            // inserted row; distance texts are written into the distanceTexts map given here.
            poiAdapter = new HotelInfoPoiGridAdapter(this, displayedItems, rs, layout, distanceTexts,
                    galleryGradientColor, galleryFontColor, poiGridDisplay);
            poiRecyclerView.setAdapter(poiAdapter);
            // The gallery layout pads the grid by the full spacing on each side, otherwise by
            // half.
            if (galleryLayout)
                poiRecyclerView.setPadding(spacingPx, 0, spacingPx, 0);
            else
                poiRecyclerView.setPadding(spacingPx / 2, 0, spacingPx / 2, 0);
        }

        if (!isFavoritesMode) {
            // The list is rebuilt before scrolling so the saved position refers to the rebuilt
            // rows.
            applyFilters();
            layoutManager.scrollToPosition(savedScrollPosition);
            if (gridMenu != null) {
                // Item 1 of gridMenu shows the complete filter icon while an option or search word
                // is active and the empty one otherwise; the adapter is then set again so the list
                // redraws.
                if (hasActiveFilter()) {
                    gridMenu.setItemIcon(1, R.drawable.filter_128_gold_complete);
                } else {
                    gridMenu.setItemIcon(1, R.drawable.filter_128_gold_empty);
                }
                gridMenu.adapter.notifyDataSetChanged();
                gridMenu.itemList.setAdapter(gridMenu.adapter);
            }
        }
    }

    /**
     * Same selection rule as setupFilterView plus a non-empty search word; getSearchWord3 creates
     * the node's FilterWrapper if it is missing, and getFilterList may build the options.
     */
    public final boolean hasActiveFilter() {
        boolean isFSelected = false;
        String tmpSearchWord = getSearchWord3();
        if (tmpSearchWord != null && !tmpSearchWord.isEmpty()) {
            return true;
        } else {
            for (FilterOption filter : (List<FilterOption>) getFilterList()) {
                // Stops at the first option after one has been found selected.
                if (isFSelected) {
                    break;
                }
                if (filter.getItems().size() > 0) {
                    for (FilterOption item : filter.getItems()) {
                        if (item.expanded) {
                            isFSelected = true;
                        }
                    }
                } else if (filter.expanded) {
                    isFSelected = true;
                }
            }
        }
        return isFSelected;
    }

    /**
     * Returns the search word for this node, or the map-wide one without a node id. It never
     * returns null, because missing maps, wrappers and words are created and stored as empty
     * first; clearFilter, showOnMap, setupFilterView and hasActiveFilter rely on that.
     */
    public final String getSearchWord3() {
        String searchWord;
        if (nodeId != null && !nodeId.isEmpty()) {
            if (AppData.getInstance().getMapOfNodeFilters() == null) {
                AppData.getInstance().setMapOfNodeFilters(new HashMap<>());
            }
            if (AppData.getInstance().getMapOfNodeFilters().get(nodeId) == null) {
                AppData.getInstance().getMapOfNodeFilters().put(nodeId, new FilterWrapper());
            }
            if (AppData.getInstance().getMapOfNodeFilters().get(nodeId).getSearchWord() == null) {
                AppData.getInstance().getMapOfNodeFilters().get(nodeId).setSearchWord("");
            }
            searchWord = AppData.getInstance().getMapOfNodeFilters().get(nodeId).getSearchWord();
        } else {
            if (AppData.getInstance().getMapSearchWordFilter() == null) {
                AppData.getInstance().setMapSearchWordFilter("");
            }
            searchWord = AppData.getInstance().getMapSearchWordFilter();
        }
        return searchWord;
    }

    /**
     * Returns the stored filter options for this node, or the map-wide list without a node id,
     * building them from the shared tag index whenever the list is empty. poiIds must already be
     * set, as onStart does.
     */
    public final List getFilterList() {
        List filters = null;
        if (nodeId != null && !nodeId.isEmpty()) {
            if (AppData.getInstance().getMapOfNodeFilters() == null) {
                AppData.getInstance().setMapOfNodeFilters(new HashMap<>());
            }
            if (AppData.getInstance().getMapOfNodeFilters().get(nodeId) == null) {
                AppData.getInstance().getMapOfNodeFilters().put(nodeId, new FilterWrapper());
            }
            if (AppData.getInstance().getMapOfNodeFilters().get(nodeId).getListOfItems() == null) {
                AppData.getInstance().getMapOfNodeFilters().get(nodeId).setListOfItems(new ArrayList<>());
            }
            if (AppData.getInstance().getMapOfNodeFilters().get(nodeId).getListOfItems().isEmpty()) {
                // Options are only built when the list is empty, there are pois and filterEnabled
                // is on; otherwise the list is returned as it is.
                if (!poiIds.isEmpty() && filterEnabled) {
                    try {
                        // The shared tag index is cloned and the clone narrowed to this screen's
                        // poi ids, so the narrowing calls act on the clone rather than the cache
                        // object.
                        PoiTagIndex ptil = (PoiTagIndex) AppData.getInstance().getFilterPoiCache().clone();
                        ptil.filterByPoiIds(new HashSet<>(poiIds));
                        // The node's own subtree, found by its key, decides whether a
                        // price-category option is added ahead of the per-tag options.
                        PoiTagIndex ptilCategory = node != null ? ptil.getChildTagRecursive(node.getKey()) : null;
                        // check if filter is price category so that translation is loaded
                        if (ptilCategory != null && ptilCategory.isPriceCategory()) {
                            addPriceCategoryFilter(ptilCategory);
                        }
                        // The tree is reduced only after the price-category check above has read
                        // the node's subtree.
                        ptil.reduceTreeLevels();
                        addFiltersFromTags(nodeId, ptil);
                    } catch (CloneNotSupportedException e) {
                        e.printStackTrace();
                    }
                }
            }
            filters = AppData.getInstance().getMapOfNodeFilters().get(nodeId).getListOfItems();
        } else {
            // The map-wide list is created when missing and built from the tag index when empty;
            // this path adds no price-category option.
            if (AppData.getInstance().getMapFilter() == null || AppData.getInstance().getMapFilter().isEmpty()) {
                if (AppData.getInstance().getMapFilter() == null) {
                    AppData.getInstance().setMapFilter(new ArrayList<>());
                }
                if (!poiIds.isEmpty() && filterEnabled) {
                    try {
                        PoiTagIndex ptil = (PoiTagIndex) AppData.getInstance().getFilterPoiCache().clone();
                        ptil.filterByPoiIds(new HashSet<>(poiIds));
                        ptil.reduceTreeLevels();
                        addFiltersFromTags(null, ptil);
                    } catch (CloneNotSupportedException e) {
                        e.printStackTrace();
                    }
                }
            }
            filters = AppData.getInstance().getMapFilter();
        }
        return filters;
    }

    /**
     * Turns each child tag of the index into a filter option with its sub-tags as sub-options and
     * appends them to the node's list or, when destNodeId is null, to the map-wide list; that
     * target list must already exist.
     */
    public static void addFiltersFromTags(String destNodeId, PoiTagIndex ptil) {
        if (!ptil.getChildTags().isEmpty()) {
            FilterOption filter;
            for (String key : ptil.getChildTags().keySet()) {
                PoiTagIndex ptilItm = ptil.getChildTags().get(key);
                // Tags without a dictionary node are skipped, and so is every tag while AppData
                // has no destination or the dictionary node is unknown.
                if (ptilItm.getDictionaryNodeId() == null)
                    continue;
                Node nodeFromDict = AppData.getInstance().getNodeById(ptilItm.getDictionaryNodeId());
                if (AppData.getInstance().getDestination() != null && nodeFromDict != null) {
                    filter = new FilterOption();
                    filter.nodeId = ptilItm.getDictionaryNodeId();
                    filter.visible = ptilItm.isPriceCategory();
                    // Tags with a price index get five price entries, levels 1 to 5, each holding
                    // the ids from the price index at that level or null when the level is absent.
                    if (ptilItm.getPriceCategoryIndex() != null) {
                        filter.itemIds = new ArrayList<>();
                        for (int i = 1; i < 6; i++) {
                            filter.itemIds.add(createPriceFilter(key, i,
                                    ptilItm.getPriceCategoryIndex() != null
                                            && ptilItm.getPriceCategoryIndex().get(i) != null
                                            ? new ArrayList<>((TreeSet) ptilItm.getPriceCategoryIndex().get(i)) : null));
                        }
                    }

                    filter.title = nodeFromDict.getName();
                    filter.key = key;
                    // groups holds the ids of every poi carrying the tag; applyFilters unions
                    // these for expanded options.
                    filter.groups = new ArrayList<>(ptilItm.getPoiIds());
                    // Sub-tags whose dictionary node is unknown are left out.
                    for (String subKey : ptilItm.getChildTags().keySet()) {
                        PoiTagIndex ptilSubItm = ptilItm.getChildTags().get(subKey);
                        Node subNode = AppData.getInstance().getNodeById(ptilSubItm.getDictionaryNodeId());
                        if (subNode == null)
                            continue;

                        FilterOption subFilter = new FilterOption();
                        subFilter.nodeId = ptilSubItm.getDictionaryNodeId();
                        subFilter.title = subNode.getName();
                        subFilter.key = subKey;
                        subFilter.groups = new ArrayList<>(ptilSubItm.getPoiIds());
                        filter.getItems().add(subFilter);
                    }
                    if (destNodeId == null)
                        AppData.getInstance().getMapFilter().add(filter);
                    else
                        AppData.getInstance().getMapOfNodeFilters().get(destNodeId).getListOfItems().add(filter);
                }
            }
        }
        if (destNodeId == null) {
            AppData.getInstance().getMapFilter();
        } else {
            AppData.getInstance().getMapOfNodeFilters().get(destNodeId).getListOfItems();
        }
    }

    /**
     * Adds the node's price-category option under the key nodeId + "_pricecategory", which
     * setupFilterView and applyFilters treat apart from ordinary options. It writes to the
     * map-wide list when nodeId is null, otherwise to the node's list.
     */
    public final void addPriceCategoryFilter(PoiTagIndex ptilCategory) {
        FilterOption filter = new FilterOption();
        filter.nodeId = ptilCategory.getDictionaryNodeId();
        filter.visible = ptilCategory.isPriceCategory();
        filter.itemIds = new ArrayList<>();
        for (int i = 1; i < 6; i++) {
            // Five entries, levels 1 to 5, each with the ids from the price index at that level or
            // null when the level is missing.
            filter.itemIds.add(createPriceFilter(nodeId + "_pricecategory", i,
                    ptilCategory.getPriceCategoryIndex() != null
                            && ptilCategory.getPriceCategoryIndex().get(i) != null
                            ? new ArrayList<>((TreeSet) ptilCategory.getPriceCategoryIndex().get(i)) : null));
        }

        filter.key = nodeId + "_pricecategory";
        if (nodeId == null)
            AppData.getInstance().getMapFilter().add(filter);
        else
            AppData.getInstance().getMapOfNodeFilters().get(nodeId).getListOfItems().add(filter);
    }

    /**
     * Builds one price entry: nodeId is "coin_" plus the level, rows and columns are fixed at 100
     * and 200, and groups holds the given ids, possibly null.
     */
    public static FilterOption createPriceFilter(String key, int i, ArrayList poiIds) {
        FilterOption priceFilter = new FilterOption();
        priceFilter.key = key;
        priceFilter.nodeId = "coin_" + i;
        priceFilter.rows = 100;
        priceFilter.columns = 200;
        priceFilter.groups = poiIds;
        return priceFilter;
    }

    /**
     * Rebuilds the displayed items from the current filters and search word.
     */
    public final void applyFilters() {
        // Returns without doing anything while another rebuild is running; the flag is released
        // again before the panel updates at the end.
        if (isUpdating) {
            return;
        }

        isUpdating = true;
        String searchWord;

        // The search word is read without creating any wrapper; a missing one reads as empty.
        if (nodeId != null && !nodeId.isEmpty()) {
            if (AppData.getInstance().getMapOfNodeFilters() != null && AppData.getInstance().getMapOfNodeFilters().get(nodeId) != null && AppData.getInstance().getMapOfNodeFilters().get(nodeId).getSearchWord() != null) {
                searchWord = AppData.getInstance().getMapOfNodeFilters().get(nodeId).getSearchWord();
            } else {
                searchWord = "";
            }
        } else {
            if (AppData.getInstance().getMapSearchWordFilter() != null) {
                searchWord = AppData.getInstance().getMapSearchWordFilter();
            } else {
                searchWord = "";
            }
        }

        // filteredPoiIds collects the ids from selected options, pricesSelected the chosen levels
        // of the price-category option, and priceFiltMap the poi ids per price level, keyed by the
        // level as text "1" to "5".
        HashSet filteredPoiIds = new HashSet();
        ArrayList<String> pricesSelected = new ArrayList<>();
        HashMap priceFiltMap = new HashMap();
        boolean hasFilter = false;
        // Without a node id only the sub-option loop below runs, so ordinary and price options are
        // not read.
        for (FilterOption item : (List<FilterOption>) getFilterList()) {
            if (nodeId != null) {
                // An expanded ordinary option contributes its poi ids; if any of its price entries
                // is expanded, the union of those entries' ids is used instead. For example an
                // option with groups {p1, p2, p3} whose level-2 entry {p2} is expanded contributes
                // only p2.
                if (item.expanded && !item.key.equals(nodeId + "_pricecategory")) {
                    Set filterResult = null;
                    if (item.visible || (item.itemIds != null && item.itemIds.size() > 0)) {
                        int intsel = 1;
                        for (FilterOption price : (List<FilterOption>) item.itemIds) {
                            if (price.expanded) {
                                if (filterResult == null) {
                                    filterResult = new HashSet();
                                }
                                if (price.groups != null)
                                    filterResult.addAll(price.groups);
                            }
                            // Every price entry with ids is added to priceFiltMap under its level,
                            // expanded or not; these sets later test pois against the levels
                            // chosen in the price-category option.
                            if (price.groups != null) {
                                if (priceFiltMap.get(String.valueOf(intsel)) != null) {
                                    ((Set) priceFiltMap.get(String.valueOf(intsel))).addAll(price.groups);
                                } else {
                                    priceFiltMap.put(String.valueOf(intsel), new HashSet(price.groups));
                                }
                            }
                            intsel++;
                        }
                    }

                    if (filterResult == null) {
                        filteredPoiIds.addAll(item.groups);
                    } else {
                        filteredPoiIds.addAll(filterResult);
                    }
                    hasFilter = true;
                }
                // The price-category option only records which levels are chosen; it adds no ids
                // to filteredPoiIds.
                if (item.key.equals(nodeId + "_pricecategory")) {
                    int intsel = 1;
                    for (FilterOption price : (List<FilterOption>) item.itemIds) {
                        if (price.expanded) {
                            pricesSelected.add(String.valueOf(intsel));
                            if (price.groups != null) {
                                if (priceFiltMap.get(String.valueOf(intsel)) != null) {
                                    ((Set) priceFiltMap.get(String.valueOf(intsel))).addAll(price.groups);
                                } else {
                                    priceFiltMap.put(String.valueOf(intsel), new HashSet(price.groups));
                                }
                            }
                        }
                        intsel++;
                    }
                }
            }
            // Each expanded sub-option adds its ids and marks the filter active, whatever the
            // state of its parent.
            for (FilterOption subItm : (ArrayList<FilterOption>) item.getItems()) {
                if (subItm.expanded) {
                    hasFilter = true;
                    filteredPoiIds.addAll(subItm.groups);
                }
            }
        }

        if (searchResults == null)
            searchResults = new ArrayList<>();
        searchResults.clear();
        int searchIncidence = 0;

        StringBuilder descriptionBuffer = new StringBuilder();

        // Three cases: selected options give a candidate id set to check; otherwise a search word
        // or price level checks every poi in allPois; otherwise nothing is filtered and the count
        // is the size of allPois.
        if (filteredPoiIds.size() > 0) {
            int matchCount = 0;
            //filter based on text search
            for (Object a : filteredPoiIds) {
                boolean filterOkPrices = true; //by default we select all
                // With price levels chosen, an id passes only if it is in the set of at least one
                // chosen level; with none chosen every id passes.
                if (pricesSelected.size() > 0) {
                    filterOkPrices = false;
                    for (String price : pricesSelected) {
                        if (priceFiltMap.get(price) != null && ((Set) priceFiltMap.get(price)).contains(a)) {
                            filterOkPrices = true;
                            break;
                        }
                    }
                }
                if (!filterOkPrices) //we loop further only if filter is ok
                    continue;

                // Ids are resolved through AppData; ids it cannot resolve are skipped and not
                // counted.
                PoiItem item = AppData.getInstance().getAGPoiById((String) a);

                if (item != null) {
                    // A poi matches when its title, its body, or its city followed directly by its
                    // street contains the search word, compared case-insensitively; an empty
                    // search word accepts every poi. The poi text is lowercased with the
                    // configuration locale, the search word with the default locale.
                    if (!searchWord.isEmpty()) {
                        Poi p = item.poi;
                        if (p.getTitle() != null &&
                                p.getTitle().toLowerCase(getResources().getConfiguration().locale)
                                        .contains(searchWord.toLowerCase())) {
                            searchResults.add(item);
                        } else if (p.getBody() != null &&
                                p.getBody().toLowerCase(getResources().getConfiguration().locale)
                                        .contains(searchWord.toLowerCase())) {
                            searchResults.add(item);
                        } else if (p.getContact() != null) {
                            Contact contact = p.getContact();
                            if (contact.getCity() != null && contact.getStreet() != null) {
                                try {
                                    descriptionBuffer.delete(0, descriptionBuffer.length());
                                    descriptionBuffer.append(contact.getCity());
                                    descriptionBuffer.append(contact.getStreet());
                                    // City and street are joined without a separator: a city
                                    // "Zurich" and a street "Main St" give "ZurichMain St", so the
                                    // word "chmain" matches. Text containing "null" after trimming
                                    // never matches.
                                    if (!descriptionBuffer.toString().trim().isEmpty() &&
                                            !descriptionBuffer.toString().trim().contains("null") &&
                                            descriptionBuffer.toString().toLowerCase(getResources().getConfiguration().locale)
                                                    .contains(searchWord.toLowerCase())) {
                                        searchResults.add(item);
                                    } else {
                                        continue;
                                    }
                                } catch (Exception ignored) {
                                    continue;
                                }
                            } else {
                                continue;
                            }
                        } else {
                            continue;
                        }
                    } else {
                        searchResults.add(item);
                    }
                    // Counts only pois added to searchResults; the count is shown in the popup's
                    // counter.
                    matchCount++;
                }
            }
            if (filterPanel != null && filterPanel.poiFilteredView != null) {
                String finalStr = "" + matchCount;
                filterPanel.poiFilteredView.setText(finalStr);
            }
        } else if (!searchWord.isEmpty() || pricesSelected.size() > 0) { // we need only search
            int matchCount = 0;
            // Search-only case: the same tests as above, applied to every poi in allPois; a chosen
            // price level with no ids is skipped.
            for (PoiItem a : (List<PoiItem>) allPois) {
                boolean filterOkPrices = true; //by default we select all
                if (pricesSelected.size() > 0) {
                    filterOkPrices = false;
                    for (String price : pricesSelected) {
                        if (priceFiltMap.get(price) == null) {
                            continue;
                        }
                        if (((Set) priceFiltMap.get(price)).contains(a.poi.getId())) {
                            filterOkPrices = true;
                            break;
                        }
                    }
                }
                if (!filterOkPrices) //we loop further only if filter is ok
                    continue;

                Poi p = a.poi;
                if ((p.getTitle() != null &&
                        p.getTitle().toLowerCase(getResources().getConfiguration().locale)
                                .contains(searchWord.toLowerCase())) ||
                        (p.getBody() != null &&
                                p.getBody().toLowerCase(getResources().getConfiguration().locale)
                                        .contains(searchWord.toLowerCase()))) {
                    searchResults.add(a);
                } else if (p.getContact() != null) {
                    Contact contact = p.getContact();
                    if (contact.getCity() != null && contact.getStreet() != null) {
                        try {
                            descriptionBuffer.delete(0, descriptionBuffer.length());
                            descriptionBuffer.append(contact.getCity());
                            descriptionBuffer.append(contact.getStreet());
                            if (!descriptionBuffer.toString().trim().isEmpty() &&
                                    !descriptionBuffer.toString().trim().contains("null") &&
                                    descriptionBuffer.toString().toLowerCase(getResources().getConfiguration().locale)
                                            .contains(searchWord.toLowerCase())) {
                                searchResults.add(a);
                            } else {
                                continue;
                            }
                        } catch (Exception ignored) {
                            continue;
                        }
                    } else {
                        continue;
                    }
                } else {
                    // without a text match the item is skipped
                    continue;
                }
                matchCount++;
            }
            // A search word or price level alone counts as an active filter.
            hasFilter = true;
            if (filterPanel != null && filterPanel.poiFilteredView != null) {
                String finalStr = "" + matchCount;
                filterPanel.poiFilteredView.setText(finalStr);
            }
        } else { // empty and deselected
            // Nothing selected: searchResults stays empty and the counter shows the number of all
            // pois.
            searchIncidence = allPois.size();
            if (filterPanel != null && filterPanel.poiFilteredView != null) {
                String finalStr = "" + searchIncidence;
                filterPanel.poiFilteredView.setText(finalStr);
            }
        }

        // True only when some option, sub-option, price level or search word is active; when
        // false, searchResults is empty, so the later steps show every poi.
        boolean isFSelected = hasFilter;

        // Index 1, the no-results text, is the only entry read below.
        String[] iconsList = {getResources().getString(R.string.search_results),
                getResources().getString(R.string.search_no_results),
                getResources().getString(R.string.out_of_search_results)
        };

        // The list is reset to just a spacer and the adapter told at once; rows are then appended
        // with notifyItemInserted.
        displayedItems.clear();
        displayedItems.add(createSpacerItem());

        if (poiAdapter != null)
            poiAdapter.notifyDataSetChanged();

        // Stored sorted distance map for this node, or the map-wide one; null when none has been
        // computed.
        Map<Integer, Integer> sortedDistances = (nodeId != null && !nodeId.isEmpty())
                ? ((AppData.getInstance().getMapOfNodeFilters() != null
                && AppData.getInstance().getMapOfNodeFilters().get(nodeId) != null)
                ? AppData.getInstance().getMapOfNodeFilters().get(nodeId).getSortedDistanceMap()
                : null) : AppData.getInstance().getSortedDistanceMap();
        LatLng lastUserLocation = AppData.getInstance().getLastUserLocation();
        LatLng distanceLocation = AppData.getInstance().getDistanceLocation();
        String lastToken = AppData.getInstance().getRandomToken();
        // update distance map if user location changes
        if (distanceLocation != null) {
            // The map is recomputed when there is none, no stored location or token, the token
            // belongs to another activity instance, or the distance location has moved more than
            // 100 units of GeoUtils.distance, the units updateDistanceText shows as metres. A move
            // of 80 keeps the old map and texts.
            if (sortedDistances == null ||
                    lastUserLocation == null ||
                    lastToken == null ||
                    !lastToken.equals(randomToken) ||
                    (int) GeoUtils.distance(lastUserLocation.getLat(), lastUserLocation.getLng(),
                            distanceLocation.getLat(), distanceLocation.getLng()) > 100) {
                distanceTexts.clear();
                updateDistanceMap(distanceLocation);
            }
            // Read again because updateDistanceMap may have just replaced it.
            sortedDistances = ((nodeId != null && !nodeId.isEmpty())
                    ? ((AppData.getInstance().getMapOfNodeFilters() != null
                    && AppData.getInstance().getMapOfNodeFilters().get(nodeId) != null)
                    ? AppData.getInstance().getMapOfNodeFilters().get(nodeId).getSortedDistanceMap()
                    : null) : AppData.getInstance().getSortedDistanceMap());
            // With no map even after the update, for example when allPois is null, the rows follow
            // the order of searchResults and allPois instead.
            if (sortedDistances == null) {
                addSearchResultItems(isFSelected, iconsList);
            } else {
                ArrayList sortedPoiItems = new ArrayList();
                ArrayList searchedPoiItems = new ArrayList();
                // Iterating by ascending distance, each value is a position in allPois; a new
                // PoiItem built from that poi goes into the searched list when the original is in
                // searchResults, else into the rest. A position outside allPois is logged and that
                // poi skipped.
                for (Map.Entry<Integer, Integer> e : sortedDistances.entrySet()) {
                    Integer index = e.getValue();
                    try {
                        PoiItem item = new PoiItem((PoiItem) allPois.get(index));
                        if (searchResults.contains(allPois.get(index))) {
                            searchedPoiItems.add(item);
                        } else {
                            sortedPoiItems.add(item);
                        }
                    } catch (Exception ex) {
                        Logger2.logErrorWithCause("HotelInfoPOIStaticGridActivity", "Exception!!!", ex);
                    }
                }
                // add search result items if filter is active or all items if filter is not applied
                if (!searchResults.isEmpty()) {
                    // With results, only the matching pois are added, nearest first.
                    for (PoiItem item : (ArrayList<PoiItem>) searchedPoiItems) {
                        displayedItems.add(item);
                        if (poiAdapter != null) {
                            poiAdapter.notifyItemInserted(displayedItems.size() - 1);
                        }
                    }
                } else if (isFSelected) {
                    // add here text card.
                    PoiItem titlePoiItem = createTitleItem(iconsList[1]);
                    // The no-results row is tagged with the board value search_no_results.
                    titlePoiItem.poi.setBoard("search_no_results");
                    displayedItems.add(titlePoiItem);
                    if (poiAdapter != null) {
                        poiAdapter.notifyItemInserted(displayedItems.size() - 1);
                    }
                }

                // The remaining pois are added only when nothing is selected; since searchResults
                // is then empty, that is every poi in distance order.
                if (!isFSelected) {
                    for (PoiItem item : (ArrayList<PoiItem>) sortedPoiItems) {
                        displayedItems.add(item);
                        if (poiAdapter != null) {
                            poiAdapter.notifyItemInserted(displayedItems.size() - 1);
                        }
                    }
                }
                // With a current subdestination, filterBySubdestination narrows the list and moves
                // web pois last; otherwise web pois are moved last here, behind a new spacer.
                if (AppData.getInstance().getCurrentSubdestinationId() != null) {
                    filterBySubdestination();
                } else {
                    ArrayList toSort = new ArrayList();
                    ArrayList botTiles = new ArrayList();
                    for (PoiItem itm : displayedItems) if (PoiViewType.web.equals(itm.poi.getViewType())) {
                        botTiles.add(itm);
                    } else {
                        toSort.add(itm);
                    }
                    displayedItems.clear();
                    displayedItems.add(createSpacerItem());
                    displayedItems.addAll(toSort);
                    displayedItems.addAll(botTiles);
                }

                // add new sorting for displayed items by viewType
                ArrayList noViewTextItems = new ArrayList();
                ArrayList viewTextItems = new ArrayList();
                // Pois whose marker type is 5 are moved to the end, behind an empty title row that
                // separates them; all other rows keep their order after a new spacer.
                for (PoiItem itm : displayedItems)
                    if (itm.getMarkerType() == 5) {
                        viewTextItems.add(itm);
                    } else {
                        noViewTextItems.add(itm);
                    }

                // sorted items all without text
                displayedItems.clear();
                displayedItems.add(createSpacerItem());
                displayedItems.addAll(noViewTextItems);

                // add viewTextItems if any, at the bottom of displayedItems
                if (!viewTextItems.isEmpty()) {
                    displayedItems.add(createTitleItem(""));
                    displayedItems.addAll(viewTextItems);
                }
            }
        } else {
            addSearchResultItems(isFSelected, iconsList);
        }
        // The guard is released here; the remaining steps update the popup, add the more-info row
        // and set the map button.
        isUpdating = false;

        if (filterPanel != null)
            if (filterPanel.clearButton != null)
                filterPanel.clearButton.setVisibility(isFSelected ? View.VISIBLE : View.GONE);

        if (filterPanel != null)
            if (filterPanel.poiFilteredView != null)
                filterPanel.poiFilteredView.setVisibility(isFSelected ? View.VISIBLE : View.INVISIBLE);
        // In gallery mode with a narrowing id list and a node that has both a more-info link and
        // its title, a title row with defaultViewType 6 is appended as the last row.
        if (isGallery && favoriteIds != null && node != null && node.getMoreInfoLink() != null && node.getMoreInfoLinkTitle() != null) {
            // add here text card.
            PoiItem titlePoiItem = createTitleItem(node.getMoreInfoLinkTitle());
            titlePoiItem.defaultViewType = 6;
            displayedItems.add(titlePoiItem);
            if (poiAdapter != null) {
                poiAdapter.notifyItemInserted(displayedItems.size() - 1);
            }
        }

        // show on map is visible only if an item can be shown on the map
        int showOnMapVisibility = View.GONE;
        // The map button shows when at least one row's poi can be shown on the map.
        for (PoiItem item : displayedItems) {
            if (item.poi.isShowOnMap()) {
                showOnMapVisibility = View.VISIBLE;
                break;
            }
        }
        showOnMapButton.setVisibility(showOnMapVisibility);
        if (!galleryLayout) {
            updateShowOnMapLayout();
        }
    }

    /**
     * Fills the rows without a distance map: matching pois in searchResults order, or a no-results
     * row when a filter is active and nothing matched, then, only when nothing is selected, every
     * poi of allPois not already added. Web pois are only regrouped when a subdestination is set.
     */
    public final void addSearchResultItems(boolean isFSelected, String[] iconsList) {
        // update with search aproach
        if (!searchResults.isEmpty()) {
            for (PoiItem item : (ArrayList<PoiItem>) searchResults) {
                // Null entries in searchResults are skipped.
                if (item != null) {
                    displayedItems.add(item);
                    if (poiAdapter != null) {
                        poiAdapter.notifyItemInserted(displayedItems.size() - 1);
                    }
                }
            }
        } else if (isFSelected) {
            // add here a text card.
            PoiItem titlePoiItem = createTitleItem(iconsList[1]);
            displayedItems.add(titlePoiItem);
            if (poiAdapter != null) {
                poiAdapter.notifyItemInserted(displayedItems.size() - 1);
            }
        }
        if (allPois != null) {
            for (PoiItem item : (List<PoiItem>) allPois) {
                // With nothing selected searchResults is empty, so this appends all of allPois in
                // its own order.
                if (!searchResults.contains(item) && !isFSelected) {
                    displayedItems.add(item);
                    if (poiAdapter != null) {
                        poiAdapter.notifyItemInserted(displayedItems.size() - 1);
                    }
                }
            }
        }

        if (AppData.getInstance().getCurrentSubdestinationId() != null) {
            filterBySubdestination();
        }
    }

    /**
     * Saves the first visible row so onStart can scroll back to it after rebuilding; the layout
     * manager gives -1 when no row is visible.
     */
    @Override
    public final void onStop() {
        super.onStop();
        if (layoutManager != null)
            savedScrollPosition = layoutManager.findFirstVisibleItemPosition();
    }

    /**
     * Methods for item click events
     */
    @Override
    public final void onItemClick(android.view.View view, String poiId) {
        // Taps less than 1000 ms after the last accepted one are ignored: taps at 5000 ms and 5600
        // ms open one screen, and a third at 6100 ms opens another. Uptime is used, so changes to
        // the wall clock do not affect the check.
        long currentTime = SystemClock.elapsedRealtime();
        if (currentTime - lastClickTime > 1000) {
            lastClickTime = currentTime;
        } else return;

        Bundle args = new Bundle();
        Intent intent;

        // check for favorite
        if (isFavoritesMode) {
            // In favourites mode a tap on a real user favourite opens the map at that poi rather
            // than its detail screen.
            args.putBoolean("my_points_key", true);
            // filter for real favorite
            if (FavoritesHelper.isUserFavorite(poiId)) {
                String selectedDestination = AppPreferences.sInstance.getDestinationId();
                // Offline, the map opens only if the citiesViewMode preference holds "100" for the
                // selected destination; otherwise a network-unavailable toast is shown. With no
                // destination selected the check is skipped.
                if (selectedDestination != null && !NetworkUtils.isOnline()) {
                    HashMap<String, String> useCacheMap = AppPreferences.sInstance.getStringMap("citiesViewMode");
                    if (useCacheMap.get(selectedDestination) == null || !useCacheMap.get(selectedDestination).equals("100")) {
                        showToast(getResources().getString(R.string.network_unavailable));
                        return;
                    }

                }
                args.putString("poiId", poiId);
                args.putInt("key_route_id", 0);
                intent = new Intent(this, FastMapActivity.class);
                intent.putExtras(args);
                startActivity(intent);
                return;
            }
        }
        // Other taps open a detail screen chosen by the poi's view type: web, business, or the
        // standard one for any other or a null type; unknown poi ids do nothing.
        PoiItem itm = AppData.getInstance().getPoiById(poiId);

        if (itm != null) {

            PoiViewType viewType = itm.poi.getViewType();
            if (viewType != null && viewType.equals(PoiViewType.web)) {
                intent = new Intent(this, com.cyrotia.audioguide.ui.activities.hotels.HotelInfoPOIHtmlOfflineActivity.class);
            } else if (viewType != null && viewType.equals(PoiViewType.business)) {
                intent = new Intent(this, com.cyrotia.audioguide.ui.activities.hotels.HotelInfoPOIBusinessActivity.class);
            } else {
                intent = new Intent(this, com.cyrotia.audioguide.ui.activities.hotels.HotelInfoPOIActivity.class);
            }
            args.putString("poiId", poiId);
            if (node != null) {
                args.putString("activityTitle", node.getName());
            }
            // Add background image depending on node id
            args.putString("backgroundNodeId", backgroundNodeId);
            if (isFavoritesMode) {
                args.putBoolean("my_points_key", true);
            }
            intent.putExtras(args);
            startActivity(intent);
            overridePendingTransition(R.anim.move_in, R.anim.move_out);
        }
    }

    /**
     * ActionCallback completion: builds and shows the filter popup at filterContainer, then runs
     * JournalLinkTask with gridMenu.
     */
    @Override
    public final void onComplete() {
        setupFilterView(filterContainer);
        new JournalLinkTask(gridMenu, 1).execute();
    }

    /**
     * Handles task results by their message text: the refresh task releases the applyFilters
     * guard, and the quick-click search result rebuilds the grid unless clearFilter has just asked
     * for it to be skipped.
     */
    @Override
    @annotations.OnEvent
    public void onAsyncTaskResult(TaskEvent event) {

        super.onAsyncTaskResult(event);

        if (event.message.equals("Executed TaskRefreshStaticFilteredPOIs")) {
            isUpdating = false;
        } else if (event.message.equals("Executed TaskHandleQuickClickOnSearchWord")) {
            if (!clearRequested) {
                applyFilters();
            } else {
                clearRequested = false;
            }

            clickTimer.lastTime = 0;
        }
    }

    /**
     * Plays the shared click animation on the tapped view, then opens the map.
     */
    public void showOnMapOrAnimation(View view) {
        view.startAnimation(clickAnimation);
        showOnMap(view);
    }

    /**
     * Opened from the map grid, the screen goes back to the map, first copying the search word to
     * the map-wide filter when hasMapSearchFilter is set. Otherwise it starts the map with the ids
     * of every displayed row, the node id and title, and flags for clustering, favourites and
     * disabled filters.
     */
    public void showOnMap(View view) {
        Bundle args;
        Intent intent;
        // Here we check if we go back to the map
        if (getIntent().getBooleanExtra("mapGrid", false)) {
            if (hasMapSearchFilter) {
                AppData.getInstance().setMapSearchWordFilter(getSearchWord3());
                FastMapActivity.pendingFavoritesRefresh = true;
            }

            onBackPressed();
        }
        // new map
        else {
            // if no network available, don't show map; show toast
            if (!NetworkUtils.isOnline()) {
                String selectedDestination = AppPreferences.sInstance.getDestinationId();
                HashMap<String, String> useCacheMap = AppPreferences.sInstance.getStringMap("citiesViewMode");
                // Offline, the map is blocked only when a destination is selected and its
                // citiesViewMode entry is not "100".
                if (selectedDestination != null && (useCacheMap.get(selectedDestination) == null || !useCacheMap.get(selectedDestination).equals("100"))) {
                    showToast(getResources().getString(R.string.network_unavailable));
                    return;
                }
            }
            intent = new Intent(this, FastMapActivity.class);
            args = new Bundle();
            if (isSearchItem) {
                args.putBoolean("search_item", true);
            }

            // reset selected poi, fastMap
            AppData.getInstance().setSelectedPoiId(null);

            args.putBoolean("zoomToPoi", true);
            args.putInt("key_route_id", 0);
            args.putString("nodeId", nodeId);
            Node pNode = AppData.getInstance().getNodeById(nodeId);
            args.putString("activityTitle", pNode != null ? pNode.getName() : activityTitle);
            args.putBoolean("fromGrid", true);
            // Clustering is requested only for nodes loaded as NodeDocWrapper with clustering
            // switched on.
            if (pNode instanceof NodeDocWrapper && ((NodeDocWrapper) pNode).getMapClustering()) {
                args.putBoolean("map_clustering_key", true);
            }
            if (isFavoritesMode) {
                args.putBoolean("my_points_key", true);
            }
            // The ids of every row in displayedItems, spacer and title rows included, go to the
            // map as poiList.
            ArrayList<String> poiIds = new ArrayList<>();
            for (PoiItem item : displayedItems) {
                poiIds.add(item.poi.getId());
            }
            args.putStringArrayList("poiList", poiIds);
            if (!filterEnabled) {
                args.putBoolean("no_filter", true);
            }
            intent.putExtras(args);

            startActivity(intent);
        }
    }

    /**
     * Resets every option, sub-option and price entry to not expanded, empties the search word and
     * the popup's option collections, redraws the popup grids and rebuilds the poi grid;
     * filterPanel must not be null.
     */
    public void clearFilter(View view) {
        for (FilterOption filter : (List<FilterOption>) getFilterList()) {
            if (((ArrayList) filter.getItems()).size() > 0) {
                for (FilterOption item : (ArrayList<FilterOption>) filter.getItems()) {
                    item.expanded = false;
                }
            }
            if (filter.itemIds != null && filter.itemIds.size() > 0) {
                for (FilterOption item : (List<FilterOption>) filter.itemIds) {
                    item.expanded = false;
                }
            }
            filter.expanded = false;
        }

        // Set before the search field is emptied; onAsyncTaskResult consumes it on the next
        // quick-click search result instead of running applyFilters a second time.
        clearRequested = true;
        filterPanel.searchField.setText("");
        if (nodeId != null && !nodeId.isEmpty()) {
            // The node's search word is only reset when its wrapper exists and already holds a
            // word; without a node id the map-wide word is always reset.
            if (AppData.getInstance().getMapOfNodeFilters() != null && AppData.getInstance().getMapOfNodeFilters().get(nodeId) != null && AppData.getInstance().getMapOfNodeFilters().get(nodeId).getSearchWord() != null) {
                AppData.getInstance().getMapOfNodeFilters().get(nodeId).setSearchWord("");
            }
        } else {
            AppData.getInstance().setMapSearchWordFilter("");
        }
        // Both option collections are cleared when present, then the price title is hidden and
        // both adapters are set again so the popup redraws empty.
        if (filterPanel.optionsByKey != null)
            filterPanel.optionsByKey.clear();
        if (filterPanel.keyOrder != null)
            filterPanel.keyOrder.clear();
        filterPanel.priceCategoryTitle.setVisibility(View.GONE);
        filterPanel.gridAdapter.notifyDataSetChanged();
        filterPanel.itemsGrid.setAdapter(filterPanel.gridAdapter);
        filterPanel.listAdapter.notifyDataSetChanged();
        filterPanel.priceGrid.setAdapter(filterPanel.listAdapter);
        applyFilters();
    }

    /**
     * Ignored while applyFilters runs. Empties the search box and sets AppData's clear-search
     * flag, which the next onCreate of a gallery screen consumes; a screen started by search then
     * closes, any other reruns the search with the empty box.
     */
    public void clearSearch(View view) {
        if (isUpdating) {
            return;
        }
        EditText _searchView = findViewById(R.id.simpleSearchView);
        _searchView.setText("");
        AppData.getInstance().setClearSearch(true);
        if (startedBySearch) {
            onBackPressed();
        } else {
            searchPois(view);
        }
    }

    /**
     * Reads the trimmed text from the search box, hides the keyboard and stores the text as the
     * current search word before rebuilding the grid; ignored while applyFilters runs.
     */
    public void searchPois(View view) {
        if (isUpdating) return;
        EditText _searchView = findViewById(R.id.simpleSearchView);
        String txt = _searchView.getText().toString().trim();

        //hide soft keyboard when search clicked
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null)
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        _searchView.clearFocus();

        // The trimmed text is stored in the FilterWrapper under nodeId, creating the map and the
        // wrapper when they are missing, or as the map's search word when there is no node.
        if (nodeId == null || nodeId.isEmpty()) {
            AppData.getInstance().setMapSearchWordFilter(txt);
            applyFilters();
            return;
        }
        if (AppData.getInstance().getMapOfNodeFilters() == null) {
            AppData.getInstance().setMapOfNodeFilters(new HashMap<>());
        }
        if (AppData.getInstance().getMapOfNodeFilters().get(nodeId) == null) {
            AppData.getInstance().getMapOfNodeFilters().put(nodeId, new FilterWrapper());
        }
        if (AppData.getInstance().getMapOfNodeFilters().get(nodeId).getSearchWord() == null) {
            AppData.getInstance().getMapOfNodeFilters().get(nodeId).setSearchWord("");
        }
        AppData.getInstance().getMapOfNodeFilters().get(nodeId).setSearchWord(txt);
        applyFilters();
    }

    public void hideFilter(View view) {
        if (filterPanel != null)
            filterPanel.popupWindow.dismiss();
    }

    /**
     * Flips AppData's filter presentation between "grid" and "list" and rebuilds the popup in the
     * new form; the stored value must not be null.
     */
    public void switchFilterView(View view) {
        if (filterPanel != null) {
            filterPanel.popupWindow.dismiss();
            AppData.getInstance().setFilterViewPresentation(AppData.getInstance().getFilterViewPresentation().equals("grid") ? "list" : "grid");
            setupFilterView(filterContainer);
        }
    }

    /**
     * Back first hides a visible services list; only when it is not showing does the screen close,
     * with the back transition.
     */
    @Override
    public final void onBackPressed() {
        FrameLayout serviceFragment = findViewById(R.id.serviceListContainer);
        if (servicesFragment != null && servicesFragment.getView() != null && servicesFragment.getView().getVisibility() == View.VISIBLE && serviceFragment != null) {
            hideServices();
        } else {
            super.onBackPressed();
            // Overriding activity transition
            overridePendingTransition(R.anim.move_back_in, R.anim.move_back_out);
        }
    }

    /**
     * Releases the recognizer and removes the preference stored under "node:" plus the node id.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (speechRecognizer != null) {
            speechRecognizer.destroy();
        }
        String selBgKey = nodeId != null ? ("node:" + nodeId) : null;
        if (selBgKey != null) {
            AppPreferences.sInstance.removeKey(selBgKey);
        }
    }

    @Override
    public final void onReadyForSpeech(Bundle params) {
    }

    @Override
    public final void onBeginningOfSpeech() {
    }

    @Override
    public final void onRmsChanged(float rmsdB) {
    }

    @Override
    public final void onBufferReceived(byte[] buffer) {
    }

    @Override
    public final void onEndOfSpeech() {
    }

    /**
     * Any recognition error ends listening and returns the microphone icon to grey.
     */
    @Override
    public final void onError(int error) {
        isListening = false;
        voiceButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.microphone_keyboard_grey));
    }

    /**
     * Puts the single recognized phrase into the search box, which in gallery mode also fires the
     * text watcher added in onCreate, then ends listening.
     */
    @Override
    public final void onResults(Bundle results) {
        ArrayList<String> matches = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        EditText _searchView = findViewById(R.id.simpleSearchView);
        _searchView.setText(matches.get(0));
        isListening = false;
        voiceButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.microphone_keyboard_grey));
    }

    @Override
    public final void onPartialResults(Bundle partialResults) {
    }

    @Override
    public final void onEvent(int eventType, Bundle params) {
    }

    /**
     * Toggles listening. Without the record-audio permission it only asks for it with request code
     * 100, and onRequestPermissionsResult starts listening once granted; otherwise it starts or
     * stops the recognizer and switches the microphone icon between red and grey.
     */
    public void processSpeechRecognizer(View v) {
        if (voiceButton == null) {
            return;
        }
        if (isListening == false) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                androidx.core.app.ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 100);
                return;
            }

            speechRecognizer.startListening(speechIntent);
            isListening = true;
            voiceButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.microphone_keyboard_red));
        } else {
            speechRecognizer.stopListening();
            isListening = false;
            voiceButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.microphone_keyboard_grey));
        }
    }

    /**
     * Only request code 100, the microphone request from processSpeechRecognizer, is handled; a
     * grant starts listening right away and shows the red microphone, and a failure to start shows
     * a toast.
     */
    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions,
                                                 int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 100) {
            // A refusal resets the microphone icon to grey.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                try {
                    speechRecognizer.startListening(speechIntent);
                    isListening = true;
                    voiceButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.microphone_keyboard_red));
                } catch (Exception ex) {
                    showToast(getResources().getString(R.string.something_went_wrong));
                }
            } else {
                isListening = false;
                voiceButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.microphone_keyboard_grey));
            }
        }
    }
}
