/*
 * Lists special-offer campaigns in a grid whose column count grows with screen width. onCreate
 * takes the toolbar title from the activityTitle extra, or a default string when it is missing. It
 * puts a caption entry first, appends every SPE campaign from the ads manager in that list's
 * order, and hands the result to the banners adapter.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.AdCampaign;
import app.ads.AdsManager;
import app.hotel.adapters.HotelInfoBannersAdapter;

import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.vontobelcoaching.guide.R;

import java.util.ArrayList;
import java.util.List;

public class HotelInfoBannersListActivity extends AGActionBarActivity implements ItemClickListener{
	
	public ArrayList<AdCampaign> banners;
	private RecyclerView bannersRecycler;
	private GridLayoutManager layoutManager;
	public int spanCount = 1;
	private String title = null;
	
	@Override
	public void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		
		setContentView( R.layout.activity_hotel_banners );

		Bundle extras = getIntent().getExtras();
		if ( extras != null ) {
			title = extras.getString( "activityTitle" );
		}

		setupToolbar( title == null ? getResources().getString( R.string.special_offers ) : title );

		DisplayMetrics metrics = getResources().getDisplayMetrics();
		float dpWidth = metrics.widthPixels / metrics.density;

		// Thresholds are in dp: up to 500 stays at 1 column, 600 gives 2, 1000 gives 3, and above
		// 1300 gives 4.
		if ( dpWidth > 500 ) spanCount = 2;
		if ( dpWidth > 900 ) spanCount = 3;
		if ( dpWidth > 1300 ) spanCount = 4;

		banners = new ArrayList<>();

		// A campaign holding only a title and priority 1 serves as the caption entry at position
		// 0.
		AdCampaign caption = new AdCampaign();
		caption.title = getResources().getString( R.string.banners_caption );
		caption.priority = 1;
		banners.add(caption);

		AdsManager adsManager = AdsManager.getInstance();
		List< AdCampaign > campaigns = ( List< AdCampaign > ) adsManager.ads;
		ArrayList< AdCampaign > newCampaigns = new ArrayList<>();
		for( AdCampaign campaign : campaigns ) {
			// Only campaigns whose type is SPE are kept; those with a null type are skipped.
			if (campaign.type != null && campaign.type.equals("SPE")) {
				newCampaigns.add(campaign);
			}
		}

		banners.addAll(newCampaigns);

		bannersRecycler = findViewById( R.id.hotelInfoBannersRecyclerView );
		layoutManager = new GridLayoutManager( this, spanCount );

		layoutManager.setSpanSizeLookup( new HotelSpanSizeLookup( this, 1 ));
		bannersRecycler.setLayoutManager( layoutManager );

		HotelInfoBannersAdapter adapter = new HotelInfoBannersAdapter( banners );
		bannersRecycler.setAdapter( adapter );
	}

	@Override
	public void onItemClick( View v, String id ) {
		// Clicks here only play the animation.
		v.startAnimation( clickAnimation );
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition( R.anim.move_back_in, R.anim.move_back_out );
	}
}
