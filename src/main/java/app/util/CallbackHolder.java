/*
 * Multi-role holder whose three Object slots are cast, method by method, to whatever that method
 * needs, so an instance works only with the methods that match how its slots were filled. It can
 * wrap an inner object pool, probe an image with a list of header parsers, read distinct tags from
 * a database, post lifecycle updates to a handler, measure layout widgets, toggle filter options,
 * and handle the popup menu of a chat user. No method checks the slot types, so a call on an
 * instance filled for another role ends in a ClassCastException. Only postLiveDataUpdate replaces
 * a slot after construction.
 */
package app.util;

import android.animation.Animator;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.r1_2;
import androidx.lifecycle.x0_2;

import com.bumptech.glide.load.ImageHeaderParser;
import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.cyrotia.audioguide.ui.activities.chat.ChatRoomsListActivity;
import com.cyrotia.audioguide.ui.activities.chat.ChatUserProfileActivity;
import com.cyrotia.audioguide.ui.activities.chat.CustomHolderMessagesActivity;
import com.cyrotia.audioguide.ui.activities.chat.MessagesHistoryActivity;
import com.cyrotia.audioguide.ui.activities.chat.UserStatusClickListener;
import com.cyrotia.audioguide.ui.activities.chat.ParentMessagesActivity;
import com.cyrotia.audioguide.ui.activities.chat.ChatItem;
import com.cyrotia.audioguide.ui.activities.chat.ChatUser;
import com.cyrotia.utils.hotels.GuideEventHandler;
import com.vontobelcoaching.guide.R;

import app.ui.DialogActionListener2;
import app.ui.PermissionRequestTask;
import app.pool.InstanceFactory;
import app.pool.ItemResetter;
import app.pool.Recyclable;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import callback.Callback;
import collection.ObjectPool;
import database.Database;
import database.SqlQuery;
import app.dialog.DialogManagerHolder;
import helpers.BitmapRounder;
import imaging.BitmapSource;
import lambda.LambdaGroup;
import measure.Measurement;
import app.filter.FilterOption;
import app.filter.MarkerStyle;
import app.filter.MenuItemListener;
import app.filter.SelectionCallback;
import app.filter.SubFilterPopupMenu;
import app.prefs.AppPreferences;
import signal.CancelListener;
import app.transport.ToggleState;
import views.ViewInflater;
import widgets.SizeBehaviour;
import widgets.Widget;
import widgets.WidgetContainer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

/**
 * Of the methods below, only reset reads none of the three slots.
 */
public final class CallbackHolder implements Callback, CancelListener, BitmapSource, ObjectPool, MenuItemListener, SelectionCallback {
    // What the three slots hold depends on the role this instance was created for
    public Object delegate;
    public Object source;
    public Object items;

    public CallbackHolder() {
    }

    /**
     * Fills the slots in order; in the pool role these are the inner pool, the InstanceFactory
     * that acquire falls back on, and the ItemResetter that release reads.
     */
    public CallbackHolder(Object pool, Object factory, Object creator) {
        this.delegate = pool;
        this.source = factory;
        this.items = creator;
    }

    /**
     * Kind 9 leaves all three slots null. Kind 12 gives source and items fresh mutable ArrayLists.
     * Any other value gives both the shared immutable empty list, so adding to them throws
     * UnsupportedOperationException. In every case delegate stays null.
     */
    public CallbackHolder(int i) {
        switch (i) {
            case 9: {
                break;
            }
            case 12: {
                this.source = new ArrayList();
                this.items = new ArrayList();
                this.delegate = null;
                break;
            }
            default: {
                this.source = Collections.emptyList();
                this.items = Collections.emptyList();
                break;
            }
        }
    }


