package com.zennolio.gamesdk.utils;

/**
 * Process-wide pay flags; a new process starts them at false.
 */
public class Constants {
    // Set once a pay result was passed to the game; on the SDK's own channel later pay results are then dropped
    // until a pay dialog opens again.
    public static boolean ISPAYCALLBACK = false;
    // True from a click in the pay dialog until the dialog closes; only then does a pay activity result count.
    public static boolean TWPAYDIALOGSHOWING = false;
}
