/*
 * Routes the codec library's IDaLogger calls to Logger2. Debug messages are dropped, and error
 * messages are forwarded with or without their cause.
 */
package app.util2;

import app.log.Logger2;

import com.cyrotia.mtg.codec.IDaLogger;

public class LogAdapter implements IDaLogger {

	@Override
	public final void d(String tag, String msg) {
	
	}
	
	@Override
	public final void e(String tag, String msg) {
		Logger2.logError(tag, msg);
	}
	
	@Override
	public final void e(String tag, String msg, Throwable t) {
		Logger2.logErrorWithCause(tag, msg, t);
	}
}
