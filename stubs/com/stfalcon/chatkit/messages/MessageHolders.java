// Stand-in for chatkit's MessageHolders: picks, inflates and binds the holder of each message kind.
package com.stfalcon.chatkit.messages;

import android.text.format.DateFormat;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.stfalcon.chatkit.R;
import com.stfalcon.chatkit.commons.ImageLoader;
import com.stfalcon.chatkit.commons.models.IMessage;
import com.stfalcon.chatkit.commons.models.MessageContentType;

import java.util.HashMap;
import java.util.Map;

public class MessageHolders {
    static final int VIEW_TYPE_TEXT = 1;
    static final int VIEW_TYPE_IMAGE = 2;
    static final int VIEW_TYPE_VOICE = 3;
    static final int VIEW_TYPE_VIDEO = 4;

    private static int screenSize;
    private static String noName = "";
    private static boolean owner;
    private static final Map<String, String> userNamesMap = new HashMap<>();

    /**
     * Starts empty, unlike chatkit, which has default text and image holders. A kind set for
     * neither direction falls back to text in getViewType, and getHolder throws if text is not set
     * either.
     */
    private final SparseArray<HolderConfig> configs = new SparseArray<>();

    /** 0 is a phone; larger values are larger screens, where images take a smaller share. */
    public static void setScreenSize(int size) {
        screenSize = size;
    }

    /** The name shown for a sender who has none in {@link #getUserNamesMap()} nor in the message. */
    public static void setNoName(String name) {
        noName = name;
    }

    /** Whether the current user owns the room; own bubbles are then drawn in the owner colour. */
    public static void setOwner(boolean isOwner) {
        owner = isOwner;
    }

    /** User id to shown name; the caller fills it in, the holders read it on each bind. */
    public static Map<String, String> getUserNamesMap() {
        return userNamesMap;
    }

    public MessageHolders setIncomingTextConfig(Class<? extends BaseMessageViewHolder> holder, int layout, Object payload) {
        return put(VIEW_TYPE_TEXT, holder, layout, payload);
    }

    public MessageHolders setOutcomingTextConfig(Class<? extends BaseMessageViewHolder> holder, int layout, Object payload) {
        return put(-VIEW_TYPE_TEXT, holder, layout, payload);
    }

    public MessageHolders setIncomingImageConfig(Class<? extends BaseMessageViewHolder> holder, int layout, Object payload) {
        return put(VIEW_TYPE_IMAGE, holder, layout, payload);
    }

    public MessageHolders setOutcomingImageConfig(Class<? extends BaseMessageViewHolder> holder, int layout, Object payload) {
        return put(-VIEW_TYPE_IMAGE, holder, layout, payload);
    }

    public MessageHolders setIncomingVoiceConfig(Class<? extends BaseMessageViewHolder> holder, int layout, Object payload) {
        return put(VIEW_TYPE_VOICE, holder, layout, payload);
    }

    public MessageHolders setOutcomingVoiceConfig(Class<? extends BaseMessageViewHolder> holder, int layout, Object payload) {
        return put(-VIEW_TYPE_VOICE, holder, layout, payload);
    }

    public MessageHolders setIncomingVideoConfig(Class<? extends BaseMessageViewHolder> holder, int layout, Object payload) {
        return put(VIEW_TYPE_VIDEO, holder, layout, payload);
    }

    public MessageHolders setOutcomingVideoConfig(Class<? extends BaseMessageViewHolder> holder, int layout, Object payload) {
        return put(-VIEW_TYPE_VIDEO, holder, layout, payload);
    }

    private MessageHolders put(int viewType, Class<? extends BaseMessageViewHolder> holder, int layout, Object payload) {
        configs.put(viewType, new HolderConfig(holder, layout, payload));
        return this;
    }

    /** Positive for messages of others, negative for the sender's own; the size tells the kind. */
    int getViewType(IMessage message, String senderId) {
        boolean outgoing = message.getUser() != null && senderId != null && senderId.equals(message.getUser().getId());
        int type = VIEW_TYPE_TEXT;
        if (message instanceof MessageContentType.Voice && ((MessageContentType.Voice) message).getVoiceUrl() != null) {
            type = VIEW_TYPE_VOICE;
        } else if (message instanceof MessageContentType.Video && ((MessageContentType.Video) message).getVideoUrl() != null) {
            type = VIEW_TYPE_VIDEO;
        } else if (message instanceof MessageContentType.Image && ((MessageContentType.Image) message).getImageUrl() != null) {
            type = VIEW_TYPE_IMAGE;
        }
        if (configs.get(outgoing ? -type : type) == null) {
            type = VIEW_TYPE_TEXT;
        }
        return outgoing ? -type : type;
    }

    BaseMessageViewHolder getHolder(ViewGroup parent, int viewType, ImageLoader imageLoader) {
        HolderConfig config = configs.get(viewType);
        if (config == null) {
            throw new IllegalStateException("No holder configured for view type " + viewType);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(config.layout, parent, false);
        try {
            // Only a public constructor taking (View, Object) works here; chatkit also falls back
            // to a (View) constructor and reaches non-public ones.
            BaseMessageViewHolder holder = config.holder.getConstructor(View.class, Object.class).newInstance(view, config.payload);
            holder.imageLoader = imageLoader;
            return holder;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + config.holder.getName(), e);
        }
    }

    private static final class HolderConfig {
        final Class<? extends BaseMessageViewHolder> holder;
        final int layout;
        final Object payload;

        HolderConfig(Class<? extends BaseMessageViewHolder> holder, int layout, Object payload) {
            this.holder = holder;
            this.layout = layout;
            this.payload = payload;
        }
    }

