/*
 * Holds one working-hours setting: a flag that starts true, an Integer-keyed map of WorkingPeriod
 * values, and out-of-work text kept both as a per-Language map and as a single string. Each
 * accessor reads or writes one field directly, with no checks, so the maps are shared by reference
 * with the caller.
 */
package com.cyrotia.model;

import com.cyrotia.mtg.model.misc.Language;

import java.util.Map;

public class WorkingMode {

	/**
	 * Starts true, so a new instance reports isAlways() as true until setAlways(false) is called.
	 */
	private boolean always = true;
	private Map<Integer, WorkingPeriod> daysSchedule;
	private Map<Language, String> outOfWorkInfo;
	private String outOfWorkInfoStr;
	
	public Map<Integer, WorkingPeriod> getDaysSchedule() {
		return daysSchedule;
	}
	public Map<Language, String> getOutOfWorkInfo() {
		return outOfWorkInfo;
	}
	public String getOutOfWorkInfoStr() {
		return outOfWorkInfoStr;
	}
	public boolean isAlways() {
		return always;
	}
	public void setAlways(boolean always) {
		this.always = always;
	}
	public void setDaysSchedule(Map<Integer, WorkingPeriod> daysSchedule) {
		this.daysSchedule = daysSchedule;
	}
	public void setOutOfWorkInfo(Map<Language, String> outOfWorkInfo) {
		this.outOfWorkInfo = outOfWorkInfo;
	}
	public void setOutOfWorkInfoStr(String outOfWorkInfoStr) {
		this.outOfWorkInfoStr = outOfWorkInfoStr;
	}
}
