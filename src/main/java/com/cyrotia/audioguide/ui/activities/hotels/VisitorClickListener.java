/*
 * Handles two buttons on the visitor list. Mode 0 registers a visit for the checked visitors: with
 * none checked it shows a hint toast, with a known footprint QR it registers directly, and
 * otherwise it opens the QR scanner for a result. Any other mode opens VisitorEditActivity with a
 * null visitorId.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.cyrotia.audioguide.data.footprint.FootprintHelper;
import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.vontobelcoaching.guide.R;

import java.util.ArrayList;

public final class VisitorClickListener implements View.OnClickListener {
    public final int mode;
    public final MyVisitorsActivity activity;

    public VisitorClickListener(MyVisitorsActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (mode != 0) {
            Intent intent = new Intent(this.activity, VisitorEditActivity.class);
            Bundle bundle = new Bundle();
            // The id extra is put explicitly as null, so the editor receives the key with no
            // visitor id.
            bundle.putString("visitorId", null);
            intent.putExtras(bundle);
            this.activity.startActivity(intent);
            return;
        }
        ArrayList checkedVisitors = MyVisitorsActivity.getCheckedVisitors();
        if (checkedVisitors.isEmpty()) {
            AGActionBarActivity.showToast(this.activity.getString(R.string.select_visitor_tip));
        } else if (FootprintHelper.getFootprintQR() != null) {
            this.activity.registerVisit(checkedVisitors);
        } else {
            // The scan result comes back through onActivityResult, which must check request code
            // 111.
            this.activity.startActivityForResult(new Intent(this.activity, HotelInfoQRScanActivity.class), 111);
        }
    }
}