    /**
     * Never used in this stub; chatkit asks a registered checker whether a message has content of
     * each custom type.
     */
    public interface ContentChecker<MESSAGE extends IMessage> {
        boolean hasContentFor(MESSAGE message, byte type);
    }

    public abstract static class BaseMessageViewHolder<MESSAGE extends IMessage> extends RecyclerView.ViewHolder {
        protected Object payload;
        protected ImageLoader imageLoader;

        public BaseMessageViewHolder(View itemView, Object payload) {
            super(itemView);
            this.payload = payload;
        }

        public abstract void onBind(MESSAGE message);
    }

    /** Time, bubble and the bubble's menu area, common to both directions. */
    public static class BaseOutcomingMessageViewHolder<MESSAGE extends IMessage> extends BaseMessageViewHolder<MESSAGE> {
        protected TextView time;
        protected ViewGroup bubble;
        protected View bubble2;

        public BaseOutcomingMessageViewHolder(View itemView, Object payload) {
            super(itemView, payload);
            time = itemView.findViewById(R.id.messageTime);
            bubble = itemView.findViewById(R.id.bubble);
            bubble2 = itemView.findViewById(R.id.bubble2);
        }

        @Override
        public void onBind(MESSAGE message) {
            if (time != null && message.getCreatedAt() != null) {
                time.setText(DateFormat.format("HH:mm", message.getCreatedAt()));
            }
            if (bubble != null) {
                bubble.setActivated(owner);
            }
        }
    }

    /** Adds the sender's avatar and name to the common parts. */
    public static class BaseIncomingMessageViewHolder<MESSAGE extends IMessage> extends BaseOutcomingMessageViewHolder<MESSAGE> {
        protected ImageView userAvatar;
        protected TextView userName;

        public BaseIncomingMessageViewHolder(View itemView, Object payload) {
            super(itemView, payload);
            userAvatar = itemView.findViewById(R.id.messageUserAvatar);
            userName = itemView.findViewById(R.id.messageUserName);
        }

        @Override
        public void onBind(MESSAGE message) {
            super.onBind(message);
            if (bubble != null) {
                bubble.setActivated(false);
            }
            String id = message.getUser() == null ? null : message.getUser().getId();
            if (userName != null) {
                // a name set since the screen opened, else the one the message came with
                String name = id == null ? null : userNamesMap.get(id);
                if (name == null || name.isEmpty()) name = message.getUser() == null ? null : message.getUser().getName();
                userName.setText(name == null || name.isEmpty() ? noName : name);
            }
            // Without an avatar the view is left as it was, so it can still show a recycled image.
            // Chatkit's holder hides the view then and shows it only when an avatar is loaded.
            if (userAvatar != null && imageLoader != null && message.getUser() != null) {
                String avatar = message.getUser().getAvatar();
                if (avatar != null && !avatar.isEmpty()) {
                    imageLoader.loadImage(userAvatar, avatar, null);
                }
            }
        }
    }

    public static class IncomingTextMessageViewHolder<MESSAGE extends IMessage> extends BaseIncomingMessageViewHolder<MESSAGE> {
        protected TextView text;

        public IncomingTextMessageViewHolder(View itemView, Object payload) {
            super(itemView, payload);
            text = itemView.findViewById(R.id.messageText);
        }

        @Override
        public void onBind(MESSAGE message) {
            super.onBind(message);
            if (text != null) {
                text.setText(message.getText());
            }
        }
    }

    public static class OutcomingTextMessageViewHolder<MESSAGE extends IMessage> extends BaseOutcomingMessageViewHolder<MESSAGE> {
        protected TextView text;

        public OutcomingTextMessageViewHolder(View itemView, Object payload) {
            super(itemView, payload);
            text = itemView.findViewById(R.id.messageText);
        }

        @Override
        public void onBind(MESSAGE message) {
            super.onBind(message);
            if (text != null) {
                text.setText(message.getText());
            }
        }
    }

    public static class IncomingImageMessageViewHolder<MESSAGE extends MessageContentType.Image> extends BaseIncomingMessageViewHolder<MESSAGE> {
        protected ImageView image;

        public IncomingImageMessageViewHolder(View itemView, Object payload) {
            super(itemView, payload);
            image = itemView.findViewById(R.id.image);
        }

        @Override
        public void onBind(MESSAGE message) {
            super.onBind(message);
            bindImage(image, imageLoader, message.getImageUrl(), getPayloadForImageLoader(message));
        }

        public Object getPayloadForImageLoader(MESSAGE message) {
            return null;
        }
    }

    public static class OutcomingImageMessageViewHolder<MESSAGE extends MessageContentType.Image> extends BaseOutcomingMessageViewHolder<MESSAGE> {
        protected ImageView image;

        public OutcomingImageMessageViewHolder(View itemView, Object payload) {
            super(itemView, payload);
            image = itemView.findViewById(R.id.image);
        }

        @Override
        public void onBind(MESSAGE message) {
            super.onBind(message);
            bindImage(image, imageLoader, message.getImageUrl(), getPayloadForImageLoader(message));
        }

        public Object getPayloadForImageLoader(MESSAGE message) {
            return null;
        }
    }

    /** Images take 60% of the screen width on phones and 40% on larger screens. */
    static void bindImage(ImageView image, ImageLoader imageLoader, String url, Object payload) {
        if (image == null) {
            return;
        }
        int width = image.getResources().getDisplayMetrics().widthPixels * (screenSize == 0 ? 60 : 40) / 100;
        ViewGroup.LayoutParams params = image.getLayoutParams();
        if (params != null) {
            params.width = width;
            params.height = width;
            image.setLayoutParams(params);
        }
        if (imageLoader != null) {
            imageLoader.loadImage(image, url, payload);
        }
    }
}
