/*
 * Binds a dialog list row and, when the dialog has a single user, shows an indicator whose
 * background reflects whether that user is online. The indicator view is looked up once in the
 * constructor and reused on every bind.
 */
package com.stfalcon.chatkit.sample.features.demo.custom.holder.holders.dialogs;

import android.view.View;

import com.stfalcon.chatkit.R;
import com.stfalcon.chatkit.dialogs.DialogsListAdapter;
import com.stfalcon.chatkit.sample.common.data.model.Dialog;
import com.stfalcon.chatkit.sample.common.data.model.User;

public class CustomDialogViewHolder extends DialogsListAdapter.DialogViewHolder<Dialog> {
    private View onlineIndicator;

    public CustomDialogViewHolder(View itemView) {
        super(itemView);
        onlineIndicator = itemView.findViewById(R.id.onlineIndicator);
    }

    @Override
    public void onBind(Dialog dialog) {
        super.onBind(dialog);
        // More than one user means a group dialog, so the indicator is hidden rather than showing
        // any one member's state.
        if (dialog.getUsers().size() > 1) {
            onlineIndicator.setVisibility(View.GONE);
        } else {
            User user = dialog.getUsers().get(0);
            boolean isOnline = user.isOnline();

            // Visibility is set again because a recycled holder may still have the indicator GONE
            // from an earlier group dialog.
            onlineIndicator.setVisibility(View.VISIBLE);
            onlineIndicator.setBackgroundResource(isOnline ? R.drawable.shape_bubble_online : R.drawable.shape_bubble_offline);
        }
    }
}
