/*
 * Persists up to three commute-time entries in a SharedPreferences instance and supplies the
 * display, script and analytics helpers that work with them. Each entry is spread over nine keys
 * named property, dash, slot. Occupied slots are meant to stay packed from 0 upward: getCount
 * stops at the first slot without a name key, addCommuteTime fills the first gap, and
 * removeCommuteTime shifts later entries down to close the hole. Every public instance method is
 * synchronized on the store and commits a single editor at its end. The static helpers map a slot
 * index to colours, turn quarter-hour slots into clock text, and build a javascript: URL or a
 * Flurry event whose wording depends on which service, Inrix or WalkScore, the configuration
 * enables for the entry's commute type.
 */
package com.aldevex.managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.flurry.android.FlurryAgent;
import com.aldevex.BaseApplication;
import com.aldevex.R;
import com.aldevex.config.AppConfig;
import com.aldevex.constants.CommuteType;
import com.aldevex.models.CommuteTime;
import com.aldevex.search.Coordinate;
import com.aldevex.services.InrixService;
import com.aldevex.services.WalkScoreService;

import java.util.HashMap;
import java.util.Map;

public class CommuteTimeStore {
	
	private static final String tag = CommuteTimeStore.class.getSimpleName();
	
	/**
	 * Backing store for every entry, supplied by the caller, so which preferences file is used is
	 * decided outside this class.
	 */
	final private SharedPreferences preferences;
	
	public CommuteTimeStore(SharedPreferences preferences) {
		this.preferences = preferences;
	}
	
	public synchronized int getCount() {
		// Probes name keys from slot 0 and stops at the first missing one, capped at 3; with names
		// only in slots 0 and 2 the result is 1, so an entry after a gap is not counted.
		int count = 0;
		while (count < 3 && this.preferences.contains(this.buildKey("CT_NAME", count))) {
			count++;
		}
		return count;
	}
	
	// Bit i is set when entry i is active
	public synchronized int getActiveMask() {
		// Adds 2^i for each active entry among the first getCount slots; with entries 0 and 2
		// active and entry 1 inactive the mask is 1 + 4 = 5. Math.pow yields a double that the
		// compound assignment narrows back to int.
		int count = getCount();
		int mask = 0;
		for (int i = 0; i < count; i++) {
			// Non-null here because i is below getCount, which guarantees slot i has a name key.
			CommuteTime commuteTime = this.getCommuteTime(i);
			if (commuteTime.isActive()) {
				mask += Math.pow(2, i);
			}
		}
		return mask;
	}
	
	/**
	 * Returns the slot written, or -1 when slots 0 to 2 all hold a name; in that case nothing is
	 * stored, so callers must check for -1.
	 */
	public synchronized int addCommuteTime(CommuteTime commuteTime) {
		int index = this.findFreeSlot();
		if (index == -1) {
			Log.w(tag, "THE MAXIMUM NUMBER OF COMMUTE TIME ENTRIES HAS BEEN REACHED");
		} else {
			Log.d(tag, "NEXT POSITION: " + index);
			SharedPreferences.Editor editor = this.preferences.edit();
			editor.putString(buildKey("CT_NAME", index), commuteTime.getName());
			editor.putString(buildKey("CT_ADDRESS", index), commuteTime.getAddress());
			// Coordinates are saved as strings via Double.toString, which is why getCommuteTime
			// reads them back with Double.parseDouble.
			editor.putString(buildKey("CT_LATITUDE", index), Double.toString(commuteTime.getLatitude()));
			editor.putString(buildKey("CT_LONGITUDE", index), Double.toString(commuteTime.getLongitude()));
			editor.putInt(buildKey("CT_DURATION", index), commuteTime.getDuration());
			// The commute type is stored by enum name and must be non-null here; getCommuteTime
			// restores it through CommuteType.fromName.
			editor.putString(buildKey("CT_COMMUTE_TYPE", index), commuteTime.getCommuteType().name());
			editor.putInt(buildKey("CT_ARRIVAL_TIME", index), commuteTime.getArrivalTime());
			editor.putBoolean(buildKey("CT_RUSH_HOUR", index), commuteTime.isRushHour());
			editor.putBoolean(buildKey("CT_ACTIVE", index), commuteTime.isActive());
			// commit writes synchronously, so the new name key is seen by getCount and
			// findFreeSlot as soon as this returns.
			editor.commit();	
		}
		return index;
	}
	
