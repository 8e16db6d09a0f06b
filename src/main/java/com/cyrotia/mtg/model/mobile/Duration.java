/*
 * Pairs a duration in whole seconds with its display text. The no-argument constructor leaves 0
 * and null until the setters fill them in later.
 */
package com.cyrotia.mtg.model.mobile;

public class Duration {
	private int inSeconds;
	private String humanReadable;
	

	
	public Duration(int inSeconds, String humanReadable) {
		super();
		this.inSeconds = inSeconds;
		this.humanReadable = humanReadable;
	}

	public Duration() {
		super();
	}

	public String getHumanReadable() {
		return humanReadable;
	}

	public int getInSeconds() {
		return inSeconds;
	}

	public void setHumanReadable(String humanReadable) {
		this.humanReadable = humanReadable;
	}

	public void setInSeconds(int inSeconds) {
		this.inSeconds = inSeconds;
	}
	

}
