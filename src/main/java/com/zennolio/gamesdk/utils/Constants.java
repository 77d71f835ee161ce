package com.zennolio.gamesdk.utils;

public class Constants {
    // Set once a pay result was reported, so the channel's own pay callback is not passed on twice.
    public static boolean ISPAYCALLBACK = false;
    // True while the pay dialog is up.
    public static boolean TWPAYDIALOGSHOWING = false;
}