	/**
	 * Rebuilds an entry from its keys, or returns null when the slot has no name key; the name key
	 * alone decides whether the slot exists. Other missing keys fall back to defaults, with active
	 * defaulting to true, the same default removeCommuteTime uses when shifting.
	 */
	public synchronized CommuteTime getCommuteTime(int index) {
		CommuteTime result = null;
		if (this.preferences.contains(buildKey("CT_NAME", index))) {
			result = new CommuteTime();
			result.setName(this.preferences.getString(buildKey("CT_NAME", index), ""));
			result.setAddress(this.preferences.getString(buildKey("CT_ADDRESS", index), ""));
			result.setLatitude(Double.parseDouble(this.preferences.getString(buildKey("CT_LATITUDE", index), "")));
			result.setLongitude(Double.parseDouble(this.preferences.getString(buildKey("CT_LONGITUDE", index), "")));
			result.setDuration(this.preferences.getInt(buildKey("CT_DURATION", index), 0));
			result.setCommuteType(CommuteType.fromName(this.preferences.getString(buildKey("CT_COMMUTE_TYPE", index), "")));
			result.setArrivalTime(this.preferences.getInt(buildKey("CT_ARRIVAL_TIME", index), 0));
			result.setRushHour(this.preferences.getBoolean(buildKey("CT_RUSH_HOUR", index), false));
			result.setActive(this.preferences.getBoolean(buildKey("CT_ACTIVE", index), true));
		}
		return result;
	}
	
	/**
	 * Overwrites every key of the slot with no bounds or occupancy check; writing a slot past the
	 * packed range creates an entry that getCount will not reach until the gap before it is
	 * filled.
	 */
	public synchronized void saveCommuteTime(int index, CommuteTime commuteTime) {
		SharedPreferences.Editor editor = this.preferences.edit();
		editor.putString(buildKey("CT_NAME", index), commuteTime.getName());
		editor.putString(buildKey("CT_ADDRESS", index), commuteTime.getAddress());
		editor.putString(buildKey("CT_LATITUDE", index), Double.toString(commuteTime.getLatitude()));
		editor.putString(buildKey("CT_LONGITUDE", index), Double.toString(commuteTime.getLongitude()));
		editor.putInt(buildKey("CT_DURATION", index), commuteTime.getDuration());
		editor.putString(buildKey("CT_COMMUTE_TYPE", index), commuteTime.getCommuteType().name());
		editor.putInt(buildKey("CT_ARRIVAL_TIME", index), commuteTime.getArrivalTime());
		editor.putBoolean(buildKey("CT_RUSH_HOUR", index), commuteTime.isRushHour());
		editor.putBoolean(buildKey("CT_ACTIVE", index), commuteTime.isActive());
		editor.commit();
	}
	
	/**
	 * Deletes the entry at index and moves each later entry down one slot within one editor. With
	 * three entries and index 0, count becomes 2; the loop copies slot 1 into 0 and slot 2 into 1,
	 * and the keys of slot 2 are queued for removal. Values are read from the committed
	 * preferences, not the pending editor, so each copy sees the data as it stood before this
	 * call.
	 */
	public synchronized void removeCommuteTime(int index) {
		// For the provided index, shift all later data up to replace it
		int count = this.getCount() - 1;
		SharedPreferences.Editor editor = this.preferences.edit();
		// Clears the target slot first; when index is the last slot the loop does not run and only
		// these removals take effect.
		editor.remove(buildKey("CT_NAME", index));
		editor.remove(buildKey("CT_ADDRESS", index));
		editor.remove(buildKey("CT_LATITUDE", index));
		editor.remove(buildKey("CT_LONGITUDE", index));
		editor.remove(buildKey("CT_DURATION", index));
		editor.remove(buildKey("CT_COMMUTE_TYPE", index));
		editor.remove(buildKey("CT_ARRIVAL_TIME", index));
		editor.remove(buildKey("CT_RUSH_HOUR", index));
		editor.remove(buildKey("CT_ACTIVE", index));	
		// Now cover every element between index and count
		for (; index < count; index++) {
			// Each pass copies slot index+1 into slot index and queues removal of the source keys;
			// the next pass writes that source slot again with data from the slot after it.
			int fromIndex = index + 1;
			String fromNameKey = buildKey("CT_NAME", fromIndex);
			String fromAddressKey = buildKey("CT_ADDRESS", fromIndex);
			String fromLatitudeKey = buildKey("CT_LATITUDE", fromIndex);
			String fromLongitudeKey = buildKey("CT_LONGITUDE", fromIndex);
			String fromDurationKey = buildKey("CT_DURATION", fromIndex);
			String fromCommuteTypeKey = buildKey("CT_COMMUTE_TYPE", fromIndex);
			String fromArrivalTimeKey = buildKey("CT_ARRIVAL_TIME", fromIndex);
			String fromRushHourKey = buildKey("CT_RUSH_HOUR", fromIndex);
			String fromActiveKey = buildKey("CT_ACTIVE", fromIndex);
			editor.putString(buildKey("CT_NAME", index), this.preferences.getString(fromNameKey, "")).remove(fromNameKey);
			editor.putString(buildKey("CT_ADDRESS", index), this.preferences.getString(fromAddressKey, "")).remove(fromAddressKey);
			editor.putString(buildKey("CT_LATITUDE", index), this.preferences.getString(fromLatitudeKey, "")).remove(fromLatitudeKey);
			editor.putString(buildKey("CT_LONGITUDE", index), this.preferences.getString(fromLongitudeKey, "")).remove(fromLongitudeKey);
			editor.putInt(buildKey("CT_DURATION", index), this.preferences.getInt(fromDurationKey, 0)).remove(fromDurationKey);
			editor.putString(buildKey("CT_COMMUTE_TYPE", index), this.preferences.getString(fromCommuteTypeKey, "")).remove(fromCommuteTypeKey);
			editor.putInt(buildKey("CT_ARRIVAL_TIME", index), this.preferences.getInt(fromArrivalTimeKey, 0)).remove(fromArrivalTimeKey);
			editor.putBoolean(buildKey("CT_RUSH_HOUR", index), this.preferences.getBoolean(fromRushHourKey, false)).remove(fromRushHourKey);
			editor.putBoolean(buildKey("CT_ACTIVE", index), this.preferences.getBoolean(fromActiveKey, true)).remove(fromActiveKey);
		}
		editor.commit();
	}

