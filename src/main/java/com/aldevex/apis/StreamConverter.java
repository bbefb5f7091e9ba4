/*
 * Both directions use UTF-8, so text that toStream writes comes back unchanged through readString.
 */
package com.aldevex.apis;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

/**
 * Turns streams into UTF-8 text and back.
 */
public class StreamConverter {

	public static String readString(InputStream i) {
		try {
			// Reads to the end of the stream but does not close it; the caller keeps that duty.
			return new String(i.readAllBytes(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			// Rethrown unchecked so that this method declares no checked exception.
			throw new UncheckedIOException(e);
		}
	}

	public static InputStream toStream(String s) {
		return new ByteArrayInputStream(s.getBytes(StandardCharsets.UTF_8));
	}

}