    /**
     * Takes an instance from the inner pool in delegate. When that returns null, it builds one
     * with the factory in source and logs the new class at verbose priority (2) if the
     * FactoryPools tag allows it. Recyclable objects get their recycled flag cleared on both
     * paths, so they count as in use from acquire until release sets it again.
     */
    @Override
    public final Object acquire() {
        Object object = ((ObjectPool) this.delegate).acquire();
        if (object == null) {
            object = ((InstanceFactory) this.source).create();
            if (Log.isLoggable("FactoryPools", 2)) {
                Log.v("FactoryPools", "Created new " + String.valueOf(object.getClass()));
            }
        }
        if (object instanceof Recyclable) {
            ((Recyclable) object).getStateVerifier().recycled = false;
        }
        return object;
    }


    /**
     * Decodes straight from the file descriptor exposed by the handler in delegate, passing no
     * padding rect; sampling and bounds-only decoding are left to the caller's options.
     */
    @Override
    public final Bitmap decodeBitmap(BitmapFactory.Options options) {
        Object object = this.delegate;
        return BitmapFactory.decodeFileDescriptor(((GuideEventHandler) object).getFileDescriptor().getFileDescriptor(), null, options);
    }

    /**
     * Builds one DiffResult of kind 4 from delegate and source and asks it for the orientation
     * through each parser in items, in list order. An empty list, or -1 from every parser, gives
     * -1.
     */
    @Override
    public final int findIndex() throws IOException {
        Object object = this.items;
        DiffResult touristApp = new DiffResult(4, (GuideEventHandler) this.delegate, (ArrayPool) this.source);
        Iterator iterator = ((List) object).iterator();

        // The first parser that knows the orientation wins
        while (iterator.hasNext()) {
            ImageHeaderParser next = (ImageHeaderParser) iterator.next();
            int n = touristApp.getOrientation(next);
            if (n != -1) return n;
        }

        return -1;
    }

