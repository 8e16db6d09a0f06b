package com.cyrotia.audioguide.ui.activities.hotels;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import app.prefs.AppPreferences;
import app.ui.BackgroundProvider;

import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.data.sqllite.GlobalSearchHelper;
import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.cyrotia.mtg.model.hotel.Node;
import com.vontobelcoaching.guide.R;

import java.util.ArrayList;

/**
 * Activity to select the type of search.
 * Search Types:
 * 1. Search nodes in the node it is started from.
 * 2. Search in the city or root node.
 * 3. Search globally
 */
public class HotelInfoSearchTypeSelectActivity extends AGActionBarActivity implements BackgroundProvider {
    public String currentNodeId;
    public boolean searchEnabled;

    public boolean useJournalBackground;


    public EditText searchEdit;
    public RadioButton nodeRadio;
    public RadioButton globalRadio;
    public RadioButton cityRadio;

    public HotelInfoSearchTypeSelectActivity() {
        // result list allocated but not kept
        new ArrayList<>();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        searchEnabled = false;

        setContentView(R.layout.search_type_select);

        displayMetrics = getResources().getDisplayMetrics();

        Bundle extras = getIntent().getExtras();
        if(extras!=null) {
            String activityTitle = extras.getString("activityTitle");
            // Only the node id from the extras shapes this screen: it decides which radio buttons
            // are shown below.
            currentNodeId = extras.getString("nodeId");
            String searchWord = extras.getString("search_word");
        }

        nodeRadio = findViewById(R.id.node);
        cityRadio = findViewById(R.id.city);
        globalRadio = findViewById(R.id.global);
        searchEdit = findViewById(R.id.simpleSearchView);

        // The keyboard's search action runs searchPois. Other actions return false and keep their
        // default handling.
        searchEdit.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchPois(v);
                    return true;
                }
                return false;
            }
        });

        searchEdit.requestFocus();
        //if node id is null we are from a global node, so hide inner node option.
        if(currentNodeId == null) {
            nodeRadio.setVisibility(View.GONE);
            cityRadio.setVisibility(View.GONE);
            globalRadio.setChecked(true);
        } else {
            Node node;
            // For a city item, the city button names the selected destination. For any other node,
            // it names the hotel root.
            boolean isCityNode = GlobalSearchHelper.isCityItem(currentNodeId);

            //city node - if it is a city
            if(isCityNode) {
                node = AppData.getInstance().getNodeById(AppPreferences.sInstance.getDestinationId());
                cityRadio.setText(AppData.getInstance().getCityInfoById(AppPreferences.sInstance.getDestinationId()).getName());

                //The current node is the city node itself, so hide the node option
                if(node != null) {
                    if(node.getId().equals(currentNodeId)) {
                        nodeRadio.setVisibility(View.GONE);
                    }
                }
            } else {
                //node is a subnode, so set city to root node and show both
                if(AppData.getInstance().getHotelDAO() != null) {
                    node = AppData.getInstance().getNodeById(AppData.getInstance().getHotelDAO().getRootNodeId());
                    cityRadio.setText(AppData.getInstance().getHotelDAO().getName());

                    //The current node is the root node itself, so hide the node option
                    if(node != null) {
                        if(node.getId().equals(currentNodeId)) {
                            nodeRadio.setVisibility(View.GONE);
                        }
                    }
                } else {
                    cityRadio.setVisibility(View.GONE);
                }
            }

            //if we are in a node, select that node or the city radio button
            if(nodeRadio.getVisibility() == View.VISIBLE) {
                // The current node is preferred. The city scope is chosen only when the node
                // button is hidden.
                nodeRadio.setChecked(true);
            } else {
                cityRadio.setChecked(true);
            }

        }


        // The title is always the global search string, whatever title came in the extras.
        String activityTitle = getResources().getString(R.string.global_search);
        setupToolbar(activityTitle == null ? "" : activityTitle);

    }

    /**
     * Handler of "Search poi".
     */
    public void searchPois(View view) {
        // Needs at least 3 characters after trimming the ends: "a b" passes, " ab " does not. On
        // success it hides the keyboard, clears focus and opens the results.
        EditText editText = findViewById(R.id.simpleSearchView);

        // Check search word length.
        String searchWord = editText.getText().toString();
        if (searchWord.trim().length() < 3) {
            Toast.makeText(this, getString(R.string.search_too_short),
                    Toast.LENGTH_LONG).show();
            return;
        }

        // get inputmanager and hide keyboard
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View windowToken = getCurrentFocus();
        // With nothing focused, a new View is used so getWindowToken is never called on null.
        if (windowToken == null) {
            windowToken = new View(this);
        }
        imm.hideSoftInputFromWindow(windowToken.getWindowToken(), 0);
        editText.clearFocus();

        // The results search under the chosen scope: the current node, the city's or hotel's
        // root, or everywhere.
        String nodeId = null;
        if (nodeRadio.isChecked()) {
            nodeId = currentNodeId;
        } else if (cityRadio.isChecked()) {
            nodeId = GlobalSearchHelper.isCityItem(currentNodeId) ? AppPreferences.sInstance.getDestinationId() : AppData.getInstance().getHotelDAO().getRootNodeId();
        }
        startActivity(new Intent(this, HotelInfoSearchItemsGridActivity.class)
                .putExtra("nodeId", nodeId).putExtra("search_word", searchWord.trim()));
    }

    @Override
    public final Drawable getBackgroundDrawable() {
        Drawable background = null;
        if (useJournalBackground) {
            try {
                background = getResources().getDrawable(R.drawable.journal_background);
            } catch (OutOfMemoryError oom) {
                // no background when memory is low
            }

        }
        return background;
    }

    public void showOnMap(View view) {
        //Not supported here.
    }


    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.move_back_in, R.anim.move_back_out);
    }

    /**
     * Show keyboard programmatically.
     *
     * @param view The view to target for the keyboard to attach.
     */
    public void showKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // A null view is replaced by a new View so showSoftInput always receives a non-null
        // target.
        if (view == null) {
            view = new View(this);
        }
        imm.showSoftInput(view, 0);
    }
}
