/*
 * Reads the signing certificate of a fixed package name through PackageManager and reports it in
 * one of three forms: an uppercase hex digest fingerprint, Base64 text of the certificate bytes,
 * or the name of the installer package. getCertificate picks the form by mode and stores the
 * context in the static appContext. The other public methods read that field, so getCertificate
 * must have run before they are called directly. Lookups that fail are logged, and the methods
 * return the string "null" instead of a Java null.
 */
package com.solsatra.android.GloftROLP;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.Signature;

import com.solsatra.android.GloftROLP.GLUtils.Base64Coder;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public class SignatureChecker
{
	/**
	 * Set only by getCertificate and shared by every lookup method.
	 */
	private static Context appContext;

	/**
	 * Integer.toHexString sign-extends negative bytes, so 0xAB becomes "ffffffab" and is cut to
	 * its last two characters. A single digit gets a leading zero. The colons are stripped again
	 * at the end, so {0x0A, 0xAB} yields "0AAB".
	 */
	private static String byte2HexFormatted(byte[] arg) 
	{
		StringBuilder str = new StringBuilder(arg.length * 2);
		for (int i = 0; i < arg.length; i++) 
		{
			String h = Integer.toHexString(arg[i]);
			int l = h.length();
			if (l == 1) 
			{
				h = "0" + h;
			}
			if (l > 2) 
			{
				h = h.substring(l - 2, l);
			}
			str.append(h.toUpperCase());
			if (i < (arg.length - 1)) 
			{
				str.append(':');
			}
		}
		return str.toString().replaceAll(":", "");
	}

	// mode: 0 = MD5, 1 = SHA1, 2 = SHA256 fingerprint, 3 = PEM certificate, 4 = installer package
	public static String getCertificate(Context ctx, int mode)
	{
		appContext = ctx;
		String digestMode = "";
		// Any mode outside 0 to 4 falls through and returns the empty string.
		switch (mode)
		{
		case 0:
			digestMode="MD5";
			return getCertificateFingerprint(digestMode);
		case 1:
			digestMode="SHA1";
			return getCertificateFingerprint(digestMode);
		case 2:
			digestMode="SHA256";
			return getCertificateFingerprint(digestMode);
		case 3:
			return getPemCertificate();
		case 4:
			return getInstallerPackage();
		}
		return digestMode;
	}

	public static String getCertificateFingerprint(String digestMode)
	{
		PackageManager pm = appContext.getPackageManager();
		String packageName = "com.solsatra.android.GloftROLP";
		int flags = PackageManager.GET_SIGNATURES;
		Signature[] packageSignatures = null;
		String result = null;	
		
		try
		{
			PackageInfo packageInfo = pm.getPackageInfo(packageName, flags);
			packageSignatures = packageInfo.signatures;
			// Only the first signature of the package is used.
			byte[] cert = packageSignatures[0].toByteArray();
			InputStream input = new ByteArrayInputStream(cert);
			CertificateFactory cf = null;
			try {
				cf = CertificateFactory.getInstance("X509");
			} catch (CertificateException e) {
				e.printStackTrace();
			}
			X509Certificate c = null;
			try {
				c = (X509Certificate) cf.generateCertificate(input);
			} catch (CertificateException e) {
				e.printStackTrace();
			}
			try 
			{
				MessageDigest md = MessageDigest.getInstance(digestMode);
				// The digest covers the whole encoded certificate, not just its public key,
				// despite the variable name.
				byte[] publicKey = md.digest(c.getEncoded());
				result = byte2HexFormatted(publicKey);
			}
			catch (NoSuchAlgorithmException e) 
			{
				e.printStackTrace();
			} catch (CertificateEncodingException e) 
			{
				e.printStackTrace();
			}
		}
		catch (NameNotFoundException e) 
		{
			e.printStackTrace();
		}
		// Callers get the text "null" whenever the package lookup, certificate parse or digest did
		// not produce a value.
		if(result == null)
			result = "null";
		return result;
	}
	
	public static String getInstallerPackage()
	{
		PackageManager pm = appContext.getPackageManager();
		String packageName = "com.solsatra.android.GloftROLP";
		// This is null when the package was not installed through a recorded installer, which is
		// mapped to "null" below.
		String installer = pm.getInstallerPackageName(packageName);
		if (installer == null)
			installer = "null";
		return installer;
	}
	
	public static String getPemCertificate()
	{
		PackageManager pm = appContext.getPackageManager();
		String packageName = "com.solsatra.android.GloftROLP";
		int flags = PackageManager.GET_SIGNATURES;
		Signature[] packageSignatures = null;
		String result = null;
		try
		{
			PackageInfo packageInfo = pm.getPackageInfo(packageName, flags);
			packageSignatures = packageInfo.signatures;
			byte[] cert = packageSignatures[0].toByteArray();
			// The raw certificate bytes are Base64-encoded with no PEM header or footer lines
			// added.
			result = new String(Base64Coder.encode(cert));
		}
		catch (NameNotFoundException e) 
		{
			e.printStackTrace();
		}
		if(result == null)
			result = "null";
		return result;
	}
}
