package com.solsatra.android2d.demounlocker;

/**
 * The promo names the IGP hands over (SMS.setPromoList), and the user agent used when the device's
 * own cannot be read.
 */
public class PromoList
{
    public static String[] promos;

    /**
     * The same fallback SMSDevice uses when no WebView user agent can be read.
     */
    public static String defaultUserAgent = "GL_EMU_001";
}
