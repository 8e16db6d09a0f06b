package app.hotel.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyrotia.audioguide.data.sqllite.PushHistoryDB;
import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoEntry;
import com.cyrotia.audioguide.ui.activities.hotels.HotelMultiClickListener;
import com.cyrotia.audioguide.ui.activities.hotels.ItemClickListener;
import com.vontobelcoaching.guide.R;

import app.log.Logger2;
import app.util2.MiscUtils;
import views.ViewInflater;
import strings.StringConcat;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The fields are public and set from outside. items, context and imageCacheDir must all be set before
 * the first bind.
 */
public final class PillsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
	public List items;
	public Context context;
	public String imageCacheDir;
	public ItemClickListener listener;
	public static final PushHistoryDB pushHistory = PushHistoryDB.getInstance();
	private int baseBottomMargin;
	
	
	@Override
	public final int getItemCount()
	{
		return this.items.size();
	}
	
	
	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		PillViewHolder viewHolder = new PillViewHolder(this, ViewInflater.inflate(parent, R.layout.pill_item, parent, false));
		ViewGroup.LayoutParams createdParams = viewHolder.cellView.getLayoutParams();
		if (createdParams instanceof ViewGroup.MarginLayoutParams) {
			baseBottomMargin = ((ViewGroup.MarginLayoutParams) createdParams).bottomMargin;
		}
		return viewHolder;
	}
	
	
	@Override
	public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position)
	{
		PillViewHolder pillViewHolder = (PillViewHolder) viewHolder;
		PillsAdapter owner = pillViewHolder.adapter;
		pillViewHolder.pill = (HotelInfoEntry) owner.items.get(position);
		View activeView = pillViewHolder.activeView;
		boolean pillSelected;
		// The active marker is reset on each bind and shown only when the pill is not selected.
		activeView.setVisibility(View.GONE);
		pillSelected = pillViewHolder.pill.selected;
		if (!pillSelected) {
			activeView.setVisibility(View.VISIBLE);
		}
		
		// add bottom margin to the last item
		int index = pillViewHolder.adapter.items.size() - 1;
		View cellView = pillViewHolder.cellView;
		// Only the last row gets a bottom margin, and 200 is in pixels.
		if (position == index) {
			ViewGroup.LayoutParams layoutParams = cellView.getLayoutParams();
			if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
				((ViewGroup.MarginLayoutParams) layoutParams).bottomMargin = 200;
				cellView.requestLayout();
			}
		} else {
			ViewGroup.LayoutParams layoutParams = cellView.getLayoutParams();
			if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
				((ViewGroup.MarginLayoutParams) layoutParams).bottomMargin = baseBottomMargin;
				cellView.requestLayout();
			}
		}
		String note = pillViewHolder.pill.note;
		Context context = this.context;
		TextView nameView = pillViewHolder.nameView;
		String text = null;
		// A null or empty note shows the placeholder text in italics. A named pill uses
		// normal style, and both are grey.
		if (note != null && (note.isEmpty() ^ true)) {
			nameView.setTextColor(context.getResources().getColor(R.color.color_grey));
			nameView.setTypeface(null, Typeface.NORMAL);
			text = pillViewHolder.pill.note;
		} else {
			nameView.setTextColor(context.getResources().getColor(R.color.color_grey));
			nameView.setTypeface(null, Typeface.ITALIC);
			text = context.getResources().getString(R.string.pills_not_named);
		}
		nameView.setText(text);
		
		// load photo
		ImageView photoView = pillViewHolder.photoView;
		photoView.setVisibility(View.GONE);
		String subtitle = pillViewHolder.pill.subtitle;
		if (subtitle != null) {
			InputStream stream = null;
			try {
				// Only the part after the last "/" is kept and looked up in imageCacheDir, so
				// "a/b/c.jpg" opens imageCacheDir + "/c.jpg". If loading fails the photo stays hidden,
				// and the stream is always closed.
				String[] parts = subtitle.split("/");
				subtitle = parts[parts.length - 1];
				stream = new FileInputStream(owner.imageCacheDir + "/" + subtitle);
				photoView.setImageDrawable(MiscUtils.loadDrawable(pillViewHolder.pill.subtitle, stream, 0, 0));
				photoView.setVisibility(View.VISIBLE);
			} catch (Exception e) {
				Logger2.logErrorWithCause("PillsRecyclerAdapter", "Exception!!!", e);
			} finally {
				if (stream != null) {
					try {
						stream.close();
					} catch (IOException e) {
					}
				}
			}
		}
		
		HotelInfoEntry pill2 = pillViewHolder.pill;
		// Items are joined with ", " and no trailing separator, so ["9:00", "21:00"] gives "9:00,
		// 21:00". An empty list clears timesView.
		if (!pill2.items.isEmpty()) {
			int counter = 0;
			String line = "";
			for (String data : (ArrayList<String>) pillViewHolder.pill.items) {
				counter++;
				if (counter == pillViewHolder.pill.items.size()) {
					line = StringConcat.concat(line, data);
				} else {
					line = StringConcat.concat3(line, data, ", ");
				}
			}
			pillViewHolder.timesView.setText(line);
		} else {
			pillViewHolder.timesView.setText("");
		}
		
		// click listeners
		// deletion icon
		HotelMultiClickListener listener = new HotelMultiClickListener(position, 3, pillViewHolder);
		pillViewHolder.deleteView.setOnClickListener(listener);
		cellView.setOnClickListener(pillViewHolder);
	}
}
