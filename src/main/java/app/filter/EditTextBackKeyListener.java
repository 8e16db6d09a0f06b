package app.filter;

import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.cyrotia.audioguide.ui.components.hotels.EditTextDialog;

public final class EditTextBackKeyListener implements View.OnKeyListener {


    public final EditTextDialog dialog;

    public EditTextBackKeyListener(EditTextDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        boolean keyActionUp = event.getAction() == KeyEvent.ACTION_UP;
        // Only the release of the back key is handled. It is consumed only when the dialog is
        // visible and has both a cancel listener and a cancel button.
        if (!keyActionUp || keyCode != KeyEvent.KEYCODE_BACK) return false;
        EditTextDialog dialog = this.dialog;
        if (dialog.getVisibility() == View.VISIBLE) {
            View.OnClickListener onClickListener = dialog.onCancel;
            if (onClickListener != null) {
                Button button = dialog.cancelButton;
                if (button != null) {
                    // The cancel listener runs before reset, so it still sees the dialog's current
                    // state.
                    onClickListener.onClick(button);
                    this.dialog.reset();
                } else
                    return false;
            } else
                return false;
        } else
            return false;
        return true;
    }

}
