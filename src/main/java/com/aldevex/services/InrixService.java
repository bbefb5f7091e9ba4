/*
 * Read-only set of the modes Inrix serves; CommuteTimeStoreTest shows driving commutes fill the
 * inrixtraveltime element.
 */
package com.aldevex.services;

import com.aldevex.constants.CommuteType;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

public class InrixService {
	// Inrix gives driving times only
	public static final Set<CommuteType> SUPPORTED_COMMUTE_TYPES = Collections.unmodifiableSet(
			EnumSet.of(CommuteType.DRIVING));
}
