/*
 * Deserializes a WalkScore response with Gson into a WalkScoreResult and returns it as
 * WalkScoreData. Malformed JSON is logged and rethrown as a RuntimeException carrying only a
 * message, not the original exception.
 */
package com.aldevex.parsers;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.aldevex.models.WalkScoreData;
import com.aldevex.models.WalkScoreResult;
import com.aldevex.apis.StreamConverter;

import java.io.InputStream;

public class WalkScoreResultParser implements StreamParser<WalkScoreData> {
	public static final String tag = WalkScoreResultParser.class
			.getSimpleName();

	@Override
	public WalkScoreData parse(InputStream i) {
		WalkScoreData result = null;
		Gson gson = new GsonBuilder().create();

		try {
			result = gson.fromJson(StreamConverter.readString(i), WalkScoreResult.class);
		} catch (JsonSyntaxException jse) {
			Log.e(tag, "ERROR PARSING WALKSCORE RESULT", jse);
			throw new RuntimeException("ERROR PARSING WALKSCORE RESULT");
		}

		return result;
	}

}
