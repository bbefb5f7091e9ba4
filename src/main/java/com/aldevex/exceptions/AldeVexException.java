/*
 * Checked exception of the app that carries only a message.
 */
package com.aldevex.exceptions;

public class AldeVexException extends Exception {

	public AldeVexException(String message) {
		super(message);
	}

}
