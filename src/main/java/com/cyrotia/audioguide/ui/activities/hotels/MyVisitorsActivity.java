/*
 * Shows the stored visitors as a one-column list whose entries can be checked singly through the
 * adapter or all at once through the select-all box, and turns the checked set into a recorded
 * visit. Visitors and footprint data are read from and written back to FootprintHelper, and the
 * list is reloaded after each change instead of being held here. The editMode extra hides the
 * select-all row and the register card, and is passed inverted to every adapter. Back presses
 * close the services panel before leaving.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.hotel.adapters.VisitAdapter;
import app.ui.CommonServicesFragment;
import app.ui.BackgroundProvider;
import app.visitors.VisitorsActivityRef;
import environment.NetworkUtils;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.cyrotia.audioguide.data.footprint.FootprintHelper;
import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.cyrotia.model.VisitInfo;
import com.cyrotia.model.Visitor;
import com.vontobelcoaching.guide.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

public class MyVisitorsActivity extends AGActionBarActivity implements BackgroundProvider, ItemClickListener, VisitorsActivityRef {
    public String nodeId;
    public boolean useActivityInPlace;

    public boolean useBackgroundImage = true;


    public static final int DEFAULT_INDEX = 0;

    public String activityTitle = null;
    public ImageView selectAllCheckbox;
    public RecyclerView visitorsRecyclerView;
    public boolean editMode;
    public CardView registerVisitCard;
    /**
     * Tracks whether every stored visitor is checked; set by updateSelectAllState and flipped by
     * onClickSelectDeselectAll, and it picks the checkbox image.
     */
    public boolean allSelected = false;
    public FloatingActionButton addVisitorButton;
    public RelativeLayout selectAllLayout;


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Find and set the activity container and parameters
        useActivityInPlace = false;
        setContentView(R.layout.my_visitors_activity);
        displayMetrics = getResources().getDisplayMetrics();

        Bundle bundleMain = getIntent().getExtras();

        if(bundleMain != null){
            activityTitle = bundleMain.getString("activityTitle");
            nodeId = bundleMain.getString("nodeId");
            editMode = bundleMain.getBoolean("edit_mode_key");
        }
        this.visitorsRecyclerView = (RecyclerView)this.findViewById(R.id.visitorsRecyclerView);
        this.registerVisitCard = (CardView)this.findViewById(R.id.registerVisit);
        this.selectAllLayout = (RelativeLayout)this.findViewById(R.id.checkboxLayout);
        this.selectAllCheckbox = (ImageView)this.findViewById(R.id.checkbox1);
        this.addVisitorButton = (FloatingActionButton)this.findViewById(R.id.addVisitorButton);
        this.selectAllLayout.setVisibility(editMode?View.GONE:View.VISIBLE);


        if (savedInstanceState == null) {

            File servicesCacheFile = new File(NetworkUtils.getStoragePath() + File.separator + "servicesCache.json");
            // Java binds && tighter than ||, so the fragment is added when the cache file is
            // present and non-empty, or whenever the device is online; an empty cache file while
            // offline falls to the else branch and hides the services button.
            if (servicesCacheFile.exists() && servicesCacheFile.length() != 0 || NetworkUtils.isOnline()) {
                CommonServicesFragment fragment = new CommonServicesFragment();
                servicesFragment = fragment;
                fragment.activity = this;
                fragment.cacheFile = servicesCacheFile;
                FragmentManager fragmentManager = getSupportFragmentManager();
                fragmentManager.beginTransaction()
                        .add(R.id.serviceListContainer, servicesFragment, "777")
                        .commit();
            } else
                showServicesButton = false;
        } else {
            // After recreation the fragment manager restores the fragment, so only its activity
            // reference is set again; if none was stored under the tag, the lookup gives null,
            // setting its field throws, and the empty catch leaves servicesFragment null.
            try {
                CommonServicesFragment fragment = (CommonServicesFragment) getSupportFragmentManager().findFragmentByTag("777");
                servicesFragment = fragment;
                fragment.activity = this;
            } catch (Exception e) {
            }
        }

        setupToolbar(activityTitle==null ?
                getResources().getString(R.string.my_visitors) : activityTitle);

        registerVisitCard.setVisibility(!editMode? View.VISIBLE: View.GONE);

        registerVisitCard.setOnClickListener(new VisitorClickListener(this,0));

        int orientation = getResources().getConfiguration().orientation;

        GridLayoutManager mLayoutManager = new GridLayoutManager( this, 1 );

        // This adapter is replaced in onResume, which the lifecycle runs right after onCreate.
        final VisitAdapter listAdapter = new VisitAdapter(this, FootprintHelper.getVisitors(),  this, this, !editMode );

        visitorsRecyclerView.setLayoutManager(mLayoutManager);
        visitorsRecyclerView.setAdapter(listAdapter);

        addVisitorButton.setOnClickListener(new VisitorClickListener(this, 1));

        // Must come after selectAllCheckbox is found, since it sets that view's background.
        updateSelectAllState();
    }


    /**
     * Stops at the first unchecked visitor; with no stored visitors the loop never runs, so an
     * empty list counts as all selected and shows the checked image.
     */
    public final void updateSelectAllState() {
        for (Visitor v:FootprintHelper.getVisitors()) {
            if(!v.isChecked()){
                selectAllCheckbox.setBackgroundResource(R.drawable.ic_background_square);
                allSelected = false;
                return;
            }

        }
        selectAllCheckbox.setBackgroundResource(R.drawable.ic_background_square_2);
        allSelected = true;
    }

    @Override
    public final void onResume() {

        // A fresh adapter from FootprintHelper on each resume picks up visitor changes saved while
        // another screen, such as VisitorEditActivity, was in front.
        VisitAdapter listAdapter = new VisitAdapter(this, FootprintHelper.getVisitors(),  this, this, !editMode );
        visitorsRecyclerView.setAdapter(listAdapter);
        super.onResume();
    }

    public void onClickSelectDeselectAll(View view) {

        if(allSelected){
            selectAllCheckbox.setBackgroundResource(R.drawable.ic_background_square);
            allSelected = false;
        }else {
            selectAllCheckbox.setBackgroundResource(R.drawable.ic_background_square_2);
            allSelected=true;
        }
        // The new state is applied to every visitor and each one is saved through updateVisitor
        // before the adapter is rebuilt to show the changed checks.
        boolean selected = allSelected;

        for(Visitor v:FootprintHelper.getVisitors()){
            v.setChecked(selected);
            FootprintHelper.updateVisitor(v);
        }
        VisitAdapter listAdapter = new VisitAdapter(this, FootprintHelper.getVisitors(),  this, this, !editMode );
        visitorsRecyclerView.setAdapter(listAdapter);
    }

    /**
     * Returns null when background images are off or loading the image runs out of memory.
     */
    @Override
    public final Drawable getBackgroundDrawable() {
        Drawable drawable = null;
        if( useBackgroundImage ) {
            try {
                drawable = getResources().getDrawable( R.drawable.journal_background );
            } catch ( OutOfMemoryError exc ) {
                // out of memory leaves no drawable
            }
        }
        return drawable;
    }

    /**
     * The footprint QR is read before being cleared, because partnerId, tableId and eventName come
     * from its parsed fields; a key missing from the map leaves that field null. The visit is
     * added locally and sent to the server only when online.
     */
    public final void registerVisit(ArrayList<Visitor> checkedVisitors) {
        String footprintQR = FootprintHelper.getFootprintQR();

        Map<String, String> strMap = FootprintHelper.getFootprintFieldsFromQr(footprintQR);

        VisitInfo vi = new VisitInfo(System.currentTimeMillis(), strMap.get("partnerId"), checkedVisitors);
        vi.setTable(strMap.get("tableId"));
        vi.setEventName(strMap.get("eventName"));

        FootprintHelper.addVisitInfo(vi);

        if(NetworkUtils.isOnline()){
            FootprintHelper.sendVisitInfoToServer();
        }
        FootprintHelper.storeFootprintQR(null);
        AGActionBarActivity.showToast(getString(R.string.visit_registered_text))    ;
        // Goes through the overridden onBackPressed, so a visible services panel is only hidden
        // and this screen stays open.
        onBackPressed();
    }
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch(requestCode) {


            // Only a RESULT_OK reply to request 111 registers a visit, using the visitors checked
            // at that moment; other codes and results are ignored.
            case 111:
                if(resultCode == Activity.RESULT_OK) {
                    ArrayList<Visitor> checkedVisitors = getCheckedVisitors();
                    registerVisit(checkedVisitors);
                }
                break;

        }
    }

    /**
     * Keeps the order of FootprintHelper.getVisitors() and returns an empty list when nothing is
     * checked.
     */
    public static ArrayList<Visitor> getCheckedVisitors() {
        ArrayList<Visitor> checkedVisitors = new ArrayList<>();
        for (Visitor v : FootprintHelper.getVisitors()){
            if(v.isChecked()){
                checkedVisitors.add(v);
            }
        }
        return checkedVisitors;
    }

    @Override
    public final void onBackPressed() {

        FrameLayout fp = (FrameLayout) findViewById(R.id.serviceListContainer);
        // While the services panel is showing, back hides it instead of finishing the activity.
        if(servicesFragment!=null && servicesFragment.getView()!=null && servicesFragment.getView().getVisibility() == View.VISIBLE
                && fp!=null){
            hideServices();
        }else{
            super.onBackPressed();
            // Called after super.onBackPressed so the custom back animation replaces the default
            // transition.
            overridePendingTransition(R.anim.move_back_in, R.anim.move_back_out);
        }
    }

    /**
     * Opens the editor for the tapped visitor, passing its id under "visitorId".
     */
    @Override
    public final void onItemClick(View view, String visitorID) {
        Intent intent = new Intent(this, VisitorEditActivity.class);
        Bundle b = new Bundle();
        b.putString("visitorId", visitorID);
        intent.putExtras(b);
        startActivity(intent);

    }

}
