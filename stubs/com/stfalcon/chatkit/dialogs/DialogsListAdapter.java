// Stand-in for chatkit's DialogsListAdapter: the view holder of one dialog row.
package com.stfalcon.chatkit.dialogs;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.stfalcon.chatkit.R;
import com.stfalcon.chatkit.commons.models.IDialog;

public class DialogsListAdapter {

    public static class DialogViewHolder<DIALOG extends IDialog> extends RecyclerView.ViewHolder {
        protected final TextView tvName;

        public DialogViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.dialogName);
        }

        /**
         * Binds only the name; chatkit's holder also binds avatar, date, last message.
         */
        public void onBind(DIALOG dialog) {
            if (tvName != null) {
                tvName.setText(dialog.getDialogName());
            }
        }
    }
}
