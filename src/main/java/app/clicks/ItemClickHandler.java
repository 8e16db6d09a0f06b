/*
 * Handles list item clicks either for an alert dialog or for a spinner's dropdown popup, chosen by
 * kind. Owner and controller are cast to the types the chosen branch expects.
 */
package app.clicks;

import android.view.View;
import android.widget.AdapterView;

public final class ItemClickHandler implements AdapterView.OnItemClickListener {
    public final int kind;
    public final Object owner;
    /**
     * Used only by kind 0, where it supplies the dialog; the default branch ignores it.
     */
    public final Object controller;

    public ItemClickHandler(int kind, Object owner, Object controller) {
        this.kind = kind;
        this.owner = owner;
        this.controller = controller;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        int kind = this.kind;
        Object owner = this.owner;
        switch (kind) {
            case 0:
                AlertParams params = (AlertParams) owner;
                params.onClickListener.onClick(((AlertDialogWrapper) this.controller).dialog, position);
                // The listener runs before the dialog closes, and the dialog stays open when
                // keepOpenOnClick is set.
                if (!params.keepOpenOnClick) {
                    ((AlertDialogWrapper) this.controller).dialog.dismiss();
                    return;
                }
                return;
            default:
                androidx.appcompat.widget.x0_2 popup = (androidx.appcompat.widget.x0_2) owner;
                popup.spinner.setSelection(position);
                // The click is forwarded only if the spinner has a listener, with the adapter's id
                // for that position; the popup closes either way.
                if (popup.spinner.getOnItemClickListener() != null) {
                    popup.spinner.performItemClick(view, position, popup.mAdapter.getItemId(position));
                }
                popup.dismiss();
                return;
        }
    }
}
