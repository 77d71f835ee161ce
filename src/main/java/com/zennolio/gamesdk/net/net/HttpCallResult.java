/*
 * Holds one HTTP call's outcome: status or error code, and body text.
 */
package com.zennolio.gamesdk.net.net;

public class HttpCallResult {
    public int state;
    public String result;
}
