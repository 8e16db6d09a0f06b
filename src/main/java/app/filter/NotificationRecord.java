package app.filter;

import com.cyrotia.model.Notification;

/**
 * Plain holder. The boxed fields may be null when unset.
 */
public final class NotificationRecord {
	public Notification notification;
	public Boolean read;
	public Long timestamp;
	public Long id;
}
