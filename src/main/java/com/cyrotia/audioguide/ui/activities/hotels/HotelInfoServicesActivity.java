package com.cyrotia.audioguide.ui.activities.hotels;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.data.permission.PermissionRequestListener;
import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.cyrotia.mtg.model.hotel.IHotelNode;
import com.cyrotia.mtg.model.hotel.Node;
import com.cyrotia.mtg.model.misc.Location;
import com.cyrotia.mtg.model.misc.RegionLocation;
import com.cyrotia.mtg.model.mobile.LatLng;
import com.vontobelcoaching.guide.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.dialog.DialogManagerHolder;
import app.hotel.adapters.HotelServicesFirstPageAdapter;
import app.prefs.AppPreferences;
import app.ui.ActivityPermissionCallback;
import app.ui.SearchTextWatcher;
import app.ui.ZoomState;
import environment.NetworkUtils;

/**
 * Shows the children of one hotel node as tiles; without a "nodeId" extra it shows the hotel's
 * root node (the main page). A node with a region location first checks whether the visitor is
 * inside it. The list is built on a worker thread from the node's visibility conditions, which
 * the server may change while the screen is open.
 */
public class HotelInfoServicesActivity extends AGActionBarActivity {
    /** Whether the visitor is inside the hotel's region; kept for the whole process. */
    public static HotelLocationState locationState = HotelLocationState.STILL_NOT_KNOW;
    public static long lastLocationCheckTime;

