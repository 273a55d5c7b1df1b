package com.solsatra.android2d.demounlocker;

/**
 * The promo picked for the current IGP page and the user agent sent with promo requests.
 */
public class PromoHolder
{
    public static String currentPromo;
    public static String userAgent;
}
