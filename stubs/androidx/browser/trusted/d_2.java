// Stand-in for a renamed comparator class (androidx.browser.trusted.d_2): kind 6 orders partner history by load
// time (oldest first), kind 7 orders labelled items by name.
package androidx.browser.trusted;

import com.cyrotia.audioguide.data.hotels.PartnerHistoryData;
import com.cyrotia.mtg.model.mobile.ILabelledImage;

import java.util.Comparator;

public class d_2 implements Comparator<Object> {
    private final int kind;

    public d_2(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(Object first, Object second) {
        if (kind == 6) {
            return Long.compare(((PartnerHistoryData) first).getHotelLoadDate(), ((PartnerHistoryData) second).getHotelLoadDate());
        }
        String a = ((ILabelledImage) first).getName();
        String b = ((ILabelledImage) second).getName();
        return String.CASE_INSENSITIVE_ORDER.compare(a == null ? "" : a, b == null ? "" : b);
    }
}
