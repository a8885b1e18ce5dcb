package ru.alrevo.personal_account.components.authorization.pin_finger.utils

import android.annotation.TargetApi
import android.os.Build
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyPermanentlyInvalidatedException
import android.security.keystore.KeyProperties
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat

import java.security.KeyStore

import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey

import ru.alrevo.common.log.Log

/**
 * Builds the crypto object a fingerprint scan is bound to: an AES cipher whose key lives in the
 * Android key store and may only be used after the user authenticated.
 */
object CryptoUtils {

    private const val KEY_STORE = "AndroidKeyStore"
    private const val KEY_ALIAS = "ru.alrevo.sdk.fingerprint"
    /**
     * Must match the block mode and padding the key is created with, or cipher.init fails.
     */
    private const val TRANSFORMATION = KeyProperties.KEY_ALGORITHM_AES + "/" +
            KeyProperties.BLOCK_MODE_CBC + "/" + KeyProperties.ENCRYPTION_PADDING_PKCS7

    /**
     * A new crypto object on every read, or null where the platform has no key store for it
     * (before Android 6) or the key can't be made; the caller then offers no fingerprint scan.
     */
    val cryptoObject: FingerprintManagerCompat.CryptoObject?
        get() {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return null
            return try {
                FingerprintManagerCompat.CryptoObject(initCipher())
            } catch (e: Exception) {
                Log.e(this, "fingerprint cipher is not available", e)
                null
            }
        }

    @TargetApi(Build.VERSION_CODES.M)
    private fun initCipher(): Cipher {
        val keyStore = KeyStore.getInstance(KEY_STORE)
        // The Android key store must be loaded before it is read; it takes no stream or password.
        keyStore.load(null)
        val cipher = Cipher.getInstance(TRANSFORMATION)
        // The key under the alias is reused; a new one is generated only when no secret key is
        // stored there.
        val key = keyStore.getKey(KEY_ALIAS, null) as? SecretKey ?: createKey()
        try {
            cipher.init(Cipher.ENCRYPT_MODE, key)
        } catch (e: KeyPermanentlyInvalidatedException) {
            // A fingerprint was added or removed since the key was made: make a new one.
            keyStore.deleteEntry(KEY_ALIAS)
            // Only this exception is retried. Any other failure goes up to cryptoObject, which
            // then returns null.
            cipher.init(Cipher.ENCRYPT_MODE, createKey())
        }
        return cipher
    }

    @TargetApi(Build.VERSION_CODES.M)
    private fun createKey(): SecretKey {
        val generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, KEY_STORE)
        // The key works only after the user authenticates, which is what binds the cipher to a
        // fingerprint scan. Adding or removing a fingerprint then invalidates it.
        generator.init(KeyGenParameterSpec.Builder(KEY_ALIAS,
                KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT)
                .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                .setUserAuthenticationRequired(true)
                .build())
        return generator.generateKey()
    }
}
