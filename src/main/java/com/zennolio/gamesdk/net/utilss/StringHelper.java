/*
 * Tells whether a string is null, empty or only whitespace.
 */
package com.zennolio.gamesdk.net.utilss;

public class StringHelper {

    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }
}
