package ru.alrevo.personal_account.components.authorization.pin_finger

/**
 * Kinds of pin the server keeps for a client; the server number is ordinal + 1 (1 code, 2 touch).
 * [value] is the number of digits: the user's pin has 4, the code kept for the fingerprint is a
 * random 5-digit number.
 */
enum class PinCodeType(val value: Int) {
    /**
     * Keep CODE first: the server number is ordinal + 1, so reordering changes what is sent.
     */
    CODE(4),
    TOUCH(5)
}
