/*
 * Lists Wi-Fi contacts in a RecyclerView, one row per contact. Each row shows the title of the POI
 * the contact belongs to, then one line per Wi-Fi network saying whether it reaches the WAN in one
 * step or two. The activity, contacts and poisById fields must be set before binding, because
 * onBindViewHolder reads them directly.
 */
package app.ui;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import util.StringUtils;
import views.ViewInflater;
import com.cyrotia.audioguide.ui.activities.WifiActivity;
import com.cyrotia.model.SPoi;
import com.cyrotia.mtg.model.misc.Language;
import com.cyrotia.mtg.model.mobile.contact.Contact;
import com.cyrotia.mtg.model.mobile.contact.Wifi;
import com.vontobelcoaching.guide.R;
import wifi.WifiInetConn;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class WifiContactAdapter extends RecyclerView.Adapter<LinearItemViewHolder> {
    public WifiActivity activity;
    public ArrayList contacts;
    public Map networksById;
    public Map poisById;
    public HashMap itemsById;
    public Map ticketsById;

    @Override
    public int getItemCount() {
        ArrayList list = this.contacts;
        // A null contact list counts as empty, so the adapter can be attached before any data is
        // set.
        return list == null ? 0 : list.size();
    }

    @Override
    public void onBindViewHolder(LinearItemViewHolder holder, int position) {
        ViewGroup layoutRoot = holder.container;
        // Holders are recycled, so views from an earlier binding are removed before new ones are
        // added.
        layoutRoot.removeAllViews();
        Contact cont = (Contact)this.contacts.get(position);
        SPoi poi = (SPoi)this.poisById.get(cont.getParentId());
        final WifiActivity i = this.activity;
        TextView tv= new TextView(i);
        tv.setLayoutParams(new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT));

        tv.setTextColor(Color.BLACK);
        // A contact whose parent id has no POI in poisById gets the placeholder ???; otherwise the
        // English title is shown.
        tv.setText(poi == null? "???" : SPoi.getTitle(poi, Language.en));
        layoutRoot.addView(tv);


        LinearLayout layoutWifi = new LinearLayout(i);
        layoutWifi.setOrientation(LinearLayout.VERTICAL);
        layoutWifi.setLayoutParams(new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT));

        List<Wifi> lstWifi = cont.getWifis();
        if (lstWifi != null) {
            for (Wifi w : lstWifi) {

                // A network whose connection list is null or empty is one step. Any connection
                // makes it two steps, and each such connection is then validated.
                boolean isOneStep = w.getInetConns() == null || w.getInetConns().size() == 0;
                TextView tvNet= new TextView(i);
                tvNet.setLayoutParams(new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
                tvNet.setTextColor(Color.BLACK);
                tvNet.setText("Network : " + w.getName() + " WAN: " + (isOneStep ? "one step" : "two steps"));
                layoutWifi.addView(tvNet);

                if (isOneStep ) {
                    continue;
                }

                for (WifiInetConn wic : w.getInetConns()) {

                    StringUtils.validate(wic);
                }
            }
        }
        layoutRoot.addView(layoutWifi);
    }

    @Override
    public LinearItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates the record layout and keeps its ticket_item LinearLayout as the container that
        // each binding refills.
        View parentView = ViewInflater.inflate(parent, R.layout.witicket_record, parent, false);
        LinearItemViewHolder holder = new LinearItemViewHolder(parentView);
        holder.container = (LinearLayout) parentView.findViewById(R.id.ticket_item);
        return holder;
    }
}
