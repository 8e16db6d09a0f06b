// Stand-in for appcompat's AppCompatSpinner.DropdownPopup under its renamed name (androidx.appcompat.widget.x0_2):
// spinner is the spinner, mAdapter the adapter of the drop-down list.
package androidx.appcompat.widget;

import android.content.Context;
import android.widget.ListAdapter;

public class x0_2 extends ListPopupWindow {
    public final AppCompatSpinner spinner;
    public ListAdapter mAdapter;

    public x0_2(Context context, AppCompatSpinner spinner) {
        super(context);
        this.spinner = spinner;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        mAdapter = adapter;
    }
}
