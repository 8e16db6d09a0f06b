/*
 * Shows notification history as one list whose rows take their type from getGuiViewType. Type 1
 * inflates a header layout, and every other type uses itemLayoutId through NotificationViewHolder.
 * Binding hides the header text, fills type 2 rows with a group title by owner or by month, and
 * fills other rows as cards with owner, title, date and expanded state. The fields have no
 * initializers, so the host must set items, context, calendar, locale, language, viewMode,
 * monthNames, displayMetrics and itemLayoutId before the list binds.
 */
package app.hotel.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyrotia.audioguide.data.hotels.NotificationHistoryData;
import com.vontobelcoaching.guide.R;

import app.log.Logger2;
import views.ViewInflater;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public final class HotelInfoNotificationsHistoryRecyclerAdapter extends RecyclerView.Adapter {
   public Activity context;
   public Calendar calendar;
   public DisplayMetrics displayMetrics;
   public String viewMode;
   public String language;
   public Locale locale;
   public HashMap monthNames;
   public int screenSize;
   public List items;
   public Integer itemLayoutId;

   @Override
   public final int getItemCount() {
      return this.items.size();
   }

   @Override
   public final int getItemViewType(int position) {
      return ((NotificationHistoryData)this.items.get(position)).getGuiViewType();
   }

   @Override
   public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
      NotificationViewHolder holder = (NotificationViewHolder)viewHolder;
      TextView pleaseSelectView = holder.pleaseSelectView;
      View cellCard = holder.cellCard;
      TextView hotelNameView = holder.hotelNameView;
      HotelInfoNotificationsHistoryRecyclerAdapter adapter = holder.adapter;

      try {
         List items = adapter.items;
         String code = adapter.language;
         Calendar cal = adapter.calendar;
         DisplayMetrics metrics = adapter.displayMetrics;
         // The type comes from the item itself, matching the viewType the holder was built with.
         int viewType = ((NotificationHistoryData)items.get(position)).getGuiViewType();
         Context context = adapter.context;

         if (viewType == 1) {
            pleaseSelectView.setText(context.getResources().getString(R.string.push_notifications_header));
            // The header text is set but the row is hidden.
            pleaseSelectView.setVisibility(View.GONE);
            return;
         }

         // Stored so the holder's click handler can build its key from this item.
         holder.notification = (NotificationHistoryData)items.get(position);
         float density = metrics.density;
         // Margins are 18dp, or 12dp when screenSize is 0. At density 2.0 that is 36px or 24px.
         // Only position 0 gets a top margin, so the gaps between cards come from bottom margins
         // alone.
         int margin = (int)(18.0F * density);
         if (adapter.screenSize == 0) {
            margin = (int)(density * 12.0F);
         }

         // LinearLayout params assume the card's parent is a LinearLayout.
         ViewGroup.MarginLayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
         params.setMargins(margin, 0, margin, margin);
         if (position == 0) {
            params.setMargins(margin, margin, margin, margin);
         }

         cellCard.setLayoutParams(params);
         float width = (float)metrics.widthPixels;
         float screenDensity = metrics.density;
         float heightDp = (float)metrics.heightPixels / screenDensity;
         // Narrow cell margin on small screens
         if (width / screenDensity < 340.0F || heightDp < 340.0F) {
            ViewGroup.MarginLayoutParams cellParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            cellParams.setMargins((int)(metrics.density * 6.0F), 0, 0, 0);
            holder.cellLayout.setLayoutParams(cellParams);
         }

         int itemType = ((NotificationHistoryData)items.get(position)).getGuiViewType();
         Locale dateLocale = adapter.locale;
         String grouping = adapter.viewMode;
         TextView dateView = holder.dateView;
         TextView titleView = holder.titleView;
         TextView groupTitleView = holder.groupTitleView;

         // For group titles, a viewMode value other than "ownerId" or "month" leaves the title text
         // unchanged.
         if (itemType == 2) {
            String groupTitle;
            if (grouping.equals("ownerId")) {
               groupTitle = holder.notification.getOwnerInfo();
               groupTitleView.setText(groupTitle);
            } else if (grouping.equals("month")) {
               cal.setTime(new Date(holder.notification.getMonth()));
               // For "ru", the month name comes from monthNames["ru"], indexed by the zero-based
               // Calendar.MONTH (field 2) and followed by Calendar.YEAR (field 1). Other languages
               // format "MMMM yyyy" in the adapter's locale.
               groupTitle = code.equals("ru")
                     ? ((String[])adapter.monthNames.get(code))[cal.get(2)] + " " + cal.get(1)
                     : (new SimpleDateFormat("MMMM yyyy", dateLocale)).format(new Date(holder.notification.getMonth()));
               groupTitleView.setText(groupTitle);
            }

            // Group rows show only the group title; the title and date views are hidden.
            titleView.setVisibility(View.GONE);
            dateView.setVisibility(View.GONE);
            return;
         }

         // The hotel name line is shown only in month grouping.
         hotelNameView.setVisibility(View.GONE);
         if (grouping.equals("month")) {
            hotelNameView.setVisibility(View.VISIBLE);
         }

         hotelNameView.setText(holder.notification.getOwnerInfo());
         hotelNameView.setTypeface(null, Typeface.BOLD);
         cellCard.setBackgroundColor(context.getResources().getColor(R.color.color_path_marker));
         groupTitleView.setVisibility(View.GONE);
         titleView.setText(holder.notification.getTitle());
         // Pattern "d MMM yyyy, E" gives day, short month, year and short weekday in the adapter's
         // locale.
         dateView.setText((new SimpleDateFormat("d MMM yyyy, E", dateLocale)).format(new Date(holder.notification.getUpdated())));
         // Collapsed notifications hide the whole card, and the row's activated state mirrors
         // isExpanded.
         cellCard.setVisibility(!holder.notification.isExpanded() ? View.GONE : View.VISIBLE);
         holder.itemView.setActivated(holder.notification.isExpanded());
      } catch (Exception e) {
         Logger2.logErrorWithCause("HotelInfoNotificationsHistoryRecyclerAdapter", "Exception!", e);
      }
   }

   @Override
   public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View view;
      // Header rows use their own layout; all other types unbox itemLayoutId, which must be set.
      if (viewType == 1) {
         view = ViewInflater.inflate(parent, R.layout.item_city_load_partner_header, parent, false);
      } else {
         LayoutInflater inflater = LayoutInflater.from(parent.getContext());
         view = inflater.inflate(this.itemLayoutId, parent, false);
      }

      return new NotificationViewHolder(this, view, viewType);
   }
}
