package com.solsatra.android2d.demounlocker;

import java.util.HashMap;

/**
 * The terms text and the buy-screen text of one profile, each keyed by language code.
 */
public class ProfileTexts
{
    private final HashMap<String, String> tncMap;
    private final HashMap<String, String> buyScreenMap;

    public ProfileTexts(final HashMap<String, String> tncMap, final HashMap<String, String> buyScreenMap)
    {
        this.tncMap = tncMap;
        this.buyScreenMap = buyScreenMap;
    }

    public HashMap<String, String> getTncMap()
    {
        return tncMap;
    }

    public HashMap<String, String> getBuyScreenMap()
    {
        return buyScreenMap;
    }
}
