package com.cyrotia.audioguide.data;

/**
 * The server's answer with the push notification history; its content is only checked to be
 * there.
 */
public class PushHistoryResponse {
}
