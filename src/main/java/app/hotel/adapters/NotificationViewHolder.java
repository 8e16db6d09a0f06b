/*
 * Holds the views of one notification row. For type 1 it looks up only the header text; for other
 * types it finds the card views and listens for clicks on the card. On click it builds a key
 * "type:ownerId:month:id" from the notification that bind stored and passes it to the history
 * activity. Any other host gets the click with an empty key and must implement ItemClickListener.
 */
package app.hotel.adapters;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.cyrotia.audioguide.data.hotels.NotificationHistoryData;
import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoNotificationsHistoryActivity;
import com.cyrotia.audioguide.ui.activities.hotels.ItemClickListener;
import com.vontobelcoaching.guide.R;

public final class NotificationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
{
   public final HotelInfoNotificationsHistoryRecyclerAdapter adapter;
   public CardView cellCard;
   public LinearLayout cellLayout;
   public TextView dateView;
   public TextView groupTitleView;
   public TextView hotelNameView;
   public NotificationHistoryData notification;
   public TextView pleaseSelectView;
   public TextView titleView;

   public NotificationViewHolder(HotelInfoNotificationsHistoryRecyclerAdapter adapter, View view, int viewType) {
      super(view);
      this.adapter = adapter;
      // Header rows have only pleaseSelectView; their card fields stay null and get no click
      // listener.
      if (viewType == 1) {
         this.pleaseSelectView = (TextView)view.findViewById(R.id.pleaseSelectText);
      } else {
         LinearLayout mainLayout = (LinearLayout)view.findViewById(R.id.mainLL);
         this.cellCard = (CardView)view.findViewById(R.id.cell);
         this.cellLayout = (LinearLayout)view.findViewById(R.id.cellLL);
         this.groupTitleView = (TextView)view.findViewById(R.id.groupTitle);
         this.hotelNameView = (TextView)view.findViewById(R.id.hotelName);
         this.titleView = (TextView)view.findViewById(R.id.notificationTitle);
         this.dateView = (TextView)view.findViewById(R.id.notificationDate);
         this.cellCard.setOnClickListener(this);
      }

   }

   @Override
   public final void onClick(View view) {
      HotelInfoNotificationsHistoryRecyclerAdapter owner = this.adapter;
      // A type 3 item with owner 5, month 0 and id 12 yields the key "3:5:0:12".
      StringBuilder key = new StringBuilder();
      key.append(this.notification.getGuiViewType());
      key.append(":");
      key.append(this.notification.getOwnerId());
      key.append(":");
      key.append(this.notification.getMonth());
      key.append(":");
      key.append(this.notification.getId());
      Activity activity = owner.context;
      // A host that is neither the history activity nor an ItemClickListener causes a
      // ClassCastException here.
      if (activity instanceof HotelInfoNotificationsHistoryActivity) {
         ((HotelInfoNotificationsHistoryActivity)activity).onItemClick(view, key.toString());
      } else {
         ((ItemClickListener)activity).onItemClick(view, "");
      }
   }
}
