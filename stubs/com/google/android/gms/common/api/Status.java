// Stand-in for Google Play services' Status: the status code of a call
// (0 ok; games: 4000 not found, 4002 contents unavailable, 4004 conflict, 4005 folder unavailable).
package com.google.android.gms.common.api;

public class Status {
	private final int statusCode;

	public Status(int statusCode) {
		this.statusCode = statusCode;
	}

	public int getStatusCode() {
		return statusCode;
	}
}
