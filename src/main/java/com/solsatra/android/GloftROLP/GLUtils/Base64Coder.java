/*
 * Thin wrappers over java.util.Base64: standard padded encoding returned as a char array, and
 * MIME-style decoding.
 */
package com.solsatra.android.GloftROLP.GLUtils;

import java.util.Base64;

public class Base64Coder
{
    public static char[] encode(byte[] in)
    {
        return Base64.getEncoder().encodeToString(in).toCharArray();
    }

    public static byte[] decodeLines(String s)
    {
        // The MIME decoder skips line breaks and any other characters outside the Base64 alphabet.
        return Base64.getMimeDecoder().decode(s);
    }
}
