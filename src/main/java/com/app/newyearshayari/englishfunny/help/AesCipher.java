/*
 * Encrypts request bodies and decrypts response bodies with AES in CBC mode with PKCS5 padding,
 * passing data as Base64 without line breaks. The key text is obtained by decrypting
 * Utils.GetKey() with the signing certificate hash. Its first 16 UTF-8 bytes serve as both the AES
 * key and the IV, so encrypt and decryptWithKey build identical cipher parameters.
 */
package com.app.newyearshayari.englishfunny.help;

import android.content.Context;
import android.util.Base64;

import fc.info.appdata.Utils;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {
    /**
     * Decodes the Base64 message, decrypts it with the key and IV built the same way as in
     * encrypt, and returns the plaintext as a UTF-8 string.
     */
    public static String decryptWithKey(Context context, String message) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException {
        String signature = AesCipher.decryptWithSignature(Utils.GetKey(), context);
        final int keyLength = 128;
        final Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // 128 / 8 gives a 16-byte key. Longer key text is cut to 16 bytes and shorter text is
        // padded with zero bytes; for example, 10 bytes of text leave the last 6 bytes as zero.
        byte[] key = new byte[keyLength / 8];
        byte[] str = signature.getBytes("UTF-8");
        System.arraycopy(
                str,
                0,
                key,
                0,
                str.length > key.length ? key.length : str.length);
        final SecretKeySpec secret = new SecretKeySpec(key, "AES");
        c.init(Cipher.DECRYPT_MODE, secret, new IvParameterSpec(key));
        byte[] result = new byte[message.length()];
        try {
            result = c.doFinal(Base64.decode(message, Base64.NO_WRAP));
        } catch (Exception ex) {
        }
        return new String(result, "UTF-8");

    }

    /**
     * Decrypts text in the salt]iv]ciphertext form with the signing certificate hash as the
     * password, printing any exception and returning null.
     */
    public static String decryptWithSignature(String toDecryptString, Context ctx) {
        try {
            SignatureHasher hasher = new SignatureHasher(ctx);
            String decryptionKey = hasher.getSignatureHash();
            return AesDecryptor.decrypt(decryptionKey, toDecryptString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String encrypt(Context context, String message) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        String signature = AesCipher.decryptWithSignature(Utils.GetKey(), context);
        final int keyLength = 128;
        final Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        byte[] key = new byte[keyLength / 8];
        byte[] str = signature.getBytes("UTF-8");
        System.arraycopy(
                str,
                0,
                key,
                0,
                str.length > key.length ? key.length : str.length);
        final SecretKeySpec secret = new SecretKeySpec(key, "AES");
        // The IV is the same 16 bytes as the key, so the same plaintext with the same key always
        // produces the same ciphertext.
        c.init(Cipher.ENCRYPT_MODE, secret, new IvParameterSpec(key));
        byte[] encryptedBytes = c.doFinal(message.getBytes("UTF-8"));
        return Base64.encodeToString(encryptedBytes, Base64.NO_WRAP);
    }
}
