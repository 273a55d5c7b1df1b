/*
 * Holds the module's global settings as mutable static fields that other classes read directly, so
 * a change at runtime is seen everywhere at once. IGPVideo, for example, sends tracking events
 * only while trackingEnabled is true, and adds list and type ids only when trackingDetailed is
 * also true.
 */
package com.solsatra.android2d.igp;

public class GameConfig {
    public static String freemiumBaseUrl = "https://store.example/freemium/game/";
    public static String mixBaseUrl = "https://iap.example/digp/";
    public static String feedBaseUrl = "https://igp.ads.example/redir/appleads.php";
    public static String partnerId = "1234";
    public static boolean freemiumEnabled = true;
    public static boolean debugMode = false;
    public static boolean wifiCheckEnabled = true;
    public static boolean forceUpdate1 = false;
    public static boolean forceUpdate2 = false;
    public static boolean autoStartVideo = true;
    public static boolean legacyMode = false;
    public static boolean splashEnabled = true;
    public static boolean logoVisible = true;
    public static boolean screenshotEnabled = true;
    public static boolean trailerMuted = false;
    public static boolean maintenanceMode = false;
    /**
     * Unlike the other flags it has no initializer, so it starts as false.
     */
    public static boolean pendingRefresh;
    public static boolean trackingEnabled = true;
    public static boolean trackingDetailed = true;
    public static boolean strictSdCheck = false;
    public static String freemiumPrefix = "PF08";
    public static String freemiumSuffix = "PZOO";
    public static boolean dialogShown = false;
    public static boolean packageVerified = false;
    public static String[] gameIds = {
        "1717",
        "1739",
        "1557",
    };
    public static String[] packageNames = {
        "com.solsatra.android.BAZA.GloftPDHM",
        "com.solsatra.android.GAND.GloftHA90",
        "com.solsatra.android.BAZA.GloftLBCR",
        "com.solsatra.android.GAND.GloftHA88",
    };
	
}
