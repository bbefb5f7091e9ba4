/*
 * A mutable bean with no logic. CommuteTimeStoreTest round-trips every field through the
 * preferences with its fields() helper, so a new field should be added there too.
 */
package com.aldevex.models;

import com.aldevex.constants.CommuteType;

/**
 * A commute entry: where to, how, and the time slots that CommuteTimeStore formats.
 */
public class CommuteTime {
	private String name;
	private String address;
	private double latitude;
	private double longitude;
	private int duration;
	private CommuteType commuteType;
	/**
	 * A quarter-hour slot counted from 6:00 AM, not a clock time. Slot 10 is 6:00 + 10 × 15 min =
	 * 8:30 AM, and slot 24 is 12:00 PM, as CommuteTimeStoreTest asserts.
	 */
	private int arrivalTime;
	/**
	 * When true, the travel-time text says "during Rush Hour" in place of "arriving at" and a
	 * time.
	 */
	private boolean rushHour;
	/**
	 * An active entry sets the bit of its index in getActiveMask. With entries 0 and 2 active, the
	 * mask is 1 + 4 = 5.
	 */
	private boolean active;

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return this.address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public double getLatitude() {
		return this.latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return this.longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public int getDuration() {
		return this.duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public CommuteType getCommuteType() {
		return this.commuteType;
	}

	public void setCommuteType(CommuteType commuteType) {
		this.commuteType = commuteType;
	}

	public int getArrivalTime() {
		return this.arrivalTime;
	}

	public void setArrivalTime(int arrivalTime) {
		this.arrivalTime = arrivalTime;
	}

	public boolean isRushHour() {
		return this.rushHour;
	}

	public void setRushHour(boolean rushHour) {
		this.rushHour = rushHour;
	}

	public boolean isActive() {
		return this.active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

}
