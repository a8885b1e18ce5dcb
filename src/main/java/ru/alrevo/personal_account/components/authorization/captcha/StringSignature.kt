package ru.alrevo.personal_account.components.authorization.captcha

import com.bumptech.glide.load.Key

import java.security.MessageDigest

/**
 * Glide cache key part whose update writes nothing and only resets the digest.
 */
class StringSignature: Key {
    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.reset()
    }
}
