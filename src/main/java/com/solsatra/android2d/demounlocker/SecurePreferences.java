/*
 * Implements SharedPreferences on top of an ordinary preferences file, storing every key name and
 * value as AES-encrypted Base64 text. Typed values are written as their string form and parsed
 * back on read. On init the AES key is found under an entry name derived with PBKDF2 from the
 * package name, salted with the device's ANDROID_ID, and a random key is created and saved there
 * if the entry is absent. The backing file and the key are static, so every instance and every
 * SecureEditor shares them. Lookups rely on encrypting the same name with the same key giving the
 * same text each time.
 */
package com.solsatra.android2d.demounlocker;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.util.Base64;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class SecurePreferences implements SharedPreferences
{
	/**
	 * Set only by the first initPreferences call in the process; a later call naming a different
	 * file still uses this one.
	 */
	private static SharedPreferences preferences;
	/**
	 * Raw key bytes used by encrypt and decrypt; each initPreferences call assigns it again, so it
	 * must run before any read or write.
	 */
	private static byte[] aesKey;
	private static byte[] secretBytes = { 'p', 'l', 'a', 'c', 'e', 'h', 'o', 'l', 'd' };

	public SecurePreferences(Context context)
	{
		initPreferences(context, "SMSWrapperPreferences");
	}

	public SecurePreferences(Context context, String preferencesName)
	{
		initPreferences(context, preferencesName);
	}

	/**
	 * Uses the same flags as encode, so encoded text decodes back to the original bytes.
	 */
	private static byte[] decode(String str)
	{
		return Base64.decode(str, Base64.NO_PADDING | Base64.NO_WRAP);
	}

	/**
	 * Null or empty input is returned as is, and any failure, such as a wrong key or bad Base64,
	 * yields null instead of an exception.
	 */
	private static String decrypt(String str)
	{
		if (str == null || str.length() == 0)
			return str;
		try
		{
			Cipher cipher = Cipher.getInstance("AES");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(aesKey, "AES"));

			byte[] encrypted = decode(str);
			byte[] decrypted = cipher.doFinal(encrypted);

			return new String(decrypted, "UTF-8");
		}
		catch (Exception ex)
		{
			return null;
		}
	}

	private static String encode(byte[] bytes)
	{
		return Base64.encodeToString(bytes, Base64.NO_PADDING | Base64.NO_WRAP);
	}

	/**
	 * Null and empty strings pass through unencrypted, so an empty value is stored as "" and read
	 * back as "". Any cipher failure returns null.
	 */
	private static String encrypt(String str)
	{
		if (str == null || str.length() == 0)
			return str;
		try
		{
			Cipher cipher = Cipher.getInstance("AES");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(aesKey, "AES"));

			byte[] encrypted = cipher.doFinal(str.getBytes("UTF-8"));

			return encode(encrypted);
		}
		catch (Exception ex)
		{
			return null;
		}
	}

	/**
	 * 200 PBKDF2 iterations with a 128-bit output give 16 bytes, which is 22 Base64 characters
	 * without padding. The same app on the same device gets the same name back; a different
	 * ANDROID_ID gives a new name, so a new key is made and older entries no longer decrypt.
	 */
	private static String generateAesKeyName(Context context) throws NoSuchAlgorithmException, InvalidKeySpecException
	{
		char[] algo = context.getPackageName().toCharArray();
		byte[] device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID).getBytes();
		PBEKeySpec spec = new PBEKeySpec(algo, device, 200, 128);

		SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
		byte[] hash = factory.generateSecret(spec).getEncoded();
		return encode(hash);
	}

	private static String generateAesKeyValue() throws NoSuchAlgorithmException
	{
		SecureRandom secureRandom = new SecureRandom();

		KeyGenerator keyGen = KeyGenerator.getInstance("AES");

		// If init fails, the generator keeps its provider's default key size.
		try
		{
			keyGen.init(128, secureRandom);
		}
		catch (Exception ex)
		{
			// Do nothing if calling keyGen.init(128, secureRandom); fails
		}
		SecretKey key = keyGen.generateKey();
		return encode(key.getEncoded());
	}

	public SecureEditor newEditor()
	{
		return new SecureEditor();
	}

	/**
	 * The key entry is stored under its plain derived name, beside the encrypted entries. Any
	 * failure while deriving, creating or decoding the key becomes an IllegalStateException.
	 */
	public void initPreferences(Context context, String preferencesName)
	{
		if (preferences == null)
			preferences = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
		try
		{
			String key = generateAesKeyName(context);
			String value = preferences.getString(key, null);
			if (value == null)
			{
				value = generateAesKeyValue();
				preferences.edit().putString(key, value).commit();
			}
			aesKey = decode(value);
		}
		catch (Exception ex)
		{
			throw new IllegalStateException(ex);
		}
	}

	@Override
	public boolean contains(String key)
	{
		return preferences.contains(encrypt(key));
	}

	@Override
	public Editor edit()
	{
		return newEditor();
	}

	@Override
	public Map<String, String> getAll()
	{
		// Entries that fail to decrypt are kept with a null key or value. Values are read through
		// toString, so a string set is not decrypted element by element.
		Map<String, ?> allEntries = preferences.getAll();
		Map<String, String> map = new HashMap<String, String>(allEntries.size());
		for (Map.Entry<String, ?> entry : allEntries.entrySet())
		{
			try
			{
				String key = decrypt(entry.getKey());
				String value = decrypt(entry.getValue().toString());
				map.put(key, value);
			}
			catch (Exception ex)
			{
			}
		}

		return map;
	}

	@Override
	public boolean getBoolean(String key, boolean defValue)
	{
		// Every type is stored as an encrypted string and parsed after decryption. parseBoolean
		// does not throw, so undecryptable text reads as false.
		String value = preferences.getString(encrypt(key), null);
		if (value == null)
			return defValue;
		try
		{
			return Boolean.parseBoolean(decrypt(value));
		}
		catch (NumberFormatException ex)
		{
			throw new ClassCastException(ex.getMessage());
		}
	}

	@Override
	public float getFloat(String key, float defValue)
	{
		String value = preferences.getString(encrypt(key), null);
		if (value == null)
			return defValue;
		try
		{
			return Float.parseFloat(decrypt(value));
		}
		catch (NumberFormatException ex)
		{
			throw new ClassCastException(ex.getMessage());
		}
	}

	@Override
	public int getInt(String key, int defValue)
	{
		String value = preferences.getString(encrypt(key), null);
		if (value == null)
			return defValue;
		try
		{
			// A value that does not parse as an int is reported as ClassCastException, as
			// SharedPreferences does for a wrong type.
			return Integer.parseInt(decrypt(value));
		}
		catch (NumberFormatException ex)
		{
			throw new ClassCastException(ex.getMessage());
		}
	}

	@Override
	public long getLong(String key, long defValue)
	{
		String value = preferences.getString(encrypt(key), null);
		if (value == null)
			return defValue;
		try
		{
			return Long.parseLong(decrypt(value));
		}
		catch (NumberFormatException ex)
		{
			throw new ClassCastException(ex.getMessage());
		}
	}

	@Override
	public String getString(String key, String defValue)
	{
		String value = preferences.getString(encrypt(key), null);
		// Can return null for a stored entry that fails to decrypt, even when defValue is not
		// null.
		return value != null ? decrypt(value) : defValue;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public Set<String> getStringSet(String key, Set<String> defValues)
	{
		Set<String> set = preferences.getStringSet(encrypt(key), null);
		if (set == null)
			return defValues;
		// Each element is decrypted separately. Elements that fail all become null and collapse
		// into one entry.
		Set<String> decryptedSet = new HashSet<String>(set.size());
		for (String value : set)
		{
			decryptedSet.add(decrypt(value));
		}
		return decryptedSet;
	}

	@Override
	public void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener)
	{
		// The listener is attached to the backing file, so it receives the encrypted key names.
		preferences.registerOnSharedPreferenceChangeListener(listener);
	}

	@Override
	public void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener)
	{
		preferences.unregisterOnSharedPreferenceChangeListener(listener);
	}

	public static class SecureEditor implements Editor
	{
		private Editor delegate;

		private SecureEditor()
		{
			// Changes are buffered in the backing editor and written only on apply or commit.
			this.delegate = preferences.edit();
		}

		@TargetApi(Build.VERSION_CODES.GINGERBREAD)
		@Override
		public void apply()
		{
			delegate.apply();
		}

		@Override
		public Editor clear()
		{
			delegate.clear();
			return this;
		}

		@Override
		public boolean commit()
		{
			return delegate.commit();
		}

		@Override
		public Editor putBoolean(String key, boolean value)
		{
			delegate.putString(encrypt(key), encrypt(Boolean.toString(value)));
			return this;
		}

		@Override
		public Editor putFloat(String key, float value)
		{
			delegate.putString(encrypt(key), encrypt(Float.toString(value)));
			return this;
		}

		@Override
		public Editor putInt(String key, int value)
		{
			SMSUtils.log("putInt  SecurePreferences.encrypt(key)= " + encrypt(key) + " Integer.toString(value) = " + Integer.toString(value)
					+ " SecurePreferences.encrypt(Integer.toString(value)) " + encrypt(Integer.toString(value)));

			delegate.putString(encrypt(key), encrypt(Integer.toString(value)));
			return this;
		}

		@Override
		public Editor putLong(String key, long value)
		{
			delegate.putString(encrypt(key), encrypt(Long.toString(value)));
			return this;
		}

		@Override
		public Editor putString(String key, String value)
		{
			delegate.putString(encrypt(key), encrypt(value));
			return this;
		}

		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
		@Override
		public Editor putStringSet(String key, Set<String> values)
		{
			// Each element is encrypted on its own. A null set throws before anything is buffered.
			Set<String> newValues = new HashSet<String>(values.size());
			for (String value : values)
				newValues.add(encrypt(value));
			delegate.putStringSet(encrypt(key), newValues);
			return this;
		}

		@Override
		public Editor remove(String s)
		{
			// The name is encrypted the same way as on put, so it matches the stored entry.
			delegate.remove(encrypt(s));
			return this;
		}
	}
}
