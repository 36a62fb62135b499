/*
 * Stand-in for the PSN client library, which no registry serves: only what the app calls.
 * Thrown when the PSN service refuses a request, e.g. for a player it does not know.
 */
package com.krobothsoftware.snc;

public class ClientException extends Exception {

	public ClientException(String message) {
		super(message);
	}
}
