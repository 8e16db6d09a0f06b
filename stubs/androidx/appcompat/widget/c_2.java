// Stand-in for a renamed click-listener class (androidx.appcompat.widget.c_2): one listener per kind, each acting
// on the views and data given with it (a, b).
package androidx.appcompat.widget;

import android.app.AlertDialog;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.text.Html;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.ui.activities.WifiActivity;
import com.cyrotia.audioguide.ui.activities.chat.CameraPreviewSurface;
import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoAdvertisementsGridActivity;
import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoHotelNotificationViewActivity;
import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoPOIStaticGridActivity;
import com.cyrotia.audioguide.ui.activities.hotels.PoiBinding;
import com.cyrotia.audioguide.ui.components.FilterViewFast;
import com.cyrotia.audioguide.ui.components.hotels.EditPanelLight;
import com.cyrotia.audioguide.ui.components.hotels.LoadPartnerButtonView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import app.filter.SubFilterPopupMenu;
import app.hotel.adapters.CheckableItemViewHolder;
import app.hotel.adapters.WeatherViewHolder;
import app.prefs.AppPreferences;
import app.transport.FilterToggleListener;
import app.ui.PoiSlidingPanel;
import app.ui.WifiClickListener;

public class c_2 implements View.OnClickListener {
    private final int kind;
    private final Object a;
    private final Object b;

    public c_2(int kind, Object a, Object b) {
        this.kind = kind;
        this.a = a;
        this.b = b;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 2: {
                // A POI image's info text is shown in a dialog.
                new AlertDialog.Builder(view.getContext())
                        .setMessage(Html.fromHtml((String) b, Html.FROM_HTML_MODE_LEGACY))
                        .setPositiveButton(android.R.string.ok, null)
                        .show();
                break;
            }
            case 5:
                // Accepting the providers' terms leads on to the wifi list.
                new WifiClickListener((WifiActivity) a, 9).onClick(view);
                break;
            case 6: {
                // Zoom out one step.
                Camera.Parameters parameters = (Camera.Parameters) b;
                if (parameters.getZoom() > 0) {
                    parameters.setZoom(parameters.getZoom() - 1);
                    ((CameraPreviewSurface) a).camera.setParameters(parameters);
                }
                break;
            }
            case 7:
            case 10: {
                // OK of a sub-filter menu: the ticks become the options' state and the menu closes.
                SubFilterPopupMenu menu = (SubFilterPopupMenu) b;
                List ticks = kind == 10 ? ((HotelInfoPOIStaticGridActivity) a).selectedPois
                        : ((HotelInfoAdvertisementsGridActivity) a).pendingItems;
                for (int i = 0; i < menu.items.size() && ticks != null && i < ticks.size(); i++) {
                    ((app.filter.FilterOption) menu.items.get(i)).expanded = (Boolean) ticks.get(i);
                }
                menu.popup.dismiss();
                break;
            }
            case 8: {
                // Unsubscribe from this owner's push notifications.
                AppPreferences.sInstance.removeEnPushOwner((String) b);
                View layout = ((HotelInfoHotelNotificationViewActivity) a).unsubscribeLayout;
                if (layout != null) {
                    layout.setVisibility(View.GONE);
                }
                break;
            }
            case 9: {
                // Switch between the recorded audio and the spoken text.
                PoiBinding binding = (PoiBinding) a;
                boolean showTts = binding.ttsPlayerView.getVisibility() != View.VISIBLE;
                binding.ttsPlayerView.setVisibility(showTts ? View.VISIBLE : View.GONE);
                binding.audioPlayerView.setVisibility(showTts ? View.GONE : View.VISIBLE);
                break;
            }
            case 12: {
                // The intro video plays in the device's video player.
                String path = (String) b;
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(path.startsWith("/") ? Uri.fromFile(new java.io.File(path)) : Uri.parse(path), "video/*");
                try {
                    view.getContext().startActivity(intent);
                } catch (android.content.ActivityNotFoundException e) {
                    android.util.Log.w("IntroAdapter", "No player for " + path, e);
                }
                break;
            }
            case 14: {
                // A checkable item is ticked or unticked.
                CheckableItemViewHolder holder = (CheckableItemViewHolder) a;
                String id = ((com.cyrotia.mtg.model.mobile.ILabelledImage) b).getId();
                ArrayList checked = (ArrayList) holder.adapter.host;
                if (checked.contains(id)) {
                    checked.remove(id);
                } else {
                    checked.add(id);
                }
                holder.adapter.notifyItemChanged(holder.getAdapterPosition());
                break;
            }
            case 15:
                // The details row acts like the rest of the weather row.
                ((WeatherViewHolder) a).onClick(view);
                break;
            case 16: {
                // Select all sub-tags of the open tag.
                FilterToggleListener listener = (FilterToggleListener) a;
                Map childTagsById = (Map) b;
                AppData.getInstance().getSubTagIndexMap().put(listener.tagIndex.getDictionaryNodeId(), new HashSet(childTagsById.values()));
                if (!AppData.getInstance().getSelectedTags().contains(listener.tagIndex)) {
                    AppData.getInstance().getSelectedTags().add(listener.tagIndex);
                }
                ArrayList checked = (ArrayList) listener.filterView.filterDataSource.host;
                checked.clear();
                checked.addAll(childTagsById.keySet());
                listener.filterView.filterDataSource.notifyDataSetChanged();
                FilterViewFast.refreshSelectedIndicator(listener.filterView, listener.tagIndex);
                break;
            }
            case 17: {
                // The cross of a selected-tag chip removes that tag from the filter.
                FilterViewFast filterView = (FilterViewFast) a;
                AppData.getInstance().getSelectedTags().remove(b);
                filterView.refreshSelectedTagChips();
                filterView.scheduleFilter();
                break;
            }
            case 18: {
                // The note panel's tick closes the panel and the keyboard.
                EditPanelLight panel = (EditPanelLight) a;
                ((InputMethodManager) panel.getContext().getSystemService(android.content.Context.INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(panel.getWindowToken(), 0);
                panel.setVisibility(View.GONE);
                break;
            }
            case 19: {
                // The partner button opens the partner's page.
                String url = ((Map<String, String>) b).get("mgc");
                if (url != null) {
                    ((LoadPartnerButtonView) a).getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
                break;
            }
            default:
                break;
        }
    }
}
