/*
 * Checks that Crockford's encoder pads to 8-character groups with '=' (one byte gives two
 * characters and six pads) and encodes empty input as empty.
 */
package com.solsatra.android2d.demounlocker;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CrockfordTest
{
    private static String encode(String s)
    {
        return new String(new Crockford().encode(s.getBytes()));
    }

    @Test
    public void encodesFullAndPartialGroups()
    {
        assertEquals("CR======", encode("f"));
        assertEquals("CSQPY===", encode("foo"));
        assertEquals("CSQPYRK1E8======", encode("foobar"));
        assertEquals("", encode(""));
    }
}
