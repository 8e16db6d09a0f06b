// Stand-in for chatkit's MessagesList: a RecyclerView that shows a MessagesListAdapter bottom-up.
package com.stfalcon.chatkit.messages;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class MessagesList extends RecyclerView {

    public MessagesList(Context context, AttributeSet attrs) {
        // Ignores style attributes; chatkit's list reads them and styles the adapter.
        super(context, attrs);
    }

    public void setAdapter(MessagesListAdapter<?> adapter) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, true);
        setLayoutManager(layoutManager);
        adapter.attach(this, layoutManager);
        super.setAdapter(adapter);
    }
}
