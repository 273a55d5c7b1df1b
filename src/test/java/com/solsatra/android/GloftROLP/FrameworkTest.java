/*
 * Checks three framework pieces under Robolectric: that the application object is
 * FrameworkApplication and hands back that same context, that AESEncrypter's decrypt undoes crypt
 * up to padding, and that SignatureChecker reports the signing certificate in the form its second
 * argument selects. Each test reads the shared Robolectric application, so the certificate test
 * installs its own signature on that application's package before asking.
 */
package com.solsatra.android.GloftROLP;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import java.security.MessageDigest;
import java.util.Base64;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FrameworkTest
{
    /**
     * Base64 text of the DER certificate the signature test installs; mode 3 is expected to return
     * exactly this text.
     */
    static final String CERT = "MIIBNDCB26ADAgECAgg7FOG6zXY+aTAKBggqhkjOPQQDAjAPMQ0wCwYDVQQDEwR0ZXN0MB4XDTI2MTIxNzE5MzgzMloXDTM2MTIxNDE5MzgzMlowDzENMAsGA1UEAxMEdGVzdDBZMBMGByqGSM49AgEGCCqGSM49AwEHA0IABKKbUeK5nxCA+C/oNgW3eOoq8N24WwRjwafCraRHgk88XEA4erb5U/VgV8N6R2coZuHgDOo2icv+gnjUkDtcyYKjITAfMB0GA1UdDgQWBBQ4xZEvvXUWvnHE+1iZLuqTSGSuuzAKBggqhkjOPQQDAgNIADBFAiEA/0AWsvwcP2+sMYsp1jjgXlZDPC5NMQonW9sKyIIwDFECIHotYzd8EjhRlB3R5j998ZXOd7xPXq0YuZEv360jyUgI";

    @Test
    public void applicationStartsAndKeepsItsContext()
    {
        Context app = RuntimeEnvironment.getApplication();
        // The class check shows the manifest's application class is the one Robolectric created,
        // not a plain Application.
        assertEquals(FrameworkApplication.class, app.getClass());
        assertSame(app, FrameworkApplication.getContext());
    }

    @Test
    public void aesDecryptGivesBackThePaddedMessage()
    {
        // The sealed text must differ from the input, which shows crypt changed it rather than
        // passing it through.
        String sealed = AESEncrypter.crypt("level 7 reached");
        assertNotEquals("level 7 reached", sealed);
        // The 15-character message comes back with one trailing space, 16 characters in all;
        // decrypt does not strip the padding that crypt added.
        assertEquals("level 7 reached ", AESEncrypter.decrypt(sealed));
        // A 16-character input needs no padding, so PadString returns it unchanged.
        assertEquals("0123456789abcdef", AESEncrypter.PadString("0123456789abcdef"));
    }

    @Test
    public void signatureCheckerReportsTheSigningCertificate() throws Exception
    {
        Context app = RuntimeEnvironment.getApplication();
        byte[] cert = Base64.getDecoder().decode(CERT);
        // Robolectric's shadow package manager exposes the live PackageInfo, so setting its
        // signatures here is what SignatureChecker later reads for this package.
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.signatures = new Signature[] { new Signature(cert) };
        // The expected mode-1 answer is built independently: the SHA-1 digest of the decoded
        // certificate bytes, two uppercase hex digits per byte.
        StringBuilder sha1 = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA1").digest(cert))
            sha1.append(String.format("%02X", b));
        assertEquals(sha1.toString(), SignatureChecker.getCertificate(app, 1));
        assertEquals(CERT, SignatureChecker.getCertificate(app, 3));
        // An unsupported mode yields the four-character string "null", not a Java null.
        assertEquals("null", SignatureChecker.getCertificate(app, 4));
    }
}
