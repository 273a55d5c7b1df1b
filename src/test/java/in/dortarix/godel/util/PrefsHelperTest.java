/*
 * Checks that PrefsHelper returns a stored boolean only while it is younger than the given age in
 * milliseconds, and null otherwise.
 */
package in.dortarix.godel.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrefsHelperTest
{
    @Test
    public void timedValueIsReturnedOnlyWhileFresh()
    {
        PrefsHelper prefs = new PrefsHelper(RuntimeEnvironment.getApplication());
        prefs.putBooleanWithTime("otp_seen", true);
        assertEquals(Boolean.TRUE, prefs.getBooleanIfFresh("otp_seen", 60000));
        // A maximum age of -1 makes even a value stored just now stale.
        assertNull(prefs.getBooleanIfFresh("otp_seen", -1));
        assertNull(prefs.getBooleanIfFresh("never_written", 60000));
    }
}
