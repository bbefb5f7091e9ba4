/*
 * Gson fills the two private fields by name. error stays null when the reply has no error key.
 */
package com.aldevex.models;

/**
 * A server's reply: {"status":"success"} or {"status":"error","error":"..."}.
 */
public class ResponseStatus {
	private String status;
	private String error;

	public String getStatus() {
		return this.status;
	}

	public String getError() {
		return this.error;
	}

}
