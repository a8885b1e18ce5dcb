package ru.alrevo.payment.common

import java.util.Calendar

/**
 * Local checks of a bank card before it is sent to Payture.
 */
object CreditCardUtils {

    const val CARD_TYPE_UNKNOWN = 0
    const val CARD_TYPE_VISA = 1
    const val CARD_TYPE_MASTERCARD = 2

    /**
     * True for a "MMYY" date with a month 01..12 that has not ended yet: a card is valid through
     * the last day of its expiry month.
     */
    fun isValidDate(date: String): Boolean {
        if (date.length != 4 || !date.all { it.isDigit() }) return false
        val month = date.substring(0, 2).toInt()
        // YY is read as 20YY.
        val year = 2000 + date.substring(2, 4).toInt()
        if (month !in 1..12) return false
        val now = Calendar.getInstance()
        val currentYear = now.get(Calendar.YEAR)
        // Calendar.MONTH counts from 0, so 1 is added to compare it with 1..12.
        val currentMonth = now.get(Calendar.MONTH) + 1
        return year > currentYear || (year == currentYear && month >= currentMonth)
    }

    /**
     * Luhn checksum of a card number (digits only; any other character fails the check).
     */
    fun сheckLuhn(cardNumber: String): Boolean {
        if (cardNumber.isEmpty() || !cardNumber.all { it.isDigit() }) return false
        var sum = 0
        var doubleIt = false
        // Digits are walked from the right, and every second one is doubled. A doubled digit over
        // 9 loses 9, which is the sum of its digits: 8 doubles to 16, which gives 7. "79927398713"
        // sums to 70 and passes.
        for (i in cardNumber.length - 1 downTo 0) {
            var digit = cardNumber[i] - '0'
            if (doubleIt) {
                digit *= 2
                if (digit > 9) digit -= 9
            }
            sum += digit
            doubleIt = !doubleIt
        }
        return sum % 10 == 0
    }

    /**
     * Payment system by the leading digits: 4 is Visa; 51..55 and 2221..2720 are MasterCard.
     */
    fun getCardType(cardNumber: String): Int {
        val number = cardNumber.trim()
        if (number.startsWith("4")) return CARD_TYPE_VISA
        val two = number.take(2).toIntOrNull()
        if (two != null && two in 51..55) return CARD_TYPE_MASTERCARD
        // Only a full four digits are read, so "222" is not taken for 222.
        val four = number.take(4).takeIf { it.length == 4 }?.toIntOrNull()
        if (four != null && four in 2221..2720) return CARD_TYPE_MASTERCARD
        return CARD_TYPE_UNKNOWN
    }
}
