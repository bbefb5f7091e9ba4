/*
 * Read-only set that also lists DRIVING, which InrixService serves. CommuteTimeStoreTest shows
 * driving commutes go to the Inrix element.
 */
package com.aldevex.services;

import com.aldevex.constants.CommuteType;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

public class WalkScoreService {
	// The modes of WalkScore's travel-time API
	public static final Set<CommuteType> SUPPORTED_COMMUTE_TYPES = Collections.unmodifiableSet(
			EnumSet.of(CommuteType.WALKING, CommuteType.BIKING, CommuteType.TRANSIT, CommuteType.DRIVING));
}
