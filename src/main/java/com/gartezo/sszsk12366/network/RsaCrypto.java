package com.gartezo.sszsk12366.network;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA/ECB/PKCS1Padding with a public key given as Base64 of its X.509 encoding.
 */
public class RsaCrypto {

    /**
     * Any Base64, encoding or key failure becomes an IllegalArgumentException that keeps the
     * cause.
     */
    public static PublicKey parsePublicKey(String base64Key) {
        try {
            byte[] der = Base64.decode(base64Key, Base64.DEFAULT);
            return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(der));
        } catch (Exception e) {
            throw new IllegalArgumentException("bad RSA public key", e);
        }
    }

    /**
     * Encrypts the bytes and returns the ciphertext as Base64 (one line).
     */
    public static String encryptToBase64(byte[] data, PublicKey key) {
        try {
            // PKCS#1 v1.5 padding limits the data to the key's byte length minus 11, e.g. 245
            // bytes for a 2048-bit key. Longer input fails in doFinal and surfaces as
            // IllegalStateException.
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return Base64.encodeToString(cipher.doFinal(data), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException("RSA encryption failed", e);
        }
    }
}
