/*
 * Shows the footprint menu as a one-column grid with three entries, and routes taps on them to
 * visit registration, the visitors screen or the visits screen. On first creation it also adds a
 * services list fragment, but only when a non-empty services cache file exists or the device is
 * online. On recreation it looks that fragment up again by its tag. Back first closes a visible
 * service list, then leaves with the back transition.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import android.content.Intent;
import com.cyrotia.audioguide.data.footprint.FootprintHelper;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import environment.NetworkUtils;
import app.ui.CommonServicesFragment;

import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.vontobelcoaching.guide.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyFootprintActivity
       extends AGActionBarActivity
       implements ItemClickListener
{
    
    /**
     * Maps each entry key to its label pair; the keys are the strings onItemClick compares
     * against.
     */
    public final HashMap<String, StringPair> menuEntries = new HashMap<> ( );

    /* (non-Javadoc)
     * @see com.cyrotia.audioguide.ui.activities.AGActionBarActivity#onCreate(android.os.Bundle)
     */
    @Override
    public final void onCreate ( Bundle savedInstanceState )
    {
        super.onCreate ( savedInstanceState );
        // set the metrics here
        displayMetrics = getResources ( ).getDisplayMetrics ( );
        
        setContentView ( R.layout.activity_hotel_self_protection_main );
        
        // add the services list fragment on first creation
        if ( savedInstanceState == null )
        {
            File saveFile = new File(NetworkUtils.getCacheDirPath()+ File.separator + "servicesCache.json");

            // && binds before ||, so the test is (cache file exists and is non-empty) or online;
            // an empty cache file still allows the fragment when online.
            if ( saveFile.exists ( ) && saveFile.length ( ) != 0 || NetworkUtils.isOnline (  ) )
            {
                servicesFragment = new CommonServicesFragment ( );
                // rebind the activity
                servicesFragment.activity = this;
                servicesFragment.cacheFile = saveFile;
                
                FragmentManager fm = getSupportFragmentManager ( );
                FragmentTransaction ft = fm.beginTransaction ( );
                // The tag "777" is how the fragment is found again after recreation in the branch
                // below.
                ft.add ( R.id.serviceListContainer, servicesFragment, "777" );
                ft.commit ( );
            }
            else
            {
                showServicesButton = false;
            }
        }
        else
        {
            // try to find the old service list
            try
            {
                // If no fragment has the tag, the rebind throws on null and the catch swallows it,
                // leaving servicesFragment null, so onBackPressed falls through to the normal
                // back.
                servicesFragment =
                     ( CommonServicesFragment ) getSupportFragmentManager ( ).findFragmentByTag ( "777" );
                // rebind the activity
                servicesFragment.activity = this;
            }
            catch ( Exception e )
            {
                // no need to handle this
            }
        }

        
        // set the custom title
          setupToolbar ( "myfootprint.city" );

        // add the activity entries in list
        ArrayList<StringPair> menuEntryList = new ArrayList<> ( );
        StringPair stringPair;
        
        // register visit entry
        stringPair = new StringPair ( );
        // The key stored in first is what identifies the entry; second holds the label shown from
        // string resources.
        stringPair.first = "register_visit";
        stringPair.second = getResources ( ).getString ( R.string.register_visit );
        menuEntries.put ( stringPair.first, stringPair );
        menuEntryList.add ( stringPair );
        
        // my visitors
        stringPair = new StringPair ( );
        stringPair.first = "my_visitors";
        stringPair.second = getResources ( ).getString ( R.string.my_visitors );
        menuEntries.put ( stringPair.first, stringPair );
        menuEntryList.add ( stringPair );
        
        // my visits
        stringPair = new StringPair ( );
        stringPair.first = "my_visits";
        stringPair.second = getResources ( ).getString ( R.string.my_visits );
        menuEntries.put ( stringPair.first, stringPair );
        menuEntryList.add ( stringPair );
        
        
        HotelInfoItemAdapter adapter =
                                       new HotelInfoItemAdapter ( this,
                                                                  menuEntryList,
                                                                  screenSize,
                                                                  toolbarButtonSize,
                                                                  toolbarButtonPadding,
                                                                  2 );
        
        // Span count 1 makes the grid a single column, so the entries are listed in the order they
        // were added.
        GridLayoutManager layoutManager = new GridLayoutManager ( this, 1 );
        layoutManager.setSmoothScrollbarEnabled ( false );
        RecyclerView recyclerView = ( RecyclerView ) findViewById ( R.id.recyclerView );
        recyclerView.setNestedScrollingEnabled ( false );
        recyclerView.setLayoutManager ( layoutManager );
        recyclerView.setAdapter ( adapter );
    }

    @Override
    public final void onItemClick ( View v, String data )
    {
        // Taps with no view or key are ignored, and keys other than the three menu keys do
        // nothing.
        if ( v == null || data == null )
        {
            return;
        }
        
        if ( data.equals ( "register_visit" ) )
        {
            registerVisit ( );
        }
        else if ( data.equals ( "my_visitors" ) )
        {
            Intent myVisitorsActivity = new Intent ( this, MyVisitorsActivity.class );
            
            // add an extra to tell if its edit mode
            Bundle extras = new Bundle ( );
            // The visitors screen is opened in edit mode from this menu.
            extras.putBoolean ( "edit_mode_key", true );
            myVisitorsActivity.putExtras ( extras );
            startActivity ( myVisitorsActivity );
            
        }
        else if ( data.equals ( "my_visits" ) )
        {
            Intent myVisitsActivity = new Intent ( this, MyVisitsActivity.class );
            startActivity ( myVisitsActivity );
        }
    }
    
    
    
    /* (non-Javadoc)
     * @see android.app.Activity#onBackPressed()
     */
    @Override
    public final void onBackPressed ()
    {
        FrameLayout frameLayout = ( FrameLayout ) findViewById ( R.id.serviceListContainer );
        if ( servicesFragment != null )
        {
            // Back is consumed only when the fragment's view exists and is visible and the
            // container is in the layout; otherwise the normal back runs.
            if ( ( servicesFragment.getView ( ) != null ) && ( servicesFragment.getView ( ).getVisibility ( ) == View.VISIBLE ) && ( frameLayout != null ) )
            {
                // just close the service list
                hideServices ( );
                return;
            }
        }

        // The transition is overridden right after super.onBackPressed, so it applies to leaving
        // this screen.
        super.onBackPressed ( );
        
        // call the move out anim
        overridePendingTransition ( R.anim.move_back_in, R.anim.move_back_out );
        
    }

    /**
     * With a footprint QR stored, the visitors to register are picked (registering happens
     * there); without one, the QR code is scanned first.
     */
    public final void registerVisit ()
    {
        if ( FootprintHelper.getFootprintQR ( ) != null )
        {
            openMyVisitors ( );
        }
        else
        {
            startActivity ( new Intent ( this, HotelInfoQRScanActivity.class ) );
        }
    }

	 public void showHelp(View view)
	 {
		 
	 }

}