	/**
	 * Changes only the active flag without checking that the slot exists; on an unused slot the
	 * lone key is ignored by getCount and getCommuteTime.
	 */
	public synchronized void setActive(int index, boolean state) {
		SharedPreferences.Editor editor = this.preferences.edit();
		editor.putBoolean(buildKey("CT_ACTIVE", index), state);
		editor.commit();
	}
	
	/**
	 * Returns the first of slots 0 to 2 without a name key, or -1 when all three are taken; unlike
	 * getCount it looks past occupied slots, so a gap below a higher entry is reused.
	 */
	private int findFreeSlot() {
		int index = -1;
		// Find the first open slot in the set
		for (int i = 0; i < 3; i++) {
			if (!this.preferences.contains(buildKey("CT_NAME", i))) {
				index = i;
				break;
			}
		}
		return index;
	}
	
	/**
	 * Keys take the form property-index, for example CT_NAME-2 for the name in slot 2.
	 */
	private String buildKey(String property, int index) {
		return property + "-" + index;
	}
	
	public static float getStrokeWidth() {
		return 3.0f;
	}
	
	/**
	 * Slots 0 and 1 get their own colour resources; every other index, negatives included, gets
	 * the third.
	 */
	public static int getCommuteColor(Context context, int i) {
		int color;
		switch (i) {
		case 0:
			color = context.getResources().getColor(R.color.commute_type_one);
			break;
		case 1:
			color = context.getResources().getColor(R.color.commute_type_two);
			break;
		default:
			color = context.getResources().getColor(R.color.commute_type_three);
			break;
		}
		return color;
	}

	/**
	 * Same index mapping as getCommuteColor, using the fill variants of the colour resources.
	 */
	public static int getCommuteFillColor(Context context, int i) {
		int color;
		switch (i) {
		case 0:
			color = context.getResources().getColor(R.color.commute_type_one_fill);
			break;
		case 1:
			color = context.getResources().getColor(R.color.commute_type_two_fill);
			break;
		default:
			color = context.getResources().getColor(R.color.commute_type_three_fill);
			break;
		}
		return color;
	}
	
	/**
	 * Hex form of the per-slot colour for inline HTML styles, with the same fallback for indexes
	 * other than 0 and 1.
	 */
	public static String getCommuteColorHex(int i) {
		String hexColor;
		switch (i) {
		case 0:
			hexColor = "#1391D6";
			break;
		case 1:
			hexColor = "#2DA31C";
			break;
		default:
			hexColor = "#CA9229";
			break;
		}
		return hexColor;
	}
	
	// Slots are quarter hours, slot 0 being 6:00
	public static String formatArrivalTime(int slot) {
		// Slot 0 is offset by 24 quarter hours, 360 minutes. Slot 30 gives 54 * 15 = 810 minutes,
		// 13 hours 30, shown as 1:30 PM; slot 26 gives 750 minutes, hour 12, shown as 12:30 PM
		// because the AM test holds only below hour 12.
		int minutes = (24 + slot) * 15;
		int hours = minutes / 60;
		boolean isAM = (hours / 12 == 0);
		// Hours above 12 wrap to the 12-hour clock while 12 itself is kept, so noon prints as 12
		// rather than 0.
		if (hours > 12) {
			hours = hours % 12;
		}
		minutes = minutes % 60;
		return String.format("%d:%02d %s", hours, minutes, (isAM) ? "AM" : "PM");
	}

