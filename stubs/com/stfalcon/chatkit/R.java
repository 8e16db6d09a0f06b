// Stand-in for the chatkit library's R: its resources are defined among the app's own, so each name points at the app's id.
package com.stfalcon.chatkit;

public final class R {
    public static final class array {
        public static final int view_types_dialog = com.vontobelcoaching.guide.R.array.view_types_dialog;
    }

    public static final class drawable {
        public static final int chat_play_white = com.vontobelcoaching.guide.R.drawable.chat_play_white;
        public static final int chat_play_black = com.vontobelcoaching.guide.R.drawable.chat_play_black;
        public static final int chat_stop_white = com.vontobelcoaching.guide.R.drawable.chat_stop_white;
        public static final int chat_stop_black = com.vontobelcoaching.guide.R.drawable.chat_stop_black;
        public static final int shape_bubble_online = com.vontobelcoaching.guide.R.drawable.shape_bubble_online;
        public static final int shape_bubble_offline = com.vontobelcoaching.guide.R.drawable.shape_bubble_offline;
    }

    public static final class id {
        public static final int bubble = com.vontobelcoaching.guide.R.id.bubble;
        public static final int bubble2 = com.vontobelcoaching.guide.R.id.bubble2;
        public static final int image = com.vontobelcoaching.guide.R.id.image;
        public static final int arrowUpLL = com.vontobelcoaching.guide.R.id.arrowUpLL;
        public static final int arrowDownLL = com.vontobelcoaching.guide.R.id.arrowDownLL;
        public static final int messageText = com.vontobelcoaching.guide.R.id.messageText;
        public static final int messagesList = com.vontobelcoaching.guide.R.id.messagesList;
        public static final int input = com.vontobelcoaching.guide.R.id.input;
        public static final int attachmentButton = com.vontobelcoaching.guide.R.id.attachmentButton;
        public static final int messageInput = com.vontobelcoaching.guide.R.id.messageInput;
        public static final int messageSendButton = com.vontobelcoaching.guide.R.id.messageSendButton;
        public static final int messageTime = com.vontobelcoaching.guide.R.id.messageTime;
        public static final int messageUserAvatar = com.vontobelcoaching.guide.R.id.messageUserAvatar;
        public static final int messageUserName = com.vontobelcoaching.guide.R.id.messageUserName;
        public static final int onlineIndicator = com.vontobelcoaching.guide.R.id.onlineIndicator;
        public static final int play_button = com.vontobelcoaching.guide.R.id.play_button;
        public static final int duration = com.vontobelcoaching.guide.R.id.duration;
        public static final int dialogName = com.vontobelcoaching.guide.R.id.dialogName;
    }

    public static final class layout {
        public static final int item_custom_incoming_text_message = com.vontobelcoaching.guide.R.layout.item_custom_incoming_text_message;
        public static final int item_custom_incoming_image_message = com.vontobelcoaching.guide.R.layout.item_custom_incoming_image_message;
        public static final int item_custom_incoming_voice_message = com.vontobelcoaching.guide.R.layout.item_custom_incoming_voice_message;
        public static final int item_custom_incoming_video_message = com.vontobelcoaching.guide.R.layout.item_custom_incoming_video_message;
        public static final int item_custom_outcoming_text_message = com.vontobelcoaching.guide.R.layout.item_custom_outcoming_text_message;
        public static final int item_custom_outcoming_image_message = com.vontobelcoaching.guide.R.layout.item_custom_outcoming_image_message;
        public static final int item_custom_outcoming_voice_message = com.vontobelcoaching.guide.R.layout.item_custom_outcoming_voice_message;
        public static final int item_custom_outcoming_video_message = com.vontobelcoaching.guide.R.layout.item_custom_outcoming_video_message;
    }
}
