// Stand-in for chatkit's MessageContentType: marks messages that carry an image, a voice or a video.
package com.stfalcon.chatkit.commons.models;

public interface MessageContentType extends IMessage {

    interface Image extends IMessage {
        String getImageUrl();
    }

    interface Voice extends IMessage {
        String getVoiceUrl();
    }

    interface Video extends IMessage {
        String getVideoUrl();
    }
}
