/*
 * Shows a list of partner history entries, made of a header row and partner rows, laid out by each
 * entry's GUI view type. Construction fixes the image cache directory, the online state and the
 * logged-in partner id from preferences. Binding then requests each row's picture from its cached
 * file and decides which buttons and markers show by comparing the entry id with ids from
 * preferences. An exception during binding is logged and leaves the row with whatever was set
 * before it.
 */
package app.hotel.adapters;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.b_2;
import com.bumptech.glide.k_2;
import app.log.Logger2;
import app.prefs.AppPreferences;
import text.StringUtils;
import app.ui.ZoomState;
import app.util2.MiscUtils;
import views.ViewInflater;
import com.cyrotia.audioguide.data.hotels.PartnerHistoryData;
import com.cyrotia.audioguide.ui.activities.chat.ImageLoadCallback2;
import com.vontobelcoaching.guide.R;
import environment.NetworkUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class PartnerHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public long updatedAt;
    public final Activity activity;
    /**
     * Raw list of PartnerHistoryData; the same index is used for view type, counting and binding.
     */
    public final List items;
    /**
     * Layout for rows whose view type is neither 1 nor 2.
     */
    public final Integer layoutId;
    public final ZoomState callback;
    public final int columns;
    /**
     * The cache directory followed by the separator and "RESTImageCache"; the directory is created
     * in the constructor so bound rows can point at files inside it.
     */
    public final String imageCacheDir;
    public final boolean loggedIn;
    public final String partnerId;

    public PartnerHistoryAdapter(Activity activity, ArrayList objects, ZoomState callback, int columns) {
        this.activity = activity;
        this.items = objects;
        this.layoutId = R.layout.item_history_partner;
        this.callback = callback;
        this.columns = columns;
        this.imageCacheDir = StringUtils.joinPath(new StringBuilder().append(NetworkUtils.getCacheDir()), File.separator, "RESTImageCache");
        MiscUtils.ensureDirectory(this.imageCacheDir);
        // Read once per adapter and kept in a final field, so later connectivity changes do not
        // reach it.
        this.loggedIn = NetworkUtils.isOnline();
        // Defaults to null when the preference is missing, and then no row matches the logged-in
        // partner.
        this.partnerId = ((SharedPreferences) AppPreferences.sInstance.source).getString("backoffice_login_partner_id", null);
    }

    @Override
    public int getItemViewType(int position) {
        return ((PartnerHistoryData) items.get(position)).getGuiViewType();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout;
        View view;
        // Type 1 inflates the header layout and type 2 the fdp layout; any other type, 0 included,
        // inflates layoutId through LayoutInflater.
        if (viewType == 1) {
            layout = R.layout.item_city_load_partner_header;
            view = ViewInflater.inflate(parent, layout, parent, false);
        } else if (viewType != 2) {
            LayoutInflater from = LayoutInflater.from(parent.getContext());
            view = from.inflate(this.layoutId, parent, false);
        } else {
            layout = R.layout.item_history_partner_fdp;
            view = ViewInflater.inflate(parent, layout, parent, false);
        }

        // The view type goes to the holder so it can look up the views of the layout that was
        // inflated.
        return new PartnerHistoryHolder(this, view, viewType, this.callback);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final PartnerHistoryHolder holder = (PartnerHistoryHolder)viewHolder;

        try {
            // holder.adapter is the adapter that created the holder, so this reads the same list;
            // null entries are skipped and leave the row as it was.
            PartnerHistoryData historyPartner = (PartnerHistoryData) holder.adapter.items.get(position);
            if (historyPartner != null) {
                if (historyPartner.getGuiViewType() == 1) {
                    // Header rows only receive the header string.
                    holder.pleaseSelectText.setText(holder.adapter.activity.getResources().getString(R.string.coop_partners_history_header));
                } else {
                    // Clearing the resource, drawable and URI stops a recycled row from showing
                    // the previous partner's picture while the new load runs.
                    holder.picture.setImageResource(0);
                    holder.picture.setImageDrawable(null);
                    holder.picture.setImageURI(null);

                    String sep = File.separator;
                    // The remote URL is the content base, a separator and the hotel image path,
                    // passed through the server setting helper. A URL ending in "/img/a.jpg" gives
                    // the cached name "a.jpg", so the request points at imageCacheDir/a.jpg.
                    final String url = com.cyrotia.utils.hotels.GuideServerSetting.url("https://content-host.example/pub" + sep + historyPartner.getHotelImage());
                    // Cut cached file name from url
                    String cachedFileName = url.substring(url.lastIndexOf("/") + 1);
                    // Cached copy of the image
                    Uri cachedUri = Uri.fromFile(new File(holder.adapter.imageCacheDir + sep + cachedFileName));

                    // The request model is the local cache URI, not the remote URL; the listener
                    // is handed the holder, the remote URL and the file name alongside it.
                    k_2 request = b_2.with(holder.adapter.activity).as(Drawable.class);
                    request.model = cachedUri;
                    request.isModelSet = true;
                    ImageLoadCallback2 loadCallback = new ImageLoadCallback2(holder, url, cachedFileName);
                    // The listener list is replaced, so this callback is the only listener on the
                    // request.
                    request.requestListeners = null;
                    (request.requestListeners = new ArrayList<>()).add(loadCallback);
                    // submit() is given no target view here, so the image never goes into a view
                    // directly from this line.
                    request.submit();
                    View cell = holder.cell;
                    if (cell != null) {
                        // Either cell may be absent from a layout, hence the null checks; each
                        // present cell carries the partner id as its tag.
                        cell.setTag(historyPartner.getId());
                    }

                    View cell2 = holder.cell2;
                    if (cell2 != null) {
                        cell2.setTag(historyPartner.getId());
                    }

                    String countryName = historyPartner.getCountryName();
                    String cityName = historyPartner.getCityName();
                    // A country without a city shows the country alone, and neither shows empty
                    // text.
                    if (countryName != null && cityName != null) {
                        // For example, "France" and "Lyon" show as "France, Lyon".
                        String countryAndCity = countryName + ", " + cityName;
                        holder.countryAndCityTitles.setText(countryAndCity);
                    } else if (cityName != null) {
                        holder.countryAndCityTitles.setText(cityName);
                    } else {
                        holder.countryAndCityTitles.setText(countryName != null ? countryName : "");
                    }

                    // A null title shows as empty text, so the buttons below are always
                    // set.
                    holder.partnerTitle.setText(historyPartner.getTitle() != null ? historyPartner.getTitle().trim() : "");
                    // Both buttons start hidden on every
                    // bind.
                    holder.deleteOfflineButton.setVisibility(View.GONE);
                    if (holder.removePartnerButton != null) {
                        holder.removePartnerButton.setVisibility(View.GONE);
                    }

                    String loginPartnerId;
                    // A loaded entry gets the delete-offline button, tagged with its id. Otherwise
                    // the remove button shows only if the layout has it and the entry is not the
                    // first downloaded partner, not the current hotel id and not the logged-in
                    // partner. With hotel id "7" and entry id "7", the button stays hidden.
                    if (historyPartner.isLoaded()) {
                        holder.deleteOfflineButton.setVisibility(View.VISIBLE);
                        holder.deleteOfflineButton.setTag(historyPartner.getId());
                    } else {
                        if (!historyPartner.getId().equals(AppPreferences.sInstance.getFirstDownloadPartner())) {
                            String currentPartnerId = AppPreferences.sInstance.getHotelId();
                            if (holder.removePartnerButton != null && (currentPartnerId == null || !currentPartnerId.equals(historyPartner.getId()))) {
                                loginPartnerId = holder.adapter.partnerId;
                                if (loginPartnerId == null || !loginPartnerId.equals(historyPartner.getId())) {
                                    holder.removePartnerButton.setVisibility(View.VISIBLE);
                                    holder.removePartnerButton.setTag(historyPartner.getId());
                                }
                            }
                        }
                    }

                    // Reset on each bind, then shown only if the entry id is in the push owners
                    // set from preferences.
                    holder.subscribeForNewsReminder.setVisibility(View.GONE);
                    if (AppPreferences.sInstance.getEnPushOwners().contains(historyPartner.getId())) {
                        holder.subscribeForNewsReminder.setVisibility(View.VISIBLE);
                    }

                    View adminMarker = holder.adminMarker;
                    if (adminMarker != null) {
                        adminMarker.setVisibility(View.GONE);
                        loginPartnerId = holder.adapter.partnerId;
                        // The marker shows only for the entry whose id equals the logged-in
                        // partner id; a null partnerId hides it on every row.
                        if (loginPartnerId != null && loginPartnerId.equals(historyPartner.id)) {
                            holder.adminMarker.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // The exception is swallowed so one bad entry does not break the rest of the list.
            Logger2.logErrorWithCause("BeaconActivity", "Exception!!!", e);
        }
    }
}
