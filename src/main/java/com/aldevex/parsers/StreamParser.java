/*
 * Turns a stream into a T and declares no checked exception.
 */
package com.aldevex.parsers;

import java.io.InputStream;

public interface StreamParser<T> {
	T parse(InputStream i);
}
