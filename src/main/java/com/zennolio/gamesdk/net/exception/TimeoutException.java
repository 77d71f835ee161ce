/*
 * Checked exception with no message or cause, separate from java.util.concurrent's.
 */
package com.zennolio.gamesdk.net.exception;

public class TimeoutException extends Exception {
}
