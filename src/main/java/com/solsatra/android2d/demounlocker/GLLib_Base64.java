package com.solsatra.android2d.demounlocker;

import java.util.Base64;

public class GLLib_Base64
{
    /**
     * Standard Base64 with padding, e.g. "abc" gives "YWJj".
     */
    public static String Base64_Encode(final byte[] data)
    {
        return Base64.getEncoder().encodeToString(data);
    }
}
