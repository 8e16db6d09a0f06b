/*
 * Shows the special offers held in the app data as a list. Above the list sits a header whose
 * title includes the offer count and whose subtitle is fixed text.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import app.slideshow.OffersAdapter;
import app.ui.ItemClickDispatcher;
import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.data.SpecialOffer;
import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.vontobelcoaching.guide.R;

import java.util.List;

/**
 * Lists the special offers below a header that shows how many there are.
 */
public class HotelInfoOffersListActivity extends AGActionBarActivity {

	public List<SpecialOffer> offers;
	public ListView listView;
	public OffersAdapter adapter;
	
	
	@Override
	public final void onBackPressed()
	{
		super.onBackPressed();
		// The reverse slide animation is set after super.onBackPressed(), once the activity has
		// started finishing, so that it replaces the default exit transition.
		overridePendingTransition(R.anim.move_back_in, R.anim.move_back_out);
	}
	
	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_hotel_info_offers_list);
		setTitleText(getResources().getString(R.string.special_offers));
		offers = AppData.getInstance().getSpecialOffers();

		// A null or empty offer list counts as 0, so the header still reads correctly when no
		// offers are loaded.
		int offersCount = ((offers == null) || offers.isEmpty()) ? 0 : offers.size();

		listView = (ListView) findViewById(R.id.hotelInfoListView);
		listView.setOnItemClickListener(new ItemClickDispatcher(this, 1));

		adapter = new OffersAdapter(this, offers, 1);
		adapter.addAll(offers);

		ViewGroup offerHeaderLayout = (ViewGroup) findViewById(R.id.HotelInfoOfferHeaderLayout);
		LayoutInflater layoutInflater = getLayoutInflater();

		// Because a root is passed, the inflated layout is attached to offerHeaderLayout and that
		// root is returned, so the lookups below search inside it.
		View headerView = layoutInflater.inflate(R.layout.offers_list_header, offerHeaderLayout);
		
		TextView offerHeaderTitleTextView = (TextView) headerView.findViewById(R.id.HotelInfoOfferHeaderTitleText);
		// The count is turned into a string before formatting, e.g. 3 offers give "3" in the title
		// template.
		String message = getString(R.string.special_offers_title, "" + offersCount);
		offerHeaderTitleTextView.setText(message);
		
		TextView offerHeaderSubtitleTextView = (TextView) headerView.findViewById(R.id.HotelInfoOfferSubtitleText);
		offerHeaderSubtitleTextView.setText(R.string.special_offers_subtitle);

		// Passing false makes the header unselectable, so taps on it do not reach the item click
		// listener.
		listView.addHeaderView(headerView, null, false);
		listView.setAdapter(adapter);
	}
}