    public HotelInfoServicesActivity activeInstance;
    public Node currentNode;
    public boolean isMainPage;
    public volatile boolean isReserved;
    public volatile boolean isStopped;
    public volatile boolean isLoadPending;
    public volatile String pendingText;
    public boolean skipResumeCheck;
    public final List<HotelNodeHolder> items = new ArrayList<>();
    public HotelServicesFirstPageAdapter adapter;
    public RecyclerView recyclerView;
    public GridLayoutManager layoutManager;
    public View spinnerLayout;
    public EditText searchEditText;
    public View topOffersView;
    public ActivityResultLauncher<Intent> activityResultLauncher;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hotel_info_services);
        activeInstance = this;
        activityResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                result -> startBackgroundLoads());

        Bundle extras = getIntent().getExtras();
        String nodeId = extras == null ? null : extras.getString("nodeId");
        String rootNodeId = AppData.getInstance().getHotelDAO() == null ? null : AppData.getInstance().getHotelDAO().getRootNodeId();
        isMainPage = nodeId == null || nodeId.equals(rootNodeId);
        currentNode = AppData.getInstance().getNodeById(isMainPage ? rootNodeId : nodeId);
        if (currentNode == null) {
            showToast(getResources().getString(R.string.object_not_found));
            finish();
            return;
        }
        setupToolbar(currentNode.getName());

        spinnerLayout = findViewById(R.id.spinnerLayout);
        topOffersView = findViewById(R.id.topOffersView);
        recyclerView = (RecyclerView) findViewById(R.id.servicesRecyclerView);
        ZoomState zoom = getZoomState(); // the tile size from the screen, as the app's other grids
        layoutManager = new GridLayoutManager(this, zoom.count);
        layoutManager.setSpanSizeLookup(new HotelSpanSizeLookup(this, 7));
        recyclerView.setLayoutManager(layoutManager);
        // the hotel's bar colours where it has them, else the app's own, so the titles stay readable
        String barsBack = AppData.getInstance().getBarsBackColor();
        int tileColor = barsBack != null ? Color.parseColor(barsBack) : getResources().getColor(R.color.color_p2_info);
        int titleColor = barsBack != null ? Color.parseColor(AppData.getInstance().getBarsIconsColor()) : getResources().getColor(R.color.color_white_true);
        adapter = new HotelServicesFirstPageAdapter(this, items, null, zoom, R.layout.grid_item_first_page_p_2, 0,
                getString(R.string.more_info), tileColor, titleColor, true, isHotelNode(currentNode), currentNode.getName());
        recyclerView.setAdapter(adapter);
        recyclerView.setOnTouchListener(new HotelTouchDispatcher(this, 3));

        searchEditText = (EditText) findViewById(R.id.searchEditText);
        searchEditText.setOnEditorActionListener(new SearchActionListener(this, 0));
        searchEditText.setOnFocusChangeListener(new HotelSearchFocusListener(this));
        searchEditText.addTextChangedListener(new SearchTextWatcher(this, 5));
        ImageView clear = (ImageView) findViewById(R.id.clear_icon);
        clear.setOnClickListener(v -> searchEditText.setText(""));

        View subscribe = findViewById(R.id.subscribe_layout);
        if (isNewsNode(currentNode)) {
            updateSubscribeButtons();
            findViewById(R.id.subscribeButton).setOnClickListener(v ->
                    new ServicesDialogClickListener2(this, 3).onClick(null, 0));
            findViewById(R.id.unsubscribeButton).setOnClickListener(v ->
                    new ServicesDialogClickListener2(this, 4).onClick(null, 0));
        } else {
            subscribe.setVisibility(View.GONE);
        }

        RegionLocation region = currentNode.getLocation();
        if (region != null && locationState == HotelLocationState.STILL_NOT_KNOW) {
            runWithPermissions(LOCATION_PERMISSIONS, new ActivityPermissionCallback(this, region, 1));
        } else {
            startBackgroundLoads();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        isStopped = false;
        recyclerView.post(new ServicesFlagRunnable(this, 2));
        adapter.notifyDataSetChanged(); // a news tile counts what was read meanwhile
        String hotelId = AppPreferences.sInstance.getHotelId();
        if (isNewsNode(currentNode) && hotelId != null) {
            // the visit that the bottom bar's news sign compares with the hotel's newsUpdatedTs
            HashMap<String, String> visits = AppPreferences.sInstance.getStringMap("newsLastVisitTimes");
            visits.put(hotelId, String.valueOf(System.currentTimeMillis()));
            AppPreferences.sInstance.putStringMap("newsLastVisitTimes", visits);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        isStopped = true;
    }

    /** Runs the listener at once when all permissions are held, else asks for them first. */
    public final void runWithPermissions(String[] permissions, PermissionRequestListener listener) {
        if (hasPermissions(permissions)) {
            listener.onPermissionsGranted();
        } else {
            requestPermissionsWithListener(permissions, listener);
        }
    }

    /** Decides from the last known position whether the visitor is inside the region. */
    public final void checkVisitorLocation(RegionLocation region) {
        LatLng position = NetworkUtils.instance == null ? null : NetworkUtils.instance.getLastKnownLocation();
        if (position == null) {
            openLocation(region);
            return;
        }
        lastLocationCheckTime = System.currentTimeMillis();
        if (region.pointLiesIn(new Location(position.getLat(), position.getLng()))) {
            locationState = HotelLocationState.INSIDE_BY_USER_ANSWER;
            startBackgroundLoads();
        } else {
            locationState = HotelLocationState.OUTSIDE_BY_CODE_DECISION;
            openLocation(region);
        }
    }

    /** The position can't settle it: the visitor says whether they are inside. */
    public final void openLocation(RegionLocation region) {
        skipResumeCheck = true;
        String name = region.getName() == null ? currentNode.getName() : region.getName();
        DialogManagerHolder.manager.createTwoButtonDialog(this, "", getString(R.string.are_you_inside, name),
                getString(R.string.text_yes), getString(R.string.text_no),
                new InsideOutsideAnswerListener(this, 0), new InsideOutsideAnswerListener(this, 1),
                R.layout.alert_dialog_white).show();
    }

    /** Loads the node's children once, then keeps polling the server's conditions while shown. */
    public final void startBackgroundLoads() {
        spinnerLayout.setVisibility(View.VISIBLE);
        boolean online = NetworkUtils.isNetworkAvailable();
        HandlerThread loader = new HandlerThread("servicesLoad" + System.currentTimeMillis());
        loader.start();
        new Handler(loader.getLooper()).post(new HotelInfoLoadTask(loader, this, online));
        String pollName = "servicesPoll" + System.currentTimeMillis();
        AppData.getInstance().setLastThreadName_1(pollName);
        HandlerThread poller = new HandlerThread(pollName);
        poller.start();
        new Handler(poller.getLooper()).post(new HotelInfoLoadTask(this, 1, poller, !online));
    }

    /** Keeps the children whose visibility conditions hold. */
    public final void buildItemList(HashMap<String, Boolean> conditions) {
        List<HotelNodeHolder> visible = new ArrayList<>();
        List<String> childIds = currentNode.getChildNodeIds();
        if (childIds != null) {
            for (String id : childIds) {
                Node child = AppData.getInstance().getNodeById(id);
                if (child != null && conditionsHold(child.getVisibleConditions(), conditions)) {
                    visible.add(new HotelNodeHolder(child));
                }
            }
        }
        runOnUiThread(() -> { // the adapter reads the list on the main thread, so it changes only there
            items.clear();
            items.addAll(visible);
        });
    }

    /** Conditions are comma-separated keys that must be true; a leading '!' asks for false. */
    static boolean conditionsHold(String required, HashMap<String, Boolean> conditions) {
        if (required == null || required.trim().isEmpty()) {
            return true;
        }
        for (String token : required.split(",")) {
            String key = token.trim();
            if (key.isEmpty()) {
                continue;
            }
            boolean wanted = !key.startsWith("!");
            Boolean value = conditions.get(wanted ? key : key.substring(1));
            if ((value != null && value) != wanted) {
                return false;
            }
        }
        return true;
    }

    /** A node of the hotel's own content (its tiles' pictures are the hotel's media), not of the city's. */
    static boolean isHotelNode(Node node) {
        return AppData.getInstance().getHotelDAO() != null && AppData.getInstance().getHotelDAO().getNodeById(node.getId()) != null;
    }

    /** Offline, the adapter shows its no-network tile. */
    public static void addNoNetworkItemIfNeeded(HotelInfoServicesActivity activity) {
        activity.spinnerLayout.setVisibility(View.GONE);
        if (!NetworkUtils.isNetworkAvailable() && activity.adapter != null && !activity.adapter.noNetworkShown) {
            activity.adapter.noNetworkShown = true;
            activity.adapter.notifyDataSetChanged();
        }
    }

    /** A NEWS node: its screen lists the hotel's news, where the visitor subscribes to them (LinkHandlerActivity opens it here). */
    public static boolean isNewsNode(Node node) {
        return node != null && IHotelNode.NODE_TYPE.NEWS.name().equals(node.getType());
    }

    /** Shows "subscribe" while the hotel's news are off and "unsubscribe" while they are on. */
    public final void updateSubscribeButtons() {
        String hotelId = AppPreferences.sInstance.getHotelId();
        boolean subscribed = hotelId != null && !AppPreferences.sInstance.getDisPushOwners().contains(hotelId)
                && (AppPreferences.sInstance.getMustBePushOwners().contains(hotelId)
                || AppPreferences.sInstance.getEnPushOwners().contains(hotelId));
        findViewById(R.id.subscribe_layout).setVisibility(View.VISIBLE);
        findViewById(R.id.subscribeButton).setVisibility(subscribed ? View.GONE : View.VISIBLE);
        findViewById(R.id.unsubscribeButton).setVisibility(subscribed ? View.VISIBLE : View.GONE);
    }

    /** Forgets the visitor's own choice for the hotel's news, back to the hotel's default. */
    public final void clearSubscription() {
        String hotelId = AppPreferences.sInstance.getHotelId();
        AppPreferences.sInstance.removeMustBePushOwner(hotelId);
        AppPreferences.sInstance.removeDisPushOwner(hotelId);
        if (isNewsNode(currentNode)) {
            updateSubscribeButtons();
        }
    }

    public final void openNotificationSettings(Activity activity) {
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(android.net.Uri.fromParts("package", activity.getPackageName(), null));
        }
        activity.startActivity(intent);
    }

    /** Searches the hotel's objects for the typed words. */
    public final void searchPois(TextView view) {
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
        String words = view.getText().toString().trim();
        if (words.isEmpty()) {
            return;
        }
        Intent intent = new Intent(this, HotelInfoSearchItemsGridActivity.class);
        intent.putExtra("nodeId", currentNode.getId());
        intent.putExtra("search_word", words);
        startActivity(intent);
        overridePendingTransition(R.anim.move_in, R.anim.move_out);
    }

    public final void openNode(String id, String type) {
        Node node = AppData.getInstance().getNodeById(id);
        if (node != null) {
            if (isNewsNode(currentNode)) {
                AppData.getInstance().addLastReadNews(id); // an opened news item counts as read
            }
            openNode(node);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.move_back_in, R.anim.move_back_out);
    }
}
