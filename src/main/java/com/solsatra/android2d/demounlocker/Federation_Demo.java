package com.solsatra.android2d.demounlocker;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import com.solsatra.android.GloftROLP.DataSharing;
import com.solsatra.android.GloftROLP.UtilsWrapper;

import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;
import java.util.Random;

public class Federation_Demo {

	/**
	 * The result depends on SMSModel.currentPage. A value of 2 reuses the stored name or creates
	 * one. A value of 1 hashes the HDIDFV plus the game name. Any other value hashes the game name
	 * alone. The result is always Base64. Returns null if encoding fails.
	 */
	public static String CreateAnonymousName() {
		String prefixLabel = "";

		int automatic_hdidfvupdate = SMSModel.currentPage;

		String mAppPackageName = SMSUtils.getContext().getPackageName();
		// The package name must start with "com.solsatra.android.". The rest is used as the game
		// name.
		String gameName = mAppPackageName.substring("com.solsatra.android.".length(), mAppPackageName.length());
		String mAnonymousStorageKey = gameName + "_fed_anon_name";

		SMSUtils.log("SMSUnlockGLAds", "hdidfv_update " + automatic_hdidfvupdate);
		SMSUtils.log("SMSUnlockGLAds", "packageName " + mAppPackageName);
		SMSUtils.log("SMSUnlockGLAds", "gameName " + gameName);

		if(automatic_hdidfvupdate == 2) {

			String mStoredAnonymousName = DataSharing.getSharedValue(mAnonymousStorageKey);
			if (mStoredAnonymousName == null || mStoredAnonymousName.equals("")) {
				prefixLabel = UtilsWrapper.getHDIDFV(Start.instance);
			} else {
				// The stored value was Base64-encoded when saved, so it is returned unchanged.
				return mStoredAnonymousName;
			}
		} 
		else if(automatic_hdidfvupdate == 1)
		{			
			prefixLabel = UtilsWrapper.getHDIDFV(Start.instance);
		}
		String laRawName = prefixLabel + gameName;

		GLLib_MD5.MD5_Init();

		try {
			GLLib_MD5.MD5_Update(laRawName, null);
			String lNameMD5 = GLLib_MD5.MD5_AsHex();

			// Keeps the first 16 of the 32 hex digits.
			lNameMD5 = lNameMD5.substring(0, 16);

			String lAnonymousName;

			if (automatic_hdidfvupdate == 1) {
				lAnonymousName = "android_" + lNameMD5;
			} else if (automatic_hdidfvupdate == 2) {
				String lNewName = "android_v2_" + gameName + "_";
				String characters = "0123456789";
				Random rng = new Random();
				for (int i = 0; i < 10; i++) {
					lNewName += characters.charAt(rng.nextInt(characters.length()));
				}

				lNewName += "_";
				// Appends hex digits 8 to 15 of the hash.
				lNewName += lNameMD5.substring(8);
				lAnonymousName = lNewName;
			} else {
				lAnonymousName = lNameMD5;
			}

			// When the value is 0, a 16-char name becomes 24 Base64 chars and is cut back to 16.
			String b64ln = GLLib_Base64.Base64_Encode(lAnonymousName.getBytes());
			if (automatic_hdidfvupdate == 2) {
				DataSharing.setSharedValue(mAnonymousStorageKey, b64ln);
			} else if (automatic_hdidfvupdate == 0)
				if (b64ln.length() > 16)
					b64ln = b64ln.substring(0, 16);

			return b64ln;

		} catch (UnsupportedEncodingException e) {
			return null;
		}

	}
	
	/**
	 * Builds a random version 4 UUID string such as xxxxxxxx-xxxx-4xxx-yxxx-xxxxxxxxxxxx.
	 */
	public static String GetRandomUUID ()
	{
		String laUUID;
		SecureRandom sr = new SecureRandom();
		byte[] uuid = new byte[16];
		sr.nextBytes(uuid);
		// version 4 UUID
		uuid[6] &= 0x0F;
		// Sets version 4 in the high nibble of byte 6.
		uuid[6] |= 0x40;
		uuid[8] &= 0x3F;
		// Sets the top two bits of byte 8 to 10, giving the RFC 4122 variant.
		uuid[8] |= 0x80;
		long high, low; // holds the 16 bytes in two halves
		// convert first 8 bytes to single long value
		high = 0;
		for (int i = 0; i < 8; i++)
			high = (high << 8) | (uuid[i] & 0xff);
		// convert last 8 bytes to single long value
		low = 0;
		for (int i = 8; i < 16; i++)
			low = (low << 8) | (uuid[i] & 0xff);
		//convert UUID bytes to a String using HEX encoding, formatted version
		laUUID = UUID_Digits(high >> 32, 8) + "-"
	                + UUID_Digits(high >> 16, 4) + "-"
	                + UUID_Digits(high, 4) + "-"
	                + UUID_Digits(low >> 48, 4) + "-"
	                + UUID_Digits(low, 12);
		return laUUID;
	}
	
	/**
	 * Formats the low digits*4 bits as exactly digits hex chars. For example, 0x0A with digits 4
	 * gives hi = 0x10000, "1000a", then "000a".
	 */
	private static String UUID_Digits(long ai_Value, int digits) 
	{
		  long hi = 1L << (digits * 4);
		  // the extra high bit keeps leading zeros and is cut off afterwards
		  String lsDigits = Long.toHexString(hi | (ai_Value & (hi - 1))); 
		return lsDigits.substring(1);
	}
	
	public static String getAndroidId()
    {
    	if(SMSUtils.getContext() == null)
    	{
    		return "";
    	}
        String mAndroidId = Settings.Secure.getString(
        		SMSUtils.getContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);

        // Returns "" when there is no context, when the id is null, when it equals the excluded
        // value, or when it is shorter than 15 chars.
        if (mAndroidId!= null && !mAndroidId.equals("9774d56d682e549c")) {
            if (mAndroidId.length() >= 15) {
                return mAndroidId;
            }
        }
        return "";
    }

	public static String getUDID() {
		try {
			WifiManager wifiMan = (WifiManager) SMSUtils.getContext()
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInf = wifiMan.getConnectionInfo();
			String mac = wifiInf.getMacAddress();
			if (mac != null && mac.length() > 0) {
				return mac;
			}
		} catch (Exception e) {
			SMSUtils.log("TRACE", "Error in getMac" + e.toString());
		}
		// Fallback used on any failure or when the MAC is empty.
		return "00:00:00:00:00:00";
	}
}
