/*
 * Shows a vtm MapView and offers the offline map files found in a graphhopper/maps folder under
 * the public Downloads directory. The files appear in a spinner, and selection is handled through
 * SpinnerSelectionListener. onCreate stops early when external storage is not mounted, but the
 * MapView already exists by then. The pause, resume and destroy callbacks therefore always have a
 * view to forward to. The single menu item, id 2, only shows a hint toast.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.graphhopper.util.Constants;
import com.graphhopper.util.Helper;
import com.cyrotia.audioguide.data.graphhopper.AndroidHelper;
import com.vontobelcoaching.guide.R;

import app.adapter.MultiAdapter;
import app.tasks2.NameFilter;
import views.ViewInflater;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.TreeMap;

import org.oscim.android.MapView;
import org.oscim.core.Tile;
import org.oscim.layers.marker.ItemizedLayer;

public class HotelInfoGraphHopperActivity extends Activity {
    public ItemizedLayer markerLayer;

    public volatile boolean       busy        = false;

    public MapView                mapView;

    /**
     * Initial text of the start-area field built in onCreate.
     */
    public String                 defaultArea = "berlin";

    public File                            mapsFolder;

    public Button                          localeButton;
    public Spinner                         localeAreaSpinner;

    public HotelInfoGraphHopperActivity() {
        Constants.getMajorVersion();
    }

	@Override
	public final void onCreate(Bundle savedInstanceState) {
	    // A window feature must be requested before any content view is set.
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_graph_hopper);

		// The global tile size is set before the MapView is constructed, so the map uses it from
		// the start.
		Tile.SIZE = Tile.calculateTileSize();

        mapView = new MapView(this);

        final EditText editStart = new EditText(HotelInfoGraphHopperActivity.this);
        editStart.setText(defaultArea);

        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            showToast("GraphHopper is not usable without an external storage!");
            // mapsFolder stays null and no spinner adapter or listener is set on this path.
            return;
        }

        // java.io.File treats the leading slash of the child as relative to the parent, so this
        // resolves inside Downloads.
        mapsFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                "/graphhopper/maps/");
        if (!mapsFolder.exists()) { mapsFolder.mkdirs(); }

        final TextView welcome = (TextView) findViewById(R.id.welcome);
        welcome.setText("Welcome to GraphHopper " + Constants.VERSION + "!");
        welcome.setPadding(6, 3, 3, 3);

        localeAreaSpinner = (Spinner) findViewById(R.id.locale_area_spinner);
        localeButton = (Button) findViewById(R.id.locale_button);
        final Button browserButton = (Button) findViewById(R.id.remote_button);
        final Spinner remoteAreaSpinner = (Spinner) findViewById(R.id.remote_area_spinner);

        final ArrayList<String> nameList = new ArrayList<String>();
        // File.list returns null when the folder cannot be read, which the next check absorbs.
        final String[] names = mapsFolder.list(new NameFilter(HotelInfoGraphHopperActivity.this, 1));
        if (names != null) { Collections.addAll(nameList, names); }

        if (!nameList.isEmpty()) {
            final Button button = localeButton;
            final Spinner sp = localeAreaSpinner;
            final MultiAdapter ce = new MultiAdapter(HotelInfoGraphHopperActivity.this, 29);
            final TreeMap<String, String> properties = new TreeMap<String, String>();
            // Each file gets a display name built from its name minus the extension. Names that
            // end in "_13-gh" are cut further, and the key comes from AndroidHelper.getFileName.
            // The TreeMap sorts those keys, and a later file with an equal key replaces the
            // earlier one.
            for (String str : nameList) {
                String pruned = Helper.pruneFileEnd(str);
                if (pruned.endsWith("_13-gh")) { pruned = ViewInflater.truncate(pruned, 3, 0); }
                properties.put(AndroidHelper.getFileName(pruned), str);
            }
            nameList.clear();
            nameList.addAll(properties.keySet());
            // The spinner shows the sorted display names. The listener receives the map to turn a
            // choice back into its file name.
            sp.setAdapter(new ArrayAdapter<String>(HotelInfoGraphHopperActivity.this, android.R.layout.simple_spinner_dropdown_item, nameList));
            button.setOnClickListener(new SpinnerSelectionListener(sp, properties, ce));
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        // Item id 2 is the one onOptionsItemSelected reacts to.
        menu.add(0, 2, 0, "Google");
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == 2) {
            showToast("tap screen to set start and end of route");
        }
        return true;
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Forwards the pause to the map view so its rendering stops with the activity.
        mapView.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        System.gc();
        // Releases the map held by the view once the activity is gone.
        mapView.map().destroy();
    }

    public final void showToast(String result) { Toast.makeText(this, result, Toast.LENGTH_LONG).show(); }
}
