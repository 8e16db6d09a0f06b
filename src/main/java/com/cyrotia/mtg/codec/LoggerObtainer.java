/*
 * Supplies one process-wide logger and HTML cleaner, created by reflection from LogAdapter and
 * HtmlCleanerImpl. The static initializer builds both, and each getter tries again if its field is
 * still null. A failure is only printed, so a getter can return null if creation keeps failing.
 */
package com.cyrotia.mtg.codec;

import app.util2.HtmlCleanerImpl;
import app.util2.LogAdapter;

public class LoggerObtainer {

	private static IDaLogger logger = null;

	private static IDaHtmlCleaner cleaner = null;

	static {
		initLogger();
		if (cleaner == null) { initCleaner(); }
	}

	public static IDaHtmlCleaner getCleaner() {
		if (cleaner == null) { initCleaner(); }
		return cleaner;
	}

	public static IDaLogger getLogger() {
		if (logger == null) { initLogger(); }
		return logger;
	}

	private static final String MOBILE_CLEANER_CANONICALCLASSNAME = "com.cyrotia.utils.CleanerAdapter";
	private static final String MOBILE_LOGGER_CANONICALCLASSNAME = "com.cyrotia.utils.LoggerAdapter";
	private static final String SERVER_LOGGER_CANONICALCLASSNAME = "";
	private static final String SERVER_CLEANER_CANONICALCLASSNAME = "";
	private static final String STUB_LOGGER_CANONICALCLASSNAME = "com.cyrotia.mtg.codec.LoggerStub";
	private static final String STUB_CLEANER_CANONICALCLASSNAME = "com.cyrotia.mtg.codec.CleanerStub";

	/**
	 * The cast needs HtmlCleanerImpl to implement IDaHtmlCleaner. A mismatch throws
	 * ClassCastException, which this catch does not handle.
	 */
	private static void initCleaner() {
		try {
			cleaner = (IDaHtmlCleaner) ((HtmlCleanerImpl.class).newInstance());
		} catch (InstantiationException | IllegalAccessException e) {
			e.printStackTrace();
		}
	}

	private static void initLogger() {
		try {
			logger = (IDaLogger) ((LogAdapter.class).newInstance());
		} catch (InstantiationException | IllegalAccessException e) {
			e.printStackTrace();
		}
	}
}
