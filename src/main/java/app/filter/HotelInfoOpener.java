/*
 * Opens an information screen for a clicked attachment row. It builds an extras map from the
 * stored entity id, the clicked item's position string and the name of the matching NamedList. It
 * then asks the hosting AGActionBarActivity, taken from the attachments view's context, to open
 * the hotel information activity with those extras.
 */
package app.filter;

import android.view.View;

import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.cyrotia.audioguide.ui.activities.hotels.ItemClickListener;
import com.cyrotia.audioguide.ui.components.hotels.PdfAttachmentsView;
import com.cyrotia.mtg.model.misc.NamedList;

import java.util.HashMap;
import java.util.List;

public final class HotelInfoOpener implements ItemClickListener {
    public final PdfAttachmentsView attachmentsView;

    public final boolean usePoiId;
    public final String entityId;
    public final List namedItems;

    public HotelInfoOpener(PdfAttachmentsView attachmentsView, String entityId, List namedItems) {
        this.attachmentsView = attachmentsView;
        // The constructor always sets this to true, so the id is sent under the key poiId.
        this.usePoiId = true;
        this.entityId = entityId;
        this.namedItems = namedItems;
    }

    @Override
    public final void onItemClick(View view, String pdfFilePath) {
        HashMap extras = new HashMap<>();
        extras.put(usePoiId ? "poiId" : "nodeId", this.entityId);
        extras.put("documentNumber", pdfFilePath);
        NamedList item = (NamedList) namedItems.get(
                Integer.parseInt(pdfFilePath));
        extras.put("activityTitle", item.getName());
        ((AGActionBarActivity) attachmentsView.context).openActivityNode(
                ".hotels.HotelInfoInformationActivity", extras);
    }
}
