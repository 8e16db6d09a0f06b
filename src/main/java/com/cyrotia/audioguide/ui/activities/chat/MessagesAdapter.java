/*
 * Feeds the history list: each entry of messages becomes one card row bound by MessageViewHolder.
 * Entries whose id is next or prev show only a page arrow. The constructor indexes the messages by
 * id so a tapped card, tagged with its id, maps back to its message, and it reads the hotel count
 * once from the chat database. onCreateViewHolder records the card's default color and elevation.
 * onBindViewHolder restores those on regular rows after arrow rows have made the card transparent
 * and flat.
 */
package com.cyrotia.audioguide.ui.activities.chat;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.stfalcon.chatkit.sample.utils.FormatUtils;
import com.vontobelcoaching.guide.R;

import app.log.Logger2;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public final class MessagesAdapter extends RecyclerView.Adapter {

    public static final String TAG = "MessagesHistoryActivity";

    /**
     * If two messages share an id, the later one in the list wins, since each put overwrites the
     * earlier entry.
     */
    public HashMap messagesById;
    public final List messages;
    public final int marginType;
    /**
     * Row dates read day.month.year hour:minute in 24-hour time.
     */
    public final java.text.SimpleDateFormat dateFormat = new java.text.SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.GERMAN);
    public final Activity hostActivity;
    public final Integer layoutRes;
    public final DisplayMetrics displayMetrics;
    public final MessagesHistoryActivity historyActivity;
    /**
     * If there is more than one hotel, each row's chat label gets the hotel name.
     */
    public final int hotelsCount;
    /**
     * Milliseconds of the last accepted row tap, starting at 0; MessageViewHolder reads and
     * updates it to drop taps less than 2 seconds apart.
     */
    public long lastClickTime;
    private ColorStateList defaultCardColor;
    private float defaultCardElevation;

    public MessagesAdapter(MessagesHistoryActivity historyActivity, Activity activity,
                           ArrayList messages, int marginType) {
        this.historyActivity = historyActivity;
        this.hostActivity = activity;
        this.messages = messages;
        this.layoutRes = R.layout.item_chat_message_history;
        Resources resources = activity.getResources();
        this.displayMetrics = resources.getDisplayMetrics();
        this.marginType = marginType;
        this.hotelsCount = MessagesHistoryActivity.chatDb.getHotelsNbr();
        if (messagesById == null) {
            messagesById = new HashMap();
        }
        messagesById.clear();
        for (Object msg : messages) {
            messagesById.put(((ChatMessage)msg).getId(), msg);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(this.layoutRes, parent, false);
        MessageViewHolder holder = new MessageViewHolder(this, view);
        // Only the first holder supplies the defaults, taken before any bind has changed its card.
        if (defaultCardColor == null) {
            defaultCardColor = holder.cell.getCardBackgroundColor();
            defaultCardElevation = holder.cell.getCardElevation();
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final MessageViewHolder viewHolder = ((MessageViewHolder) holder);
        try {

            final ChatMessage message = (ChatMessage) messages.get(position);
            // These resets come first because a recycled holder may still carry the state of an
            // arrow row or a text row.
            viewHolder.cell.setClickable(true);
            viewHolder.cell.setFocusable(true);
            // MessageViewHolder.onClick reads this tag to tell arrows from messages and to find
            // the message.
            viewHolder.cell.setTag(message.getId());
            viewHolder.arrowUpLayout.setVisibility(View.GONE);
            viewHolder.arrowDownLayout.setVisibility(View.GONE);

            // "next" row: only the down arrow
            if (message.getId().equals("next")) {
                viewHolder.cellLayout.setVisibility(View.GONE);
                viewHolder.arrowDownLayout.setVisibility(View.VISIBLE);
                // The early return skips margins, date, content and chat name for arrow rows.
                viewHolder.cell.setCardBackgroundColor(hostActivity.getResources().getColor(R.color.color_transparent));
                viewHolder.cell.setCardElevation(0);
                viewHolder.cell.setOnClickListener(viewHolder);
                return;
            }
            // "prev" row: only the up arrow
            if (message.getId().equals("prev")) {
                viewHolder.cellLayout.setVisibility(View.GONE);
                viewHolder.arrowUpLayout.setVisibility(View.VISIBLE);
                viewHolder.cell.setCardBackgroundColor(hostActivity.getResources().getColor(R.color.color_transparent));
                viewHolder.cell.setCardElevation(0);
                viewHolder.cell.setOnClickListener(viewHolder);
                return;
            }

            viewHolder.cellLayout.setVisibility(View.VISIBLE);
            viewHolder.cell.setCardBackgroundColor(defaultCardColor);
            viewHolder.cell.setCardElevation(defaultCardElevation);

            // margin style
            ViewGroup.LayoutParams parms = viewHolder.cell.getLayoutParams();
            float marginDpBottom = 0, marginDpTop;
            // Bottom margin in dp by marginType: 0 gives 8, 1 gives 28, 2 gives 34, anything else
            // 0. The margin is scaled by density, so type 1 at density 2.0 gives 56 px. Only the
            // first row also gets the same top margin.
            if (marginType == 0) {
                marginDpBottom = 8;
            } else if (marginType == 1) {
                marginDpBottom = 28;
            } else if (marginType == 2) {
                marginDpBottom = 34;
            }
            ((ViewGroup.MarginLayoutParams) parms).bottomMargin = (int) (marginDpBottom * displayMetrics.density);
            if (position == 0) {
                marginDpTop = marginDpBottom;
                ((ViewGroup.MarginLayoutParams) parms).topMargin = (int) (marginDpTop * displayMetrics.density);
            } else {
                ((ViewGroup.MarginLayoutParams) parms).topMargin = 0;
            }
            viewHolder.cell.requestLayout();

            // get message Date
            Date msgDate = message.getCreatedAt();
            viewHolder.dateText.setText(dateFormat.format(msgDate));
            // All content sections are hidden first, then one branch below shows the part that
            // matches the message type.
            viewHolder.messageText.setVisibility(View.GONE);
            viewHolder.typeText.setVisibility(View.GONE);
            viewHolder.wrapper.setVisibility(View.GONE);
            viewHolder.audioLayout.setVisibility(View.GONE);
            viewHolder.videoLayout.setVisibility(View.GONE);
            viewHolder.photoIcon.setVisibility(View.GONE);
            viewHolder.divider.setVisibility(View.GONE);

            // show audio
            if (message.getVoice() != null) {
                viewHolder.wrapper.setVisibility(View.VISIBLE);
                viewHolder.audioLayout.setVisibility(View.VISIBLE);
                viewHolder.audioDurationText.setText(FormatUtils.getDurationString(message.getVoice().getDuration()));
                viewHolder.cell.setOnClickListener(viewHolder);
            // show video
            } else if (message.getVideo() != null) {
                viewHolder.wrapper.setVisibility(View.VISIBLE);
                viewHolder.videoLayout.setVisibility(View.VISIBLE);
                viewHolder.videoDurationText.setText(FormatUtils.getSizeStringInMb(message.getVideo().getDuration()));
                viewHolder.cell.setOnClickListener(viewHolder);
            // show photo
            } else if (message.getImageUrl() != null) {
                viewHolder.wrapper.setVisibility(View.VISIBLE);
                viewHolder.photoIcon.setVisibility(View.VISIBLE);
                viewHolder.cell.setOnClickListener(viewHolder);
            // show text
            } else {
                viewHolder.typeText.setVisibility(View.VISIBLE);
                viewHolder.typeText.setText("TEXT");
                viewHolder.divider.setVisibility(View.VISIBLE);
                viewHolder.messageText.setVisibility(View.VISIBLE);
                viewHolder.messageText.setText(message.getText());
                // Only text rows are made unclickable; this overrides the clickable flag set at
                // the top of the bind.
                viewHolder.cell.setClickable(false);
                viewHolder.cell.setFocusable(false);
            }

            // show chat name
            ChatItem chatItem = message.chatItem;
            String chatName = hostActivity.getResources().getString(R.string.chat) + ": ";
            // The label is the chat string plus a colon, then the hotel name and a dash if there
            // is more than one hotel, then the chat title. The hotel is looked up by the chat
            // item's imageUrl.
            if (hotelsCount > 1) {
                chatName += MessagesHistoryActivity.chatDb.getChatHotelById(chatItem.imageUrl).name + " - ";
            }
            chatName += chatItem.title;
            viewHolder.chatNameText.setText(chatName);

        } catch (Exception e) {
            // Any failure, such as a row without a chat item, is logged and leaves the row partly
            // bound instead of crashing the list.
            Logger2.logErrorWithCause(TAG, "Exception!!!", e);
        }

    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public int getItemViewType(int position) {
        ChatMessage message = (ChatMessage) messages.get(position);
        // Every row uses view type 0, so one layout serves both message rows and arrow rows.
        return 0;
    }
}
