package ru.alrevo.personal_account.components.authorization.captcha

import com.bumptech.glide.load.Key

import java.security.MessageDigest

/**
 * Glide cache key part whose update adds the class name to the digest.
 */
class StringSignature: Key {
    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(javaClass.name.toByteArray(Charsets.UTF_8))
    }
}
