/*
 * Matches the JSON's top-level "response" object, so Gson maps {"response":{"travelTime":14}}
 * straight onto it.
 */
package com.aldevex.models;

public class WalkScoreResult implements WalkScoreData {
	private WalkScoreResponse response;

	public WalkScoreResponse getResponse() {
		return this.response;
	}

	public void setResponse(WalkScoreResponse response) {
		this.response = response;
	}

}
