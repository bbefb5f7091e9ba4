package com.aldevex.util;

import java.util.Vector;

public final class VectorUtil {

	/**
	 * Returns a copy of the vector with the element added, so that a loop already reading the
	 * old vector is not disturbed.
	 */
	public static Vector addElement(Vector v, Object element) {
		Vector result = (v != null) ? new Vector(v) : new Vector();
		result.addElement(element);
		return result;
	}

}
