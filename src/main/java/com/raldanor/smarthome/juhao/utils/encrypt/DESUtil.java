/*
 * Turns strings into Base64 ciphertext and back with one fixed key. encrypt takes UTF-8 bytes,
 * encrypts them and Base64-encodes without line breaks; decrypt undoes the same steps in reverse.
 * Both go through crypt, which builds a new Cipher on each call.
 */
package com.raldanor.smarthome.juhao.utils.encrypt;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES (ECB, PKCS5) of the cached account, as Base64 text.
 */
public final class DESUtil {

    private static final String KEY = "raldanor";

    private DESUtil() {
    }

    public static String encrypt(String text) {
        return Base64.encodeToString(crypt(Cipher.ENCRYPT_MODE, text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }

    public static String decrypt(String text) {
        // text must be Base64 produced by encrypt; malformed Base64 makes Base64.decode throw
        // IllegalArgumentException before crypt runs.
        return new String(crypt(Cipher.DECRYPT_MODE, Base64.decode(text, Base64.NO_WRAP)), StandardCharsets.UTF_8);
    }

    private static byte[] crypt(int mode, byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            // DESKeySpec uses the first 8 bytes of the key bytes and throws if there are fewer.
            cipher.init(mode, SecretKeyFactory.getInstance("DES")
                    .generateSecret(new DESKeySpec(KEY.getBytes(StandardCharsets.UTF_8))));
            return cipher.doFinal(data);
        } catch (Exception e) {
            // Every failure is rethrown unchecked, for example bad padding when decrypting text
            // made with another key, so callers never get null back.
            throw new IllegalStateException(e);
        }
    }
}
