package actions;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyrotia.audioguide.data.couch.UserDb;
import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoPOICommentsGridActivity;
import com.vontobelcoaching.guide.R;

/**
 * The "yes" button of a confirm dialog; kind 6 deletes the comment whose grid cell holds the
 * tapped view (owner the comments grid) and reloads the grid.
 */
public final class DialogButtonAction implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object owner;
    public final View view;

    public DialogButtonAction(int kind, Object owner, View view) {
        this.kind = kind;
        this.owner = owner;
        this.view = view;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (kind != 6) {
            return;
        }
        HotelInfoPOICommentsGridActivity activity = (HotelInfoPOICommentsGridActivity) owner;
        String[] deleted = null;
        String poiId = findPoiId(view);
        if (poiId != null && UserDb.getInstance(null) != null) {
            deleted = UserDb.getInstance(null).setCommentAsUserDeleted(Long.parseLong(poiId), activity.destinationId);
        }
        // A success result has three entries, the first the comment's day.
        if (deleted == null || deleted.length != 3 || deleted[0] == null || deleted[0].isEmpty()) {
            AGActionBarActivity.showToast(activity.getString(R.string.failed_delete_comment));
            return;
        }
        AGActionBarActivity.showToast(activity.getString(R.string.complete_delete_comment));
        activity.loadItems();
    }

    /** The comment id shown in the "poiId" text view beside the tapped view ("id - n" keeps id). */
    private static String findPoiId(View tapped) {
        try {
            ViewGroup cell = (ViewGroup) tapped.getParent().getParent();
            for (int i = 0; i < cell.getChildCount(); i++) {
                View child = cell.getChildAt(i);
                if (child instanceof TextView && child.toString().contains("poiId")) {
                    String text = ((TextView) child).getText().toString();
                    return text.contains("-") ? text.split("-")[0].trim() : text.trim();
                }
            }
        } catch (Exception e) {
            // not a grid cell
        }
        return null;
    }
}
