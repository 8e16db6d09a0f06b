/*
 * Writes debug lines to standard output only while debug is true and error lines to standard error
 * only while logErrors is true. The three-argument e also prints the stack trace.
 */
package com.cyrotia.mtg.codec;

/**
 * 	Console implementation of IDaLogger, used when no
 * 	platform logger is available.
 */
public class LoggerStub implements IDaLogger {

	public static final int
		NONE = 0;

	private static boolean debug = false;
	private static boolean logErrors = true;

	public LoggerStub() {
	}

	private void sysO(String s) {
		if (debug) { System.out.println(s); }
	}

	private void sysE(String s) {
		if (logErrors) { System.err.println(s); }
	}

	@Override
	public void e(String tag, String message) {
		sysE(tag + ": (ERROR) " + message);
	}

	@Override
	public void e(String tag, String message, Throwable exception) {
		e(tag, message);
		// Printed even when logErrors is false; a null exception throws NullPointerException here.
		exception.printStackTrace();
	}

	@Override
	public void d(String tag, String message) {
		sysO(tag + ": (DEBUG) " + message);
	}
}
