package com.cyrotia.audioguide.data;

/**
 * The server's answer with the push notification history: its entries.
 */
public class PushHistoryResponse {
    public notifications.RequestTask[] notifications;
}
