/*
 * Wraps a list of Notification objects.
 */
package com.cyrotia.model;

import java.util.List;

/** The notification service's answer: the notifications found. */
public class NotificationList {
    /**
     * Unlike the other model lists, this has no default, so the getter returns null until the list
     * is set.
     */
    private List<Notification> notifications;

    public List<Notification> getNotifications() {
        return notifications;
    }

    public void setNotifications(List<Notification> notifications) {
        this.notifications = notifications;
    }
}
