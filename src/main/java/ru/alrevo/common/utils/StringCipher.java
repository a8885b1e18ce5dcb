package ru.alrevo.common.utils;

import android.util.Base64;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Utility class to perform AES based encryption of any String
 *
 */
public class StringCipher {

    private static final String ALGORITHM = "AES";
    /**
     * Sixteen bytes give a 128-bit AES key. Both methods share it, so text encrypted with one key
     * value cannot be read after it changes.
     */
    private static final byte[] keyValue = new byte[]{'K', 'E', 'Y', '_', 'P', 'L', 'A', 'C', 'E', 'H', 'O', 'L', 'D', 'E', 'R', '0'};

    /**
     * Encrypts a give String using a static key
     *
     * @param toEncrypt string for encryption
     * @return encrypted string or original
     */
    public static String encrypt(String toEncrypt) {
        try {
            Key key = generateKey();
            // Only the algorithm is named, so the mode and padding come from the provider default.
            // Both methods pass the same string.
            Cipher c = Cipher.getInstance(ALGORITHM);
            c.init(Cipher.ENCRYPT_MODE, key);
            byte[] encryptedValue = c.doFinal(toEncrypt.getBytes());
            return Base64.encodeToString(encryptedValue, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return toEncrypt;

    }

    /**
     * Decrypts a give String using a static key
     *
     * @param toDecrypt string for decryption
     * @return decrypted string or original
     */
    public static String decrypt(String toDecrypt) {
        try {
            Key key = generateKey();
            Cipher c = Cipher.getInstance(ALGORITHM);
            c.init(Cipher.DECRYPT_MODE, key);
            byte[] decodedValue = Base64.decode(toDecrypt, Base64.NO_WRAP);
            byte[] decryptedVal = c.doFinal(decodedValue);
            // Uses the platform default charset, the same one getBytes() used in encrypt.
            return new String(decryptedVal);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return toDecrypt;
    }

    private static Key generateKey() throws Exception {
        return new SecretKeySpec(keyValue, ALGORITHM);
    }

}