    /**
     * Runs a parameterised DISTINCT query on the database in source, binding the id as parameter
     * 1, or binding null when the id is null. Each row adds one entry, and a null column stays
     * null, so the list holds one entry per distinct tag. The finally block closes the cursor and
     * releases the statement even when reading a row throws.
     */
    public final ArrayList getDistinctTags(String string) {
        SqlQuery statement = SqlQuery.obtain(1, "SELECT DISTINCT tag FROM worktag WHERE work_spec_id=?");
        if (string == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, string);
        }
        ((Database) this.source).checkAccess();
        Cursor query = BitmapRounder.query((Database) this.source, statement);
        try {
            ArrayList arrayList = new ArrayList(query.getCount());
            while (query.moveToNext()) {
                arrayList.add(query.isNull(0) ? null : query.getString(0));
            }
            return arrayList;
        } finally {
            query.close();
            statement.release();
        }
    }

    /**
     * Ends the animator in source, which per Animator.end sets its final values and notifies its
     * end listeners. It then logs the operation held in items at verbose priority.
     */
    @Override
    public final void cancelAnimation() {
        ((Animator) this.source).end();
        if (Log.isLoggable("FragmentManager", 2)) {
            Log.v("FragmentManager", "Animator from operation " + (r1_2) this.items + " has been canceled.");
        }
    }

    /**
     * Mirrors findIndex for image types: one MenuActionListener of kind 3 is built from delegate
     * and source, and each parser in items is tried in order. The first answer other than UNKNOWN
     * is returned, and an empty list or all-UNKNOWN answers give UNKNOWN.
     */
    @Override
    public final ImageHeaderParser.ImageType getImageType() throws IOException {
        List target = (List) this.items;
        GuideEventHandler parser = (GuideEventHandler) this.delegate;
        ArrayPool reader = (ArrayPool) this.source;


        MenuActionListener imageType = new MenuActionListener(3, parser, reader);
        // The size is read once before the loop, so the list must not change while the parsers are
        // tried.
        int size = target.size();

        for(int i = 0; i < size; i++) {
            ImageHeaderParser headerParser = (ImageHeaderParser)target.get(i);

            ImageHeaderParser.ImageType type = imageType.getType(headerParser);
            if (type != ImageHeaderParser.ImageType.UNKNOWN) {
                return type;
            }
        }

        return ImageHeaderParser.ImageType.UNKNOWN;
    }



    /**
     * Here delegate holds the task created by the previous call, if any, source holds the
     * lifecycle registry and items holds the handler. The previous task runs synchronously on the
     * calling thread, then a new x0_2 for this event replaces it in delegate. The new task goes to
     * the front of the handler's queue, ahead of messages already waiting.
     */
    public final void postLiveDataUpdate(androidx.lifecycle.Lifecycle.Event event) {
        x0_2 thread = (x0_2) this.delegate;

        // Run the pending update before queueing the new one
        if (thread != null) {
            thread.run();
        }



        x0_2 updateTask = new x0_2((androidx.lifecycle.LifecycleRegistry) this.source, event);
        this.delegate = updateTask;
        ((Handler) this.items).postAtFrontOfQueue(updateTask);
    }


        /**
         * Copies the widget's two dimension behaviours and its current width and height into the
         * shared Measurement in items, clears needsSolverPass and records useExisting. It then
         * passes widget and Measurement to the container's a method. Afterwards the measured
         * width, height and baseline are written back onto the widget and useExisting is cleared
         * again. The return value is whatever needsSolverPass holds at that point.
         */
        public final boolean measureWidget(androidx.constraintlayout.widget.i_2 constraintWidgetContainer, Widget constraintWidget, boolean useExisting) {
            Measurement params = (Measurement) this.items;
            SizeBehaviour dimensionBehaviour = constraintWidget.dimensionBehaviours[0];
            params.horizontalBehaviour = dimensionBehaviour;
            SizeBehaviour dimensionBehaviour2 = constraintWidget.dimensionBehaviours[1];
            params.verticalBehaviour = dimensionBehaviour2;
            params.horizontalDimension = constraintWidget.getWidth();
            ((Measurement) this.items).verticalDimension = constraintWidget.getHeight();
            Measurement params2 = (Measurement) this.items;
            params2.needsSolverPass = false;
            params2.useExisting = useExisting;
            boolean baselineSet = true;
            boolean horizontalMatch = dimensionBehaviour == SizeBehaviour.MATCH_CONSTRAINT;
            boolean verticalMatch = dimensionBehaviour2 == SizeBehaviour.MATCH_CONSTRAINT;
            // A side is ratio-driven only when its behaviour is MATCH_CONSTRAINT and the ratio is
            // positive. For example, a horizontal MATCH_CONSTRAINT with ratio 1.5 and match
            // default 4 is sent as FIXED, carrying the widget's current width; with ratio 0 it
            // stays MATCH_CONSTRAINT.
            boolean horizontalUseRatio = horizontalMatch && constraintWidget.dimensionRatio > 0.0f;
            boolean verticalUseRatio = verticalMatch && constraintWidget.dimensionRatio > 0.0f;
            // A ratio-constrained side with match default 4 is measured as fixed
            if (horizontalUseRatio && constraintWidget.resolvedMatchDefaults[0] == 4) {
                ((Measurement) this.items).horizontalBehaviour = SizeBehaviour.FIXED;
            }
            if (verticalUseRatio && constraintWidget.resolvedMatchDefaults[1] == 4) {
                ((Measurement) this.items).verticalBehaviour = SizeBehaviour.FIXED;
            }
            constraintWidgetContainer.a(constraintWidget, (Measurement) this.items);
            constraintWidget.setWidth(((Measurement) this.items).measuredWidth);
            constraintWidget.setHeight(((Measurement) this.items).measuredHeight);
            constraintWidget.hasBaseline = ((Measurement) this.items).measuredHasBaseline;
            constraintWidget.baselineDistance = ((Measurement) this.items).measuredBaseline;
            // hasBaseline ends up true only for a measured baseline above zero, overriding the
            // measuredHasBaseline value copied two lines earlier. For example, a baseline of 0
            // gives false and 12 gives true.
            if (((Measurement) this.items).measuredBaseline <= 0) {
                baselineSet = false;
            }
            constraintWidget.hasBaseline = baselineSet;
            ((Measurement) this.items).useExisting = false;
            return ((Measurement) this.items).needsSolverPass;
        }

        /**
         * The new size goes onto target, while the layout call at the end runs on the
         * WidgetContainer held in delegate, which may be a different object. The width and height
         * are applied as given, without range checks.
         */
        public final void applyDimensions(WidgetContainer target, int width, int height) {
            int masked = target.minWidth;
            int masked2 = target.minHeight;

            // Clear the minimum sizes while the new size is applied, then restore them
            target.minWidth = 0;
            target.minHeight = 0;

            target.setWidth(width);
            target.setHeight(height);

            // A negative saved minimum comes back as 0; for example, -5 becomes 0, while 40 is
            // restored as 40.
            if (masked < 0) {
                target.minWidth = 0;
            } else {
                target.minWidth = masked;

            }
            if (masked2 < 0) {
                target.minHeight = 0;
            } else {
                target.minHeight = masked2;
            }

            ((WidgetContainer) this.delegate).layout();
            }

            /**
             * Marks Recyclable objects as recycled, then reads the resetter in items as a
             * LambdaGroup. For any kind other than 9, the object is treated as a List and cleared,
             * so only lists may be released with those kinds. The object then goes back to the
             * inner pool in delegate, and that pool's answer is returned.
             */
            @Override
            public final boolean release(Object obj) {
                if (obj instanceof Recyclable) {
                    ((Recyclable) obj).getStateVerifier().recycled = true;
                }
                ItemResetter resetter = (ItemResetter) this.items;
                // Resetter kind 9 leaves the instance untouched
                switch (((LambdaGroup) resetter).kind) {
                    case 9:
                        break;
                    default:
                        ((List) obj).clear();
                        break;
                }
                return ((ObjectPool) this.delegate).release(obj);
            }

        /**
         * Toggles the option's expanded flag. Switching one off scans every option of the list in
         * source, and if none is left expanded, the popup's clear button is hidden. Otherwise, and
         * always after switching one on, the button is shown. The adapter is refreshed on both
         * paths. For example, with A and B expanded, turning A off keeps the button visible;
         * turning B off next hides it.
         */
        @Override
        public final void onSelected(FilterOption option) {
            boolean expanded = option.expanded;
            if (expanded) {
                option.expanded = false;
                // Hide the clear button once no option of the list is selected any more
                boolean hasExpanded = false;
                for (Object subOption : (ArrayList) ((FilterOption) source).getItems()) {
                    if (((FilterOption) subOption).expanded) {
                        hasExpanded = true;
                        break;
                    }
                }

                if(!hasExpanded) {
                    ((SubFilterPopupMenu)items).clearButton.setVisibility(View.GONE);
                    ((SubFilterPopupMenu)items).adapter.notifyDataSetChanged();

                    return;
                }
            } else {
                option.expanded = true;
            }

            ((SubFilterPopupMenu)items).clearButton.setVisibility(View.VISIBLE);
            ((SubFilterPopupMenu)items).adapter.notifyDataSetChanged();

        }

    /**
     * item.size is the action id. delegate is the chat activity, source is the other user's id,
     * and items is that user (ChatUser, used by actions 3 and 4).
     */
    @Override
    public final boolean onMenuItemClick(MarkerStyle item, View view) {
        // Every branch, including the default, returns true, so the click always counts as
        // handled. Each known action first sets the item's padding to the light gray colour
        // resource and dismisses the popup window.
        int itemId = item.size;
        String chatUserId = (String) this.source;

        Intent intent;
        switch (itemId) {
            // Opens the other user's profile, passing the open room's id and the room's imageUrl
            // under the hotelIdExtras key.
            case 0:
                item.padding = R.color.color_very_light_gray;
                ((CustomHolderMessagesActivity) delegate).popupMenu.window.dismiss();
                intent = new Intent(((CustomHolderMessagesActivity) delegate).hostActivity, ChatUserProfileActivity.class);
                intent.putExtra("chatUserId", chatUserId);
                intent.putExtra("chatRoomId", ((CustomHolderMessagesActivity) delegate).roomId);
                intent.putExtra("hotelIdExtras", ((CustomHolderMessagesActivity) delegate).chatRoom.imageUrl);
                ((CustomHolderMessagesActivity) delegate).startActivity(intent);
                return true;
            // Opens a one-to-one chat with the other user: it reuses a room the lookup finds,
            // reports a status word as a toast, or creates a new room.
            case 1:
                item.padding = R.color.color_very_light_gray;
                String myId = ((CustomHolderMessagesActivity) delegate).currentUser.id;
                ((CustomHolderMessagesActivity) delegate).popupMenu.window.dismiss();
                ToggleState invitation = new ToggleState();
                // The lookup returns either the id of an existing one-to-one room or a status
                // word. It sets invitation.enabled when a new invitation exists.
                String chatRoomIdWithMeAndOneMember =
                        ((CustomHolderMessagesActivity) delegate).chatDb.getChatRoomIdWithMeAndOneMember(myId, chatUserId,
                                ((CustomHolderMessagesActivity) delegate).chatRoom.imageUrl, true, invitation);
                // If the found room is the one already open, only a toast asking to write is
                // shown, with the new-invitation note appended when the lookup flagged one.
                if (null != chatRoomIdWithMeAndOneMember &&
                        chatRoomIdWithMeAndOneMember.equals(((CustomHolderMessagesActivity)delegate).chatRoom.key)) {
                    String s = ((CustomHolderMessagesActivity) this.delegate)
                            .getResources().getString(R.string.chat_please_write);
                    if (invitation.enabled) {
                        s += ". " + ((CustomHolderMessagesActivity) this.delegate).getResources()
                                .getString(R.string.chat_new_invitation) + ".";
                    }
                    AGActionBarActivity.showToast(s);
                    return true;
                }
                // No room exists yet. A key pair is made, the room is saved with both member ids,
                // and after a successful insert the new room is opened.
                if (null == chatRoomIdWithMeAndOneMember) {
                    HashMap cipherKeys = AppPreferences.sInstance.getStringMap("cipherKeys");
                    ChatItem room = null;
                    try {
                        String[] keyPair = ParentMessagesActivity.generateKeyPair();

                        // A missing pair, or one without exactly two parts, stops here with a
                        // retry toast, before anything is written.
                        if (keyPair == null || keyPair.length != 2) {
                            AGActionBarActivity.showToast(((CustomHolderMessagesActivity) delegate).getString(R.string.error_try_again));
                            return true;
                        }

                        long currentTimeMillis = System.currentTimeMillis();
                        String uuid = UUID.randomUUID().toString();
                        HashSet members = new HashSet();
                        members.add(((CustomHolderMessagesActivity) this.delegate).currentUser.id);
                        members.add(chatUserId);

                        room = new ChatItem();
                        room.key = uuid;
                        room.title = "";
                        room.text = "false";
                        // totalCount 2 matches the two member ids added to the set above.
                        room.totalCount = 2;
                        room.timestamp = currentTimeMillis;
                        room.link = ((CustomHolderMessagesActivity) this.delegate).currentUser.id;
                        room.imageUrl = ((CustomHolderMessagesActivity) delegate).chatRoom.imageUrl;
                        room.description = "false";
                        room.unreadCount = 0;
                        // keyPair[0] is stored on the room itself, while keyPair[1] goes to the
                        // insert and, once that succeeds, into the cipherKeys preference map under
                        // the room's uuid.
                        room.extraInfo = keyPair[0];

                        // An insert result of 0 counts as failure: a toast is shown and the room
                        // is deleted by its key before returning.
                        if (((CustomHolderMessagesActivity) delegate).chatDb.insertChatRoomByMyOwn(room, members, keyPair[1]) == 0) {
                            AGActionBarActivity.showToast(((CustomHolderMessagesActivity) delegate).getResources().getString(R.string.something_went_wrong));
                            ((CustomHolderMessagesActivity)delegate).chatDb.deleteRoom(room.key);

                            return true;
                        }

                        // The map read before the try is written back whole with the new entry,
                        // and only after the insert has succeeded.
                        cipherKeys.put(uuid, keyPair[1]);
                        AppPreferences.sInstance.putStringMap("cipherKeys", cipherKeys);
                        Intent intent2 = new Intent(((CustomHolderMessagesActivity)delegate), CustomHolderMessagesActivity.class);
                        intent2.putExtra("roomId", uuid);
                        // ignoreStatusInvited is passed only for a room created here; an existing
                        // room opened below gets just its id.
                        intent2.putExtra("ignoreStatusInvited", true);
                        ((CustomHolderMessagesActivity) delegate).startActivity(intent2);
                        return true;
                    } catch (Exception e) {
                        ViewInflater.showError(((CustomHolderMessagesActivity) delegate), R.string.something_went_wrong, "CustomHolderMessagesActivity", "Exception!!!", e);
                        if (room != null) {
                            ((CustomHolderMessagesActivity) delegate).chatDb.deleteRoom(room.key);
                        }
                        return true;
                    }
                }
                // Each of the three status words ends in a toast and opens nothing; any other
                // value is taken as the id of an existing room.
                if (chatRoomIdWithMeAndOneMember.equals("STATUS_INVITED")) {
                    ((CustomHolderMessagesActivity) this.delegate).showToast(((CustomHolderMessagesActivity) this.delegate).getResources()
                            .getString(R.string.chat_user_still_not_accept));
                    return true;
                } else if (chatRoomIdWithMeAndOneMember.equals("STATUS_REJECTED")) {
                    ((CustomHolderMessagesActivity) this.delegate).showToast(((CustomHolderMessagesActivity) this.delegate).getResources()
                            .getString(R.string.chat_user_rejected_your_invitation));
                    return true;
                } else if (chatRoomIdWithMeAndOneMember.equals("STATUS_DEACTIVATED_BY_ADMIN")) {
                    ((CustomHolderMessagesActivity) this.delegate).showToast(((CustomHolderMessagesActivity) this.delegate).getResources()
                            .getString(R.string.chat_you_deactivated_by_admin));
                    return true;
                } else {
                    if (invitation.enabled) {
                        ViewInflater.showToast(((CustomHolderMessagesActivity) this.delegate), R.string.chat_new_invitation);
                    }
                    Intent intent3 = new Intent(((CustomHolderMessagesActivity) this.delegate), CustomHolderMessagesActivity.class);
                    intent3.putExtra("roomId", chatRoomIdWithMeAndOneMember);
                    ((CustomHolderMessagesActivity) this.delegate).startActivity(intent3);
                    return true;
                }
            // Opens the rooms list for the other user along with the open room's id, using the
            // activity's activeInstance as the context rather than hostActivity.
            case 2:
                item.padding = R.color.color_very_light_gray;
                ((CustomHolderMessagesActivity) delegate).popupMenu.window.dismiss();
                item.padding = R.color.color_very_light_gray;
                ((CustomHolderMessagesActivity) delegate).popupMenu.window.dismiss();
                intent = new Intent(((CustomHolderMessagesActivity) delegate).activeInstance, ChatRoomsListActivity.class);
                intent.putExtra("userId", chatUserId);
                intent.putExtra("roomId", ((CustomHolderMessagesActivity) delegate).roomId);
                ((CustomHolderMessagesActivity) delegate).startActivity(intent);
                return true;
            // Actions 3 and 4 run the same PermissionRequestTask on the UI thread for the current
            // user and the ChatUser in items. They differ only in the last flag: TRUE for 3 and
            // FALSE for 4.
            case 3:
                item.padding = R.color.color_very_light_gray;
                ((CustomHolderMessagesActivity) delegate).popupMenu.window.dismiss();
                ((CustomHolderMessagesActivity) delegate).runOnUiThread(new PermissionRequestTask(((CustomHolderMessagesActivity) delegate), ((CustomHolderMessagesActivity) delegate).currentUser.id,
                        ((ChatUser) this.items).id, null, Boolean.TRUE));
                return true;
            case 4:
                item.padding = R.color.color_very_light_gray;
                ((CustomHolderMessagesActivity) this.delegate).popupMenu.window.dismiss();
                ((CustomHolderMessagesActivity) this.delegate).runOnUiThread(new PermissionRequestTask(((CustomHolderMessagesActivity) delegate), ((CustomHolderMessagesActivity) delegate).currentUser.id,
                        ((ChatUser) this.items).id, null, Boolean.FALSE));
                return true;
            // Actions 5 and 6 ask for confirmation in a two-button dialog that a touch outside
            // cannot dismiss. Each passes a UserStatusClickListener for the other user, with
            // status 0 for 5 and 1 for 6, plus a DialogActionListener2 of kind 12 or 13.
            case 5:
                item.padding = R.color.color_very_light_gray;
                ((CustomHolderMessagesActivity) delegate).popupMenu.window.dismiss();
                Dialog deleteUserDialog = DialogManagerHolder.manager.createTwoButtonDialog(((CustomHolderMessagesActivity) delegate),
                        null, ((CustomHolderMessagesActivity) this.delegate).getString(R.string.chat_deactivate_user_ask), ((CustomHolderMessagesActivity) this.delegate).getString(R.string.answer_yes),
                        ((CustomHolderMessagesActivity) this.delegate).getString(R.string.answer_no), new UserStatusClickListener(((CustomHolderMessagesActivity) delegate), chatUserId, 0), new DialogActionListener2(12), R.layout.alert_dialog);
                deleteUserDialog.setCanceledOnTouchOutside(false);
                deleteUserDialog.show();
                return true;
            case 6:
                item.padding = R.color.color_very_light_gray;
                ((CustomHolderMessagesActivity) delegate).popupMenu.window.dismiss();
                Dialog activateUserDialog = DialogManagerHolder.manager.createTwoButtonDialog(
                        ((CustomHolderMessagesActivity) delegate), null,
                        ((CustomHolderMessagesActivity) this.delegate).getString(R.string.chat_activate_user_ask),
                        ((CustomHolderMessagesActivity) this.delegate).getString(R.string.answer_yes),
                        ((CustomHolderMessagesActivity) this.delegate).getString(R.string.answer_no),
                        new UserStatusClickListener(((CustomHolderMessagesActivity) delegate), chatUserId, 1),
                        new DialogActionListener2(13),
                        R.layout.alert_dialog);
                activateUserDialog.setCanceledOnTouchOutside(false);
                activateUserDialog.show();
                return true;
            // Opens the message history screen for the other user.
            case 99:
                item.padding = R.color.color_very_light_gray;
                ((CustomHolderMessagesActivity) delegate).popupMenu.window.dismiss();
                intent = new Intent(((CustomHolderMessagesActivity) delegate).hostActivity, MessagesHistoryActivity.class);
                intent.putExtra("userId", chatUserId);
                ((CustomHolderMessagesActivity) delegate).startActivity(intent);
                return true;
            // Unknown action ids do nothing but are still reported as handled.
            default:
                return true;
        }
    }

    /**
     * Does nothing; any clearing of pooled objects happens in release, driven by the resetter
     * kind.
     */
    @Override
    public final void reset() {
    }
}
