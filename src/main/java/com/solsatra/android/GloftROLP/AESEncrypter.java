/*
 * Encrypts and decrypts strings with AES in ECB mode. Results move as Base64 text through
 * Base64Coder. A single static key string is built once when the class loads, and crypt and
 * decrypt both Base64-decode that same key for every call. crypt first space-pads the message to a
 * multiple of 16 characters. decrypt does not remove that padding, so decrypt(crypt(s)) returns s
 * followed by any added spaces.
 */
package com.solsatra.android.GloftROLP;

import com.solsatra.android.GloftROLP.GLUtils.Base64Coder;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AESEncrypter
{
    static private String secretKey;

    static{
        // Runs once at class load, so every later call to crypt or decrypt shares the same key
        // string.
        secretKey = AESEncrypter.getValue();
    }

    private AESEncrypter()
    {
    }

    /**
     * Appends spaces until the length is a multiple of 16. For length 5, val is 11 and eleven
     * spaces give 16 characters. For length 16 or an empty string, val is 16, the check fails and
     * the input comes back unchanged.
     */
    public static String PadString(String str)
    {
        int val = 16 - str.length() % 16;
        if(val > 0 && val < 16){
            StringBuffer buf = new StringBuffer(str.length() + val);
            buf.insert(0, str);
            do{
                if(val <= 0){
                    return buf.toString();
                }
                buf.append(" ");
                --val;
            }while(true);
        }
        return str;
    }

    public static String crypt(String message)
    {
        byte[] encrypted;
        encrypted = null;
        try{
            String paddedMessage = PadString(message);
            SecretKeySpec keyS = new SecretKeySpec(Base64Coder.decodeLines(AESEncrypter.secretKey), "ECB");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, keyS);
            // getBytes and the new String in decrypt both use the platform default charset, so the
            // two ends must share that default.
            encrypted = cipher.doFinal(paddedMessage.getBytes());
        }catch(Exception e){
        }
        return new String(Base64Coder.encode(encrypted));
    }

    public static String decrypt(String message)
    {
        byte[] b1 = null;
        try{
            SecretKeySpec skey = new SecretKeySpec(Base64Coder.decodeLines(AESEncrypter.secretKey), "ECB");
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, skey);
            b1 = c.doFinal(Base64Coder.decodeLines(message));
        }catch(Exception e){
            e.printStackTrace();
        }
        // Any failure while building the cipher or decoding leaves b1 null, and the caller gets
        // null rather than an exception.
        if(b1 == null){
            return null;
        }
        return new String(b1);
    }

    // Rebuilds the Base64 key from a start character and per-character deltas
    private static String getValue()
    {
        byte[] litemp_key = new byte[25];
        byte[] varSeq = new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, -4, 0, 0};
        litemp_key[0] = 65;
        int i = 1;
        while(i < 24){
            litemp_key[i] = (byte)((litemp_key[i - 1] + varSeq[i]));
            ++i;
        }
        return new String(litemp_key, 0, 24);
    }
}
