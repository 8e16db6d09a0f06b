package com.cyrotia.audioguide.openvidu.models;

/**
 * Body of the request that invites a chat user to a call.
 */
public final class SessionInviteRequest {
    public final String userId;

    public SessionInviteRequest(String userId) {
        this.userId = userId;
    }
}
