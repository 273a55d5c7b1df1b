package com.solsatra.android2d.demounlocker;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 in three steps (init, update, hex result) over java.security.MessageDigest.
 */
public class GLLib_MD5
{
    private static MessageDigest digest;

    public static void MD5_Init()
    {
        try
        {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e)
        {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Adds the bytes of text in the given charset; a null charset uses the platform default.
     */
    public static void MD5_Update(final String text, final String charset) throws UnsupportedEncodingException
    {
        digest.update(charset == null ? text.getBytes() : text.getBytes(charset));
    }

    /**
     * The digest as 32 lower-case hex digits; the digest starts over afterwards.
     */
    public static String MD5_AsHex()
    {
        final StringBuilder hex = new StringBuilder();
        for (final byte b : digest.digest())
        {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
