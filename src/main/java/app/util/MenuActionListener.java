package app.util;

import android.view.View;

import com.bumptech.glide.load.ImageHeaderParser;
import com.cyrotia.audioguide.ui.activities.chat.CustomHolderMessagesActivity;
import com.stfalcon.chatkit.sample.common.data.model.Message;
import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoPOICommentsGridActivity;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;

import app.filter.MarkerStyle;
import app.filter.MenuItemListener;

/**
 * Acts on a choice in a popup menu, by kind:
 * 11, the menu of a chat message (owner the chat screen, data the message): removes it;
 * 12, the menu of a comment (owner the comments screen, data the tapped view): item 2 deletes
 * the comment, 7 renames it, 8 edits its note;
 * 3, reads an image's type with each header parser (owner the image stream, data its pool).
 */
public final class MenuActionListener implements MenuItemListener {
    public final Object owner;
    public final Object data;
    public final int kind;

    public MenuActionListener(Object owner, Object data, int kind) {
        this.owner = owner;
        this.data = data;
        this.kind = kind;
    }

    public MenuActionListener(int kind, Object owner, Object data) {
        this(owner, data, kind);
    }

    @Override
    public boolean onMenuItemClick(MarkerStyle item, View view) {
        switch (kind) {
            case 11: {
                CustomHolderMessagesActivity activity = (CustomHolderMessagesActivity) owner;
                activity.popupMenu.popupWindow.dismiss();
                activity.messagesAdapter.delete(Collections.singletonList((Message) data));
                return true;
            }
            case 12: {
                HotelInfoPOICommentsGridActivity activity = (HotelInfoPOICommentsGridActivity) owner;
                activity.popupMenu.popupWindow.dismiss();
                View tapped = (View) data;
                if (item.size == 2) {
                    activity.deleteComment(tapped);
                } else if (item.size == 7) {
                    HotelInfoPOICommentsGridActivity.showEditPanel(activity, tapped, 0);
                } else if (item.size == 8) {
                    HotelInfoPOICommentsGridActivity.showEditPanel(activity, tapped, 1);
                } else {
                    return false;
                }
                return true;
            }
            default:
                return false;
        }
    }

    /** Kind 3: the image type the parser reads from the stream, UNKNOWN when it cannot tell. */
    public ImageHeaderParser.ImageType getType(Object parser) throws IOException {
        if (parser instanceof ImageHeaderParser && owner instanceof InputStream) {
            return ((ImageHeaderParser) parser).getType((InputStream) owner);
        }
        return ImageHeaderParser.ImageType.UNKNOWN;
    }
}
