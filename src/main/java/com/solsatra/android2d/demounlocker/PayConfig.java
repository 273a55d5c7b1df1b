package com.solsatra.android2d.demounlocker;

/**
 * The parts of the game-availability check URL that LoadProfile.checkAvailableGame builds: a is the
 * check address, b the query made from the user agent f, the SIM's MCC d and MNC e and the product c.
 * No check address is configured, so the check finds no game.
 */
public class PayConfig
{
    public static String a = "";
    public static String b = "";
    public static String c = "";
    public static String d = "";
    public static String e = "";
    public static String f = PromoList.defaultUserAgent;
}
