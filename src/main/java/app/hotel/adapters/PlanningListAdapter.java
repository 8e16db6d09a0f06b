/*
 * Backs four different RecyclerView lists chosen by the mode given at construction. Mode 0 shows
 * planning journals as numbered days, mode 1 shows checkable filter entries, mode 2 shows the legs
 * of one transport route, and any other mode shows whole itineraries. getItemViewType,
 * onCreateViewHolder and onBindViewHolder each switch on the same mode, so a holder created for
 * one mode is always cast back to that mode's type when bound. The untyped host and context fields
 * carry mode-specific objects and must be cast to match.
 */
package app.hotel.adapters;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.c_2;
import androidx.recyclerview.widget.RecyclerView;

import com.cyrotia.audioguide.AGApplication;
import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.data.transport.Itinerary;
import com.cyrotia.audioguide.data.transport.Leg;
import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoMarker;
import com.cyrotia.model.Journal;
import com.cyrotia.mtg.model.mobile.ILabelledImage;
import com.vontobelcoaching.guide.R;

import app.transport.FilterListener;
import app.transport.PlaybackControl;
import app.transport.TransportHelper;
import app.util2.MiscUtils;
import views.ViewInflater;

import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public final class PlanningListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	public final int mode;
	/**
	 * Holds a HotelInfoMarker in mode 0, the list of checked ids in mode 1, and a PlaybackControl
	 * in mode 2 and above.
	 */
	public final Object host;
	/**
	 * Null in mode 0 and a FilterListener in mode 1; only modes 2 and above store an Android
	 * Context here, which is why only those branches cast it to Context.
	 */
	public final Object context;
	public final List items;
	
	// planning
	public PlanningListAdapter(ArrayList journals, HotelInfoMarker host)
	{
		this.mode = 0;
		this.context = null;
		this.items = journals;
		this.host = host;
	}
	
	// hotels' full-screen filter
	public PlanningListAdapter(ArrayList<ILabelledImage> items, FilterListener context, ArrayList checkedIds)
	{
		this.mode = 1;
		new ArrayList();
		this.items = items;
		this.context = context;
		this.host = checkedIds; // List
	}
	
	// transport legs (mode 2) or itineraries
	public PlanningListAdapter(final Context context, List items, PlaybackControl host, final int mode)
	{
		this.mode = mode;
		this.host = host;
		this.context = context;
		this.items = items;
	}
	
	
	@Override
	public final int getItemViewType(int position)
	{
		int count = 0;
		switch (this.mode) {
				
			case 0: count = super.getItemViewType(position);
				break;
				
			case 1: // hotels' full-screen filter
				count = 0;
				break;
				
			case 2: // transport list
				// Picks the leg layout by position: a lone leg gets 3, the first 1, the last 2,
				// and middle legs 0, so four legs give types 1, 0, 0, 2.
				count = this.getItemCount() == 1 ? 3 :
					position == 0 ? 1 :
						position == this.getItemCount() - 1 ? 2 : 0;
				break;
				
			default:
				count = super.getItemViewType(position);
				break;
		}
		return count;
	}
	
	
	@Override
	public final int getItemCount()
	{
		switch (this.mode) {
				
			case 0:
				{
					return this.items.size();
				}
				
			case 1: // hotels' full-screen filter
				{
					return this.items.size();
				}
				
			case 2: // transport list
				{
					return this.items.size();
				}
				
			default:
				{
					return this.items.size();
				}
		}
	}
	
	
	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup group, int viewType)
	{
		switch (this.mode) {
				
			// planning list
			case 0: {
					return new PlanningDayViewHolder(this,
							ViewInflater.inflate(group, R.layout.planning_day_item_layout_notebook, group, false));
				}
			
			case 1: // hotels' full-screen filter
				{
					return new CheckableItemViewHolder(this,
							ViewInflater.inflate(group, R.layout.map_hotels_filters_full_screen_sub_item, group, false));
				}
				
			case 2: { // transport list
					int layout = -1;
					// The view types from getItemViewType map one-to-one onto the single, first,
					// last and middle leg layouts; 0 falls to the plain layout.
					if (viewType == 3) {
						layout = R.layout.transport_route_leg_item_single;
					} else if (viewType == 1) {
						layout = R.layout.transport_route_leg_item_first;
					} else if (viewType == 2) {
						layout = R.layout.transport_route_leg_item_last;
					} else {
						layout = R.layout.transport_route_leg_item;
					}
					return new TransportLegHolder(this, ViewInflater.inflate(group, layout, group, false));
				}
				
			default:
				{
					return new ItineraryViewHolder(this,
							ViewInflater.inflate(group, R.layout.transport_route_item, group, false));
				}
		}
	}
	
	
	@Override
	public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position)
	{
		switch (this.mode) {
				
			case 0: // planning
				{
					PlanningDayViewHolder pdh = ((PlanningDayViewHolder) viewHolder);
					
					Journal journal = ((Journal) this.items.get(position));
					pdh.journal = (journal);
					// Day numbers are one-based, so the journal at position 0 shows "1".
					pdh.dayNumberText.setText(position + 1 + "");
					pdh.titleText.setText(journal.getTitle());
					break;
				}
				
			case 1: { // hotels' full-screen filter
					CheckableItemViewHolder checkableItemViewHolder = (CheckableItemViewHolder) viewHolder;
					ILabelledImage item = ((ILabelledImage) this.items.get(position));
					AppData appData = AppData.getInstance();
					
					String icon = item.getImg();
					String size = "-mobile";
					String sizeToUse = "-thumb";
					// The thumbnail is found by swapping "-mobile" for "-thumb" in the image name,
					// for example "spa-mobile.png" becomes "spa-thumb.png".
					icon = icon.replace(size, sizeToUse);
					ImageView iconView = checkableItemViewHolder.iconView;
					iconView.setImageDrawable(appData.getImageByName(icon, iconView));
					
					checkableItemViewHolder.titleView.setText(item.getName());
					ArrayList newCheckedIds = (ArrayList) checkableItemViewHolder.adapter.host;
					// The checked background is chosen only when the item's id is in the
					// checked-id list held in host.
					int checkBackground = newCheckedIds.contains(item.getId()) ? R.drawable.ic_background_square_2 : R.drawable.ic_background_square;
					checkableItemViewHolder.checkboxView.setBackgroundResource(checkBackground);
					
					c_2 onClick = new c_2(14, checkableItemViewHolder, item);
					checkableItemViewHolder.itemLayout.setOnClickListener(onClick);
					break;
				}
				
			case 2: // transport list
				{
					TransportLegHolder holder = (TransportLegHolder) viewHolder;
					holder.leg = ((Leg) holder.parent.items.get(position));
					int color = TransportHelper.getModeColor((Context) this.context, holder.leg);
					holder.colorLayout.setBackgroundColor(color);
					
					// set duration
					String durationMsg = MiscUtils.formatDuration(TimeUnit.SECONDS.toMillis((int) holder.leg.getDuration()));
					holder.duration.setText(durationMsg);
					
					// set time
					ZonedDateTime start = Instant.ofEpochMilli(holder.leg.getStartTime()).atZone(ZoneId.systemDefault());
					ZonedDateTime end = Instant.ofEpochMilli(holder.leg.getEndTime()).atZone(ZoneId.systemDefault());
					DateTimeFormatter f = DateTimeFormatter.ofLocalizedTime(FormatStyle.SHORT);
					holder.time.setText(start.format(f) + " - " + end.format(f));
					
					// icons
					ViewGroup cl = holder.iconsLayout;
					// Holders are recycled, so the icon row is emptied before the mode icon,
					// optional route label and optional headsign are added again.
					cl.removeAllViews();
					
					cl.addView(TransportHelper.createModeIcon((Context) this.context, holder.leg.getMode()));
					
					TextView routeLabel = TransportHelper.createRouteLabel((Context) this.context, holder.leg);
					if (routeLabel != null) {
						cl.addView(routeLabel);
					}
					
					TextView tripHeadsignView = null;
					Leg tripHeadsign = holder.leg;
					{
						if (tripHeadsign != null) {
							if (tripHeadsign.getHeadsign() != null) {
								LinearLayout.LayoutParams layoutParams2 = 
										new LinearLayout.LayoutParams(
												LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
								
								// The headsign gets 8-pixel margins on every side and black text,
								// and is added only when the leg reports one.
								layoutParams2.setMargins(8, 8, 8, 8);
								tripHeadsignView = new TextView(AGApplication.appContext);
								String headsign = tripHeadsign.getHeadsign();
								tripHeadsignView.setText(headsign);
								tripHeadsignView.setLayoutParams(layoutParams2);
								tripHeadsignView.setTextColor(((Context) this.context).getResources().getColor(R.color.color_black));
							}
						}
					}
					if (tripHeadsignView != null) {
						cl.addView(tripHeadsignView);
					}
					
					// fill in stops info
					holder.fromStop.setText("");
					holder.toStop.setText("");
					holder.stopsCount.setText("");
					if (!holder.leg.getMode().equals("WALK")) {
						if (holder.leg.getFrom() != null && holder.leg.getFrom().getName() != null) {
							holder.fromStop.setText(holder.leg.getFrom().getName() + "    >");
						}
						
						if (holder.leg.getFrom() != null && holder.leg.getTo() != null) {
							String stops = ((Context) this.context).getResources().getString(R.string.stops) + " "
									+ Math.abs(holder.leg.getTo().getStopSequence() - holder.leg.getFrom().getStopSequence());
							holder.stopsCount.setText(stops);
						}
						
						if (holder.leg.getTo() != null && holder.leg.getTo().getName() != null) {
							holder.toStop.setText(holder.leg.getTo().getName());
						}
					}
					break;
				}
				
			// Any mode other than 0, 1 or 2 binds an itinerary row, wiring its map icon to an
			// ActionClickListener and filling duration and time as for a leg.
			default: { // itineraries
					ItineraryViewHolder holder = (ItineraryViewHolder) viewHolder;
					PlanningListAdapter adapter = holder.adapter;
					holder.itinerary = ((Itinerary) adapter.items.get(position));
					// setup listeners
					holder.mapIconView.setOnClickListener(new ActionClickListener(holder, 0));
					
					// set duration
					String durationMsg = MiscUtils.formatDuration(TimeUnit.SECONDS.toMillis(holder.itinerary.getDuration()));
					holder.durationView.setText(durationMsg);
					
					// set time
					ZonedDateTime start = Instant.ofEpochMilli(holder.itinerary.getStartTime()).atZone(ZoneId.systemDefault());
					ZonedDateTime end = Instant.ofEpochMilli(holder.itinerary.getEndTime()).atZone(ZoneId.systemDefault());
					DateTimeFormatter f = DateTimeFormatter.ofLocalizedTime(FormatStyle.SHORT);
					holder.timeView.setText(start.format(f) + " - " + end.format(f));
					
					// icons
					ViewGroup iconsLayout = holder.iconsLayout;
					iconsLayout.removeAllViews();
					for (int iL = 0; iL < holder.itinerary.getLegs().size(); iL++) {
						Leg leg = holder.itinerary.getLegs().get(iL);
						iconsLayout.addView(TransportHelper.createModeIcon((Context) this.context, leg.getMode()));
						TextView routeLabel = TransportHelper.createRouteLabel((Context) this.context, leg);
						if (routeLabel != null) {
							iconsLayout.addView(routeLabel);
						}
						// An arrow goes between consecutive legs but not after the last, so three
						// legs produce two arrows.
						if (iL < holder.itinerary.getLegs().size() - 1) {
							ImageView arrowIcon = null;
							// Arrows are square, sized from the transport_arrow_icon_size
							// dimension converted to whole pixels.
							int dimension = (int) ((Context) this.context).getResources().getDimension(R.dimen.transport_arrow_icon_size);
							android.widget.LinearLayout.LayoutParams layoutParams2 = 
									new LinearLayout.LayoutParams(dimension, dimension);
							arrowIcon = new ImageView(AGApplication.appContext);
							arrowIcon.setImageResource(R.drawable.ic_keyboard_arrow_right_black_48dp);
							arrowIcon.setLayoutParams(layoutParams2);
							iconsLayout.addView(arrowIcon);
						}
					}
					break;
				}
		}
	}
}
