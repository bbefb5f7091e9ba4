/*
 * Appends by copying, so callers must keep the returned vector; the argument is left unchanged.
 */
package com.aldevex.util;

import java.util.Vector;

public final class VectorUtil {

	/**
	 * Returns a copy of the vector with the element added, so that a loop already reading the
	 * old vector is not disturbed.
	 */
	public static <T> Vector<T> addElement(Vector<T> v, T element) {
		// A null vector is treated as empty, so the result always holds at least the new element.
		Vector<T> result = (v != null) ? new Vector<T>(v) : new Vector<T>();
		result.addElement(element);
		return result;
	}

}
