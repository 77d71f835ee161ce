/*
 * Checked exception that carries only a message, with no cause.
 */
package com.zennolio.gamesdk.net.exception;

public class NetworkException extends Exception {

    public NetworkException(String message) {
        super(message);
    }
}