	/**
	 * Same quarter-hour offset as formatArrivalTime but as 24-hour HH:MM:00; slot 0 gives 06:00:00
	 * and slot 30 gives 13:30:00.
	 */
	public static String formatSlotTime(int slot) {
		int minutes = (24 + slot) * 15;
		int hours = minutes / 60;
		minutes = minutes % 60;
		return String.format("%02d:%02d:00", hours, minutes);
	}

	/**
	 * Returns null when travelTime is -1 or when neither service is enabled for the entry's
	 * commute type. Otherwise it returns a javascript: URL whose code, after a 1 ms timeout,
	 * unhides the element with id service plus traveltime and sets the HTML of service plus
	 * traveltime_values_ plus i+1; for Inrix and i of 0 that is inrixtraveltime_values_1. Inrix is
	 * tested first, so it wins when both services accept the type.
	 */
	public static String buildTravelTimeScript(CommuteTime c, int i, int travelTime) {
		String script = null;

		StringBuilder builder = new StringBuilder();
		final boolean isInrixEnabled = AppConfig.getInstance().getBoolean("mraEnableCommuteTimeInrix");
		final boolean isWalkScoreEnabled = AppConfig.getInstance().getBoolean("mraEnableCommuteTimeWalkScore");
		String service;
		final CommuteType commuteType = c.getCommuteType();
		if (travelTime != -1) {
			// Always append the commute description
			builder.append(commuteType.toString()).append(" time from ");
			// Set the CSS color
			builder.append("<span class=\"details_label\" style=\"color: ")
				// use the name label for text, then continue with the time label
			.append(getCommuteColorHex(i)).append("\">").append(TextUtils.htmlEncode(c.getName()))
			.append("</span>: "); // Append a space and tack on the time label
			// This opening span is closed by the closing span and line break appended just before
			// escaping.
			builder.append("<span>").append(travelTime).append(" min");
			if (isInrixEnabled && InrixService.SUPPORTED_COMMUTE_TYPES.contains(commuteType)) {
				service = "inrix";
				// Append the arrival time
				builder.append(" arriving at ")
					.append(formatArrivalTime(c.getArrivalTime()));							
			} else if (isWalkScoreEnabled && WalkScoreService.SUPPORTED_COMMUTE_TYPES.contains(commuteType)) {
				service = "walkscore";
				// Append the rush hour string
				if (c.isRushHour()) {
					builder.append(" during Rush Hour");
				}
			} else {
				Log.d(tag, "UNKNOWN COMMUTE SERVICE");
				return script;
			}
			// The fragment is escaped before going inside the single-quoted JavaScript literal, so
			// the name, already HTML-encoded, cannot end the literal early.
			script = "javascript:setTimeout(function () {document.getElementById(" +
					// Clear the hidden class style and set the component's text
					"'" + service + "traveltime').setAttribute('style','display:inline;');" +
					"document.getElementById(" +
					"'" + service + "traveltime_values_" + (i + 1) + "').innerHTML = '" +
					escapeJavaScriptString(builder.append("</span><br/>").toString()) +
					"';}, 1);";
		}
		return script;
	}

	/**
	 * Replaces each backslash, both quote kinds, percent sign, CR, LF and Unicode line or
	 * paragraph separator with a backslash-u escape of four hex digits, so a single quote becomes
	 * backslash u0027. These characters would otherwise end or break a JavaScript string literal,
	 * and a percent sign could be altered by the percent-decoding applied to javascript: URLs.
	 */
	private static String escapeJavaScriptString(String value) {
		StringBuilder out = new StringBuilder(value.length());
		for (int k = 0; k < value.length(); k++) {
			char ch = value.charAt(k);
			if (ch == '\\' || ch == '\'' || ch == '"' || ch == '%' || ch == '\n' || ch == '\r'
					|| ch == '\u2028' || ch == '\u2029') {
				out.append(String.format("\\u%04x", (int) ch));
			} else {
				out.append(ch);
			}
		}
		return out.toString();
	}

