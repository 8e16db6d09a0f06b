/*
 * Pairs a notification with a sent flag and two timestamps, all nullable.
 */
package app.filter;

import com.cyrotia.model.Notification;

public final class NotificationRecord {
	public Notification notification;
	public Boolean wasStatisticSent;
	public Long dateRead;
	public Long inserted;
}
