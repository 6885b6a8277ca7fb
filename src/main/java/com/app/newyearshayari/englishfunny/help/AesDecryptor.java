/*
 * Decrypts text of the form salt]iv]ciphertext, where each part is Base64. The AES-128 key is
 * derived from the password and salt with PBKDF2-HMAC-SHA1, and the message is decrypted in CBC
 * mode with PKCS5 padding.
 */
package com.app.newyearshayari.englishfunny.help;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.security.spec.KeySpec;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class AesDecryptor {
    private static final SecureRandom secureRandom = new SecureRandom();

    public static String decrypt(String password, String encryptedText) {
        // "]" is not in the Base64 alphabet, so it can safely separate the parts. Because split
        // drops trailing empty strings, input such as "a]b]" yields two fields and is rejected.
        String[] fields = encryptedText.split("]");
        if (fields.length != 3) {
            throw new IllegalArgumentException("Invalid encypted text format");
        }
        byte[] salt = decodeBase64(fields[0]);
        byte[] iv = decodeBase64(fields[1]);
        byte[] cipherBytes = decodeBase64(fields[2]);
        SecretKey key = deriveKey(password, salt);
        byte[] plainBytes;
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(iv));
            plainBytes = cipher.doFinal(cipherBytes);
            return new String(plainBytes, "UTF-8");
        } catch (GeneralSecurityException e) {
            throw new RuntimeException(e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    private static SecretKey deriveKey(String password, byte[] salt) {
        try {
            // 1000 iterations of PBKDF2 produce 128 bits, which gives a 16-byte AES key.
            KeySpec keySpec = new PBEKeySpec(password.toCharArray(), salt, 1000, 128);
            SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
            byte[] keyBytes = factory.generateSecret(keySpec).getEncoded();
            return new SecretKeySpec(keyBytes, "AES");
        } catch (GeneralSecurityException e) {
            throw new RuntimeException(e);
        }
    }

    private static byte[] decodeBase64(String base64) {
        return Base64.decode(base64, Base64.NO_WRAP);
    }
}
