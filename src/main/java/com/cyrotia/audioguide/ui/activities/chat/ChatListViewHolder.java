/*
 * Holds the view references for one chat list row and handles clicks on it. The constructor fills
 * only the fields its view type needs: type 1 gets just the select label, type 0 the full room
 * cell, and any other type the cell, title and icon, while the remaining fields stay null. onClick
 * forwards the clicked view and its tag to whichever of ChatStartActivity or ChatRoomsListActivity
 * hosts the list.
 */
package com.cyrotia.audioguide.ui.activities.chat;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.vontobelcoaching.guide.R;

public final class ChatListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
  public LinearLayout arrowLayout;
  public ImageView contourImage;
  public TextView descriptionText;
  public LinearLayout usersLayout;
  public TextView usersCountText;
  public final ChatListAdapter adapter;
  public TextView headerTitle;
  public TextView titleText;
  public CardView cellCard;
  public ImageView arrowImage;
  public TextView pleaseSelectLabel;
  public CardView adminMarkerCard;
  public CardView additionalInfoCard;
  public TextView additionalInfoText;
  public ImageView headerIcon;

  @Override
  public final void onClick(View paramView) {
    // Views without a tag are ignored; ChatListAdapter sets each cell's tag to the entry's label
    // while binding.
    if (paramView == null || paramView.getTag() == null)
      return;
    long currentTime = System.currentTimeMillis();
    ChatListAdapter chatListAdapter = this.adapter;
    // The timestamp lives on the adapter, so a click on any row within 2000 ms of the last
    // accepted one is dropped; clicks at 10000 and 11500 ms, for example, leave only the first.
    long lastClickTime = chatListAdapter.lastClickTime;
    // Ignore repeated clicks within two seconds
    if (currentTime - lastClickTime < 2000L)
      return;
    chatListAdapter.lastClickTime = currentTime;
    Context context = paramView.getContext();
    // The tag is cast to String, so anything stored as a cell tag must be one; a host activity of
    // any other type gets no callback.
    if (context instanceof ChatStartActivity) {
      ((ChatStartActivity)context).onItemClick(paramView, (String)paramView.getTag());
      return;
    }
    if (context instanceof ChatRoomsListActivity) {
      ((ChatRoomsListActivity)context).onItemClick(paramView, (String)paramView.getTag());
      return;
    }
  }

  public ChatListViewHolder(ChatListAdapter adapter, View contentView, int viewType) {
    super(contentView);
    this.adapter = adapter;
    if (viewType == 1) {
      pleaseSelectLabel = contentView.findViewById(R.id.pleaseSelectText);
      return;
    }
    if (viewType == 0) {
      pleaseSelectLabel = null;
      cellCard = contentView.findViewById(R.id.cell);
      contourImage = contentView.findViewById(R.id.cell_red_contour_IV);
      arrowImage = contentView.findViewById(R.id.arrow);
      titleText = contentView.findViewById(R.id.itemTitle);
      descriptionText = contentView.findViewById(R.id.itemDescription);
      LinearLayout linearLayout = contentView.findViewById(R.id.arrow_LL);
      arrowLayout = linearLayout;
      linearLayout = contentView.findViewById(R.id.left_LL);
      linearLayout = contentView.findViewById(R.id.cell_LL);
      additionalInfoCard = contentView.findViewById(R.id.additionalInfoChat_CV);
      additionalInfoText = contentView.findViewById(R.id.additionalInfoChat_TV);
      adminMarkerCard = contentView.findViewById(R.id.iAmAdminMarker_CV);
      usersLayout = contentView.findViewById(R.id.nbrOfUsers_LL);
      ImageView imageView = contentView.findViewById(R.id.nbrOfUsers_IV);
      usersCountText = contentView.findViewById(R.id.nbrOfUsers_TV);
    } else {
      cellCard = contentView.findViewById(R.id.cell);
      headerTitle = contentView.findViewById(R.id.title);
      headerIcon = contentView.findViewById(R.id.icon);
    }
  }
}
