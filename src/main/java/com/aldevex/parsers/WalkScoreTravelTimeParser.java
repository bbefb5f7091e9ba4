/*
 * Extracts one travel time from a WalkScore JSON response, the seconds of the first travel_times
 * entry of the first result, and returns it in minutes inside a new WalkScoreResult. Invalid JSON
 * or a missing key yields null.
 */
package com.aldevex.parsers;

import android.util.Log;

import com.aldevex.models.WalkScoreData;
import com.aldevex.models.WalkScoreResponse;
import com.aldevex.models.WalkScoreResult;
import com.aldevex.apis.StreamConverter;

import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class WalkScoreTravelTimeParser implements StreamParser<WalkScoreData> {

	public static final String tag = WalkScoreTravelTimeParser.class
			.getSimpleName();
	
	@Override
	public WalkScoreData parse(InputStream i) {
		WalkScoreResult result = new WalkScoreResult();
		WalkScoreResponse response = new WalkScoreResponse();
		result.setResponse(response);
		JSONObject jObject = null;
		String jData = StreamConverter.readString(i);
		try {
			// Integer division truncates, so 599 seconds becomes 9 minutes; a seconds value that
			// is not an integer string throws NumberFormatException, which this catch does not
			// handle.
			jObject = new JSONObject(jData);
			// Travel time is delivered in seconds and stored in minutes
			response.setTravelTime(Integer.parseInt(jObject.getJSONObject("response").getJSONArray("results").getJSONObject(0).
					getJSONArray("travel_times").getJSONObject(0).getString("seconds")) / 60);
		} catch (JSONException jse) {
			result = null;
			Log.d(tag, "COULD NOT PARSE JSON OBJECT");
		}
		
		return result;
	}

}
