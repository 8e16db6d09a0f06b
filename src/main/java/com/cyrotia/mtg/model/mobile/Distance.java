/*
 * Pairs a distance in whole meters with its display text. The no-argument constructor leaves 0 and
 * null, which the setters fill in later.
 */
package com.cyrotia.mtg.model.mobile;

public class Distance {
	private int inMeters;
	private String humanReadable;
	

	
	public Distance(int inMeters, String humanReadable) {
		super();
		this.inMeters = inMeters;
		this.humanReadable = humanReadable;
	}

	
	public Distance() {
		super();
	}


	public String getHumanReadable() {
		return humanReadable;
	}

	public int getInMeters() {
		return inMeters;
	}

	public void setHumanReadable(String humanReadable) {
		this.humanReadable = humanReadable;
	}

	public void setInMeters(int inMeters) {
		this.inMeters = inMeters;
	}
}
