/*
 * Builds the two parts of an encrypted upload. generateKey makes a random AES key. encrypt turns
 * UTF-8 text into Base64 ciphertext under that key. encryptKey wraps the same raw key bytes with
 * an RSA public key given as Base64 X.509. generateKey must run first, and the caller must keep
 * the raw key for both encryptions, since nothing here stores it.
 */
package com.cloud.timesync.core;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/** Upload encryption: the body with a fresh AES key, the key with the server's RSA public key. */
class CipherHelper {
    static byte[] generateKey() throws NoSuchAlgorithmException {
        KeyGenerator generator = KeyGenerator.getInstance("AES");
        // 128 bits gives the 16-byte key that encrypt wraps in a SecretKeySpec.
        generator.init(128);
        return generator.generateKey().getEncoded();
    }

    static String encryptKey(byte[] key, String publicKey) throws NoSuchAlgorithmException, InvalidKeySpecException,
            NoSuchPaddingException, InvalidKeyException, IllegalBlockSizeException, BadPaddingException {
        PublicKey rsaKey = KeyFactory.getInstance("RSA")
                .generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.NO_WRAP)));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, rsaKey);
        // The output length equals the RSA modulus size: a 2048-bit key gives 256 bytes, which is
        // 344 Base64 characters.
        return Base64.encodeToString(cipher.doFinal(key), Base64.NO_WRAP);
    }

    static String encrypt(String text, byte[] key) throws NoSuchAlgorithmException, NoSuchPaddingException,
            InvalidKeyException, IllegalBlockSizeException, BadPaddingException, UnsupportedEncodingException {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
        // PKCS5 pads to whole 16-byte blocks, so 20 UTF-8 bytes become 32 bytes of ciphertext, or
        // 44 Base64 characters.
        return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
    }
}
