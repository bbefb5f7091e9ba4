package com.aldevex.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.mockStatic;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

import com.aldevex.BaseApplication;
import com.aldevex.R;
import com.aldevex.constants.CommuteType;
import com.aldevex.models.CommuteTime;
import com.aldevex.search.Coordinate;
import com.flurry.android.FlurryAgent;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.ArgumentCaptor;
import org.mockito.MockedStatic;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CommuteTimeStoreTest {

	private static CommuteTime commute(String name, CommuteType type, boolean rushHour) {
		CommuteTime c = new CommuteTime();
		c.setName(name);
		c.setAddress(name + " Street 1");
		c.setLatitude(47.61);
		c.setLongitude(-122.33);
		c.setDuration(2);
		c.setCommuteType(type);
		c.setArrivalTime(10);
		c.setRushHour(rushHour);
		c.setActive(true);
		return c;
	}

	private static String fields(CommuteTime c) {
		return String.join("|", c.getName(), c.getAddress(), "" + c.getLatitude(), "" + c.getLongitude(),
				"" + c.getDuration(), "" + c.getCommuteType(), "" + c.getArrivalTime(), "" + c.isRushHour(),
				"" + c.isActive());
	}

	private static SharedPreferences appPrefs() {
		assertSame(RuntimeEnvironment.getApplication(), BaseApplication.getInstance());
		return BaseApplication.getInstance().getSharedPreferences("APP_PREFS", Context.MODE_PRIVATE);
	}

	@Test
	public void entriesSurviveInPreferencesAndShiftUpOnRemoval() {
		CommuteTimeStore store = new CommuteTimeStore(appPrefs());
		CommuteTime[] entries = { commute("Work", CommuteType.DRIVING, false),
				commute("Gym", CommuteType.WALKING, true), commute("School", CommuteType.TRANSIT, false) };
		for (int i = 0; i < 3; i++) {
			assertEquals(i, store.addCommuteTime(entries[i]));
		}
		assertEquals(-1, store.addCommuteTime(commute("Extra", CommuteType.BIKING, false)));
		CommuteTimeStore reopened = new CommuteTimeStore(appPrefs());
		assertEquals(3, reopened.getCount());
		for (int i = 0; i < 3; i++) {
			assertEquals(fields(entries[i]), fields(reopened.getCommuteTime(i)));
		}
		reopened.setActive(1, false);
		assertEquals(5, reopened.getActiveMask());
		entries[2].setName("College");
		reopened.saveCommuteTime(2, entries[2]);
		reopened.removeCommuteTime(0);
		assertEquals(2, reopened.getCount());
		assertEquals("Gym", reopened.getCommuteTime(0).getName());
		assertFalse(reopened.getCommuteTime(0).isActive());
		assertEquals(fields(entries[2]), fields(reopened.getCommuteTime(1)));
		assertNull(reopened.getCommuteTime(2));
	}

	@Test
	public void coloursComeFromTheResources() {
		BaseApplication app = BaseApplication.getInstance();
		int[] fills = { R.color.commute_type_one_fill, R.color.commute_type_two_fill, R.color.commute_type_three_fill };
		for (int i = 0; i < 3; i++) {
			assertEquals(Color.parseColor(CommuteTimeStore.getCommuteColorHex(i)), CommuteTimeStore.getCommuteColor(app, i));
			assertEquals(app.getColor(fills[i]), CommuteTimeStore.getCommuteFillColor(app, i));
		}
		assertEquals(CommuteTimeStore.getCommuteColor(app, 2), CommuteTimeStore.getCommuteColor(app, 7));
		assertEquals(3.0f, CommuteTimeStore.getStrokeWidth(), 0f);
	}

	@Test
	public void slotsAreQuarterHoursFromSix() {
		assertEquals("8:30 AM", CommuteTimeStore.formatArrivalTime(10));
		assertEquals("12:00 PM", CommuteTimeStore.formatArrivalTime(24));
		assertEquals("1:00 PM", CommuteTimeStore.formatArrivalTime(28));
		assertEquals("08:30:00", CommuteTimeStore.formatSlotTime(10));
	}

	@Test
	public void scriptFillsTheElementOfTheServiceThatServesTheType() {
		String inrix = CommuteTimeStore.buildTravelTimeScript(commute("Work <&>", CommuteType.DRIVING, false), 0, 25);
		assertTrue(inrix, inrix.startsWith("javascript:setTimeout(function () {document.getElementById("
				+ "'inrixtraveltime').setAttribute('style','display:inline;');document.getElementById("
				+ "'inrixtraveltime_values_1').innerHTML = 'Driving time from <span class=\\u0022details_label\\u0022"
				+ " style=\\u0022color: #1391D6\\u0022>Work &lt;&amp;&gt;</span>: <span>25 min arriving at 8:30 AM"));
		String walkScore = CommuteTimeStore.buildTravelTimeScript(commute("Gym", CommuteType.WALKING, true), 1, 12);
		assertTrue(walkScore, walkScore.contains("'walkscoretraveltime_values_2').innerHTML = 'Walking time from "));
		assertTrue(walkScore, walkScore.contains("<span>12 min during Rush Hour</span><br/>';}, 1);"));
		assertNull(CommuteTimeStore.buildTravelTimeScript(commute("Gym", CommuteType.WALKING, true), 1, -1));
	}

	@Test
	public void travelTimeEventReachesFlurry() {
		try (MockedStatic<FlurryAgent> flurry = mockStatic(FlurryAgent.class)) {
			CommuteTimeStore.logCommuteTimeEvent(commute("Work", CommuteType.DRIVING, false), 25,
					new Coordinate(47.5, -122.5));
			ArgumentCaptor<Map<String, String>> event = ArgumentCaptor.forClass(Map.class);
			flurry.verify(() -> FlurryAgent.logEvent(eq("InrixTimeDriving"), event.capture()));
			assertEquals("25 min", event.getValue().get("Travel time"));
			assertEquals("8:30 AM", event.getValue().get("Commute at"));
			assertEquals("Latitude: 47.5, Longitude: -122.5", event.getValue().get("Listing coordinates"));
		}
	}

	@Test
	public void polygonEventCarriesTheUserFieldsThatAreSet() {
		appPrefs().edit().putString("agentId", "A7").putString("username", "ann").commit();
		try (MockedStatic<FlurryAgent> flurry = mockStatic(FlurryAgent.class)) {
			CommuteTimeStore.logPolygonEvent(commute("Gym", CommuteType.WALKING, true));
			ArgumentCaptor<Map<String, String>> event = ArgumentCaptor.forClass(Map.class);
			flurry.verify(() -> FlurryAgent.logEvent(eq("WalkScorePolygonWalking"), event.capture()));
			Map<String, String> map = event.getValue();
			assertEquals("A7", map.get("Branded Agent Id"));
			assertEquals("ann", map.get("User Name"));
			assertEquals("During Rush Hour", map.get("Commute at"));
			assertFalse(map.containsKey("Branded Agent Name") || map.containsKey("User Email Address"));
		}
	}

}
