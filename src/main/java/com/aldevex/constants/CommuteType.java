/*
 * Each mode carries a display label that toString returns in place of the constant name; fromName
 * maps a stored name back.
 */
package com.aldevex.constants;

/**
 * The commute modes of the travel-time services. toString() gives the word shown to the user.
 */
public enum CommuteType {
	DRIVING("Driving"), WALKING("Walking"), BIKING("Biking"), TRANSIT("Transit");

	private final String label;

	private CommuteType(String label) {
		this.label = label;
	}

	// Returns the constant with that name, or null when none matches
	public static CommuteType fromName(String name) {
		for (CommuteType type : values()) {
			// Compares with name(), not the label, so "DRIVING" matches but "Driving" does not; a
			// null name returns null.
			if (type.name().equals(name)) {
				return type;
			}
		}
		return null;
	}

	@Override
	public String toString() {
		return this.label;
	}

}
