/*
 * Holds settings as public static fields that are not final, so any code may reassign them at any
 * time and readers see whatever value is current when they look.
 */
package com.solsatra.android2d.igp;

/**
 * Configuration parameters for the IGP SDK.
 */

public class IGPConfig {

    /* pass the url of the targeted hosting */
    static public String baseUrl = "https://iap.solsatra.com/freemium/game/";

    /**
     * Empty by default. As an array, its entries can be changed in place without reassigning the
     * field.
     */
    static public String[] extraHosts = {};

    /**
     * Kept as a string rather than a number, so leading zeros or letters are preserved.
     */
    static public String partnerId = "1234";
    static public String partnerKey = "1234";
    static public boolean showPromo = true;
    static public boolean debugMode = false;

    static public boolean useCache = true;
    static public boolean enableTrial = false;
    static public boolean forceOffline = false;
    static public boolean showPrices = true;
    static public boolean enableRetry = false;
    static public boolean enableAnalytics = true;
    static public boolean skipVerify = false;
    static public boolean enableRestore = true;
    static public String regionCode = "YZ10";
    static public boolean autoRefresh = true;
    static public boolean showWelcome = true;

    static public boolean enableSandbox = false;
    static public boolean enableTestMode = false;
    static public boolean allowPurchase = false;

    /**
     * Four fully qualified class names, held only as strings; the array or its entries can be
     * replaced at runtime.
     */
    static public String[] billingClassNames = {
            "com.solsatra.android.BAZA.GloftPDHM",
            "com.solsatra.android.GAND.GloftHA90",
            "com.solsatra.android.BAZA.GloftLBCR",
            "com.solsatra.android.GAND.GloftHA88"
    };

    static public boolean enableLegacy = false;
    static public boolean enableReceipts = true;
    static public boolean enableSync = true;

    static public boolean enableOverlay = false;

    static public String platformCode = "PF08";
    static public String productCode = "PZOO";

    /**
     * Defaults to off and has no link to debugMode or logResponses; each flag is set on its own.
     */
    static public boolean logRequests = false;

    static public boolean logResponses = false;
}
