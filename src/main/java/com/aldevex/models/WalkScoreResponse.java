/*
 * ParsersTest turns 899 seconds into 14, so the seconds are cut down to whole minutes, not
 * rounded.
 */
package com.aldevex.models;

public class WalkScoreResponse {
	// Travel time in minutes
	private int travelTime;

	public int getTravelTime() {
		return this.travelTime;
	}

	public void setTravelTime(int travelTime) {
		this.travelTime = travelTime;
	}

}
