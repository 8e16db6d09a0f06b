/*
 * RecyclerView adapter over a list of Wi-Fi records, whose rows are inflated from the wifi_record
 * layout into LabelViewHolders.
 */
package app.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vontobelcoaching.guide.R;

import util.StringUtils;
import views.ViewInflater;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class WifiRecordAdapter extends RecyclerView.Adapter {
    public List items;
    public Map infoMap;
    public HashMap wifiMap;
    public HashMap contactMap;
    public HashMap connectionMap;

    @Override
    public int getItemCount() {
        List list = this.items;
        // A null list counts as empty, so the adapter can be attached before items are set.
        return list == null ? 0 : list.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        StringUtils.checkCast(this.items.get(position));
        throw null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = ViewInflater.inflate(parent, R.layout.wifi_record, parent, false);
        LabelViewHolder holder = new LabelViewHolder(view);
        // Each new holder keeps the row's wirec_txt text view as its label for binding.
        holder.label = (TextView) view.findViewById(R.id.wirec_txt);
        Button bConnect = (Button) view.findViewById(R.id.wirec_connect);
        Button bConnectSMS = (Button) view.findViewById(R.id.wirec_connectsms);
        Button bConnectTic = (Button) view.findViewById(R.id.wirec_connecttic);
        Button bTest = (Button) view.findViewById(R.id.wirec_test);

        return holder;
    }
}
