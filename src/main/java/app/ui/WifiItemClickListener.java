/*
 * Click handler for Wi-Fi contact rows that finds the clicked row's data map in the adapter, keyed
 * by the clicked view.
 */
package app.ui;

import android.view.View;

import com.cyrotia.audioguide.ui.activities.WifiActivity;
import com.cyrotia.mtg.model.mobile.contact.Contact;
import com.cyrotia.mtg.model.mobile.contact.Wifi;

import util.StringUtils;
import java.util.Objects;

import java.util.Map;

public final class WifiItemClickListener implements View.OnClickListener {
    public final WifiContactAdapter adapter;

    public WifiItemClickListener(WifiContactAdapter adapter, WifiActivity activity) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        Objects.toString(v);
        WifiContactAdapter adapter = this.adapter;
        adapter.getClass();
        // A view with no registered entry is ignored.
        Map entry = (Map) (adapter.itemsById.get(v));
        if (entry == null) {
            return;
        }

        // The entry's wifi and contact values are read with casts, so a value of another type
        // throws ClassCastException.
        Wifi wifi = (Wifi) entry.get("wifi");
        StringUtils.checkCast(entry.get("wifiConnRel"));
        StringUtils.checkCast(entry.get("provider"));
        StringUtils.checkCast(entry.get("wifiConn"));

        ((Contact) entry.get("contact")).getParentId();
        wifi.getId();

        throw null;
    }
}