	// Logs a commute time result to analytics.
	public static void logCommuteTimeEvent(CommuteTime commuteTime, int travelTime, Coordinate listingCoordinate) {
		// Does nothing for a null commuteTime; listingCoordinate is dereferenced without a check
		// and must be non-null. When neither service applies, the service name and Commute at
		// value stay empty, so the event name is Time followed by the commute type.
		if (commuteTime != null) {
			Map<String, String> eventMap = new HashMap<String, String>();

			String arrivalTime = "";
			String commuteServiceName = "";
			final boolean isInrixEnabled = AppConfig.getInstance().getBoolean("mraEnableCommuteTimeInrix");
			final boolean isWalkScoreEnabled = AppConfig.getInstance().getBoolean("mraEnableCommuteTimeWalkScore");
			final CommuteType commuteType = commuteTime.getCommuteType();

			if (isInrixEnabled && InrixService.SUPPORTED_COMMUTE_TYPES.contains(commuteType)) {
				commuteServiceName = "Inrix";
				arrivalTime = formatArrivalTime(commuteTime.getArrivalTime());							
			} else if (isWalkScoreEnabled && WalkScoreService.SUPPORTED_COMMUTE_TYPES.contains(commuteType)) {
				arrivalTime = commuteTime.isRushHour() ? "During Rush Hour" : "Not During Rush Hour";
				commuteServiceName = "WalkScore";
			}

			// Commute parameters
			eventMap.put("Commute at", arrivalTime);
			eventMap.put("Commute coordinates", ("Latitude: " + commuteTime.getLatitude() + ", Longitude: "+ commuteTime.getLongitude()));
			// Listing parameters
			eventMap.put("Listing coordinates", ("Latitude: " + listingCoordinate.getLatitude() + ", Longitude: "+ listingCoordinate.getLongitude()));
			// Results
			eventMap.put("Travel time", travelTime + " min");
			// Polygon parameters
			eventMap.put("Minutes", formatSlotTime(commuteTime.getDuration()));
			String eventName = commuteServiceName + "Time" + commuteTime.getCommuteType().toString();
			FlurryAgent.logEvent(eventName, eventMap);
		}
	}

	// Logs a commute polygon request to analytics.
	public static void logPolygonEvent(CommuteTime commuteTime) {
		// Adds branded agent and user details from APP_PREFS, each only when non-empty, plus the
		// commute fields of logCommuteTimeEvent minus listing and travel time; the event name uses
		// Polygon in place of Time.
		if (commuteTime != null) {
			Map<String, String> eventMap = new HashMap<String, String>();
			
			SharedPreferences preferences = BaseApplication.getInstance().getSharedPreferences("APP_PREFS", Context.MODE_PRIVATE);
			String agentIdString = preferences.getString("agentId", "");
			String agentNameString = preferences.getString("agentName", "");
			String usernameString = preferences.getString("username", "");
			String emailString = preferences.getString("email", "");

			String arrivalTime = "";
			String commuteServiceName = "";
			final boolean isInrixEnabled = AppConfig.getInstance().getBoolean("mraEnableCommuteTimeInrix");
			final boolean isWalkScoreEnabled = AppConfig.getInstance().getBoolean("mraEnableCommuteTimeWalkScore");
			final CommuteType commuteType = commuteTime.getCommuteType();

			if (isInrixEnabled && InrixService.SUPPORTED_COMMUTE_TYPES.contains(commuteType)) {
				commuteServiceName = "Inrix";
				arrivalTime = formatArrivalTime(commuteTime.getArrivalTime());							
			} else if (isWalkScoreEnabled && WalkScoreService.SUPPORTED_COMMUTE_TYPES.contains(commuteType)) {
				arrivalTime = commuteTime.isRushHour() ? "During Rush Hour" : "Not During Rush Hour";
				commuteServiceName = "WalkScore";
			}

			// Agent parameters
			if (!TextUtils.isEmpty(agentIdString)) {
				eventMap.put("Branded Agent Id", agentIdString);
			}
			// Agent parameters
			if (!TextUtils.isEmpty(agentNameString)) {
				eventMap.put("Branded Agent Name", agentNameString);
			}
			// User parameters
			if (!TextUtils.isEmpty(emailString)) {
				eventMap.put("User Email Address", emailString);
			}
			// User parameters
			if (!TextUtils.isEmpty(usernameString)) {
				eventMap.put("User Name", usernameString);
			}
			eventMap.put("Commute at", arrivalTime);
			eventMap.put("Minutes", CommuteTimeStore.formatSlotTime(commuteTime.getDuration()));
			eventMap.put("Commute coordinates", "Latitude: " + commuteTime.getLatitude() + ", Longitude: "+ commuteTime.getLongitude());
			String eventName = commuteServiceName + "Polygon" + commuteType.toString();
			FlurryAgent.logEvent(eventName, eventMap);
		}
	}

}
