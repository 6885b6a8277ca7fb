/*
 * Builds key text from the app's signing certificates. It takes the MD5 and SHA-1 digests of the
 * certificate bytes, Base64-encodes each one, joins them and keeps only the ASCII letters. The
 * same install signature always gives the same string, and both decryptors use it as their
 * password.
 */
package com.app.newyearshayari.englishfunny.help;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SignatureHasher {
    private Context context;

    public SignatureHasher(Context ctx) {
        context = ctx;
    }

    public String getSignatureHash() {
        String md5Sign = null;
        String sha1Sign = null;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            info.signatures[0].toByteArray();
            // Each pass overwrites the previous value, so with several signatures only the last
            // one's digest is kept; the SHA-1 loop below works the same way.
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("MD5");
                md.update(signature.toByteArray());
                // Base64.DEFAULT ends the text with a newline, which trim removes before the two
                // digests are joined.
                md5Sign = new String(Base64.encode(md.digest(), Base64.DEFAULT));
            }
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA-1");
                md.update(signature.toByteArray());
                sha1Sign = new String(Base64.encode(md.digest(), Base64.DEFAULT));
            }
            try {
                String signVal = md5Sign.trim() + sha1Sign.trim();
                // Removes digits, '+', '/', '=' and whitespace, keeping only letters; for example,
                // "aB+3c=" becomes "aBc".
                signVal = signVal.replaceAll("[^A-Za-z]", "");
                return signVal;
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Reached when the package info or a digest algorithm is unavailable. A null password then
        // makes the decryptors throw, and their callers turn that into null.
        return null;
    }
}
