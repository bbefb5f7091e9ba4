/*
 * Feeds JSON text to the parsers through StreamConverter.toStream and checks the models they
 * build. WalkScoreResultParser maps the response directly and wraps bad JSON in a RuntimeException
 * with a fixed message. WalkScoreTravelTimeParser gives whole minutes, or null when there are no
 * results. OfficeParser writes into the process-wide OfficeStore.
 */
package com.aldevex.parsers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import com.aldevex.apis.StreamConverter;
import com.aldevex.models.Office;
import com.aldevex.models.WalkScoreResult;
import com.aldevex.util.OfficeStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParsersTest {

	@Test
	public void walkScoreResultIsMappedByGson() {
		WalkScoreResult result = (WalkScoreResult) new WalkScoreResultParser()
				.parse(StreamConverter.toStream("{\"response\":{\"travelTime\":14}}"));
		assertEquals(14, result.getResponse().getTravelTime());
		RuntimeException e = assertThrows(RuntimeException.class,
				() -> new WalkScoreResultParser().parse(StreamConverter.toStream("{bad")));
		assertEquals("ERROR PARSING WALKSCORE RESULT", e.getMessage());
	}

	@Test
	public void travelTimeIsTheFirstSecondsInWholeMinutes() {
		// Only the first travel_times entry of the first result counts: 899 s / 60 = 14 min after
		// truncation. The later 60 s entries are ignored.
		WalkScoreResult result = (WalkScoreResult) new WalkScoreTravelTimeParser().parse(StreamConverter.toStream(
				"{\"response\":{\"results\":[{\"travel_times\":[{\"seconds\":899},{\"seconds\":60}]},"
						+ "{\"travel_times\":[{\"seconds\":60}]}]}}"));
		assertEquals(14, result.getResponse().getTravelTime());
		// An empty results array gives null rather than an exception.
		assertNull(new WalkScoreTravelTimeParser().parse(StreamConverter.toStream("{\"response\":{\"results\":[]}}")));
	}

	@Test
	public void officesAreStoredByMlsIdUntilABadElement() {
		// Element 3 has no agent, and element 4 has an empty agent object. The asserts show
		// neither ends up in OfficeStore, while element 2, with only office_id, does.
		new OfficeParser().parseString("[{\"mls_id\":1,\"agent\":{\"office_id\":\"O1\",\"agent_id\":\"A1\","
				+ "\"office_full_name\":\"First Realty\",\"office_phone\":\"555-0100\",\"email_address\":\"a@b.c\","
				+ "\"address\":\"1 Main St\",\"city\":\"Seattle\",\"state\":\"WA\",\"zip\":\"98101\"}},"
				+ "{\"mls_id\":2,\"agent\":{\"office_id\":\"O2\"}}, {\"mls_id\":3}, {\"mls_id\":4,\"agent\":{}}]");
		// OfficeStore is process-wide, so these lookups read what parseString stored above.
		Office first = OfficeStore.getInstance().getOffice(1);
		assertEquals("O1 A1 First Realty 555-0100 a@b.c 1 Main St Seattle WA 98101",
				String.join(" ", first.getOfficeId(), first.getAgentId(), first.getOfficeFullName(), first.getPhone(),
						first.getEmail(), first.getAddress(), first.getCity(), first.getState(), first.getZipCode()));
		assertEquals("O2", OfficeStore.getInstance().getOffice(2).getOfficeId());
		// Keys missing from the agent object leave the matching field null.
		assertNull(OfficeStore.getInstance().getOffice(2).getCity());
		assertNull(OfficeStore.getInstance().getOffice(3));
		assertNull(OfficeStore.getInstance().getOffice(4));
	}

}
