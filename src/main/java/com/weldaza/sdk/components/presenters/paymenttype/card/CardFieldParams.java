package com.weldaza.sdk.components.presenters.paymenttype.card;

/**
 * Card brands told apart by the leading digits of the card number (the issuer ranges), with the
 * number and security code lengths of each. DEFAULT stands for a number no brand matches yet.
 */
public enum CardFieldParams {

    // Order matters: the narrower ranges come before the wider ones that contain them.
    MIR("MIR", 3, 16, 19, new String[]{"2200-2204"}),
    AMEX("American Express", 4, 15, 15, new String[]{"34", "37"}),
    DINERS_CLUB("Diners Club", 3, 14, 19, new String[]{"300-305", "3095", "36", "38-39"}),
    DISCOVER("Discover", 3, 16, 19, new String[]{"6011", "622126-622925", "644-649", "65"}),
    MASTERCARD("Mastercard", 3, 16, 16, new String[]{"51-55", "2221-2720"}),
    VISA("Visa", 3, 13, 19, new String[]{"4"}),
    MAESTRO("Maestro", 3, 12, 19, new String[]{"50", "56-69"}),
    DEFAULT("Card", 3, 13, 19, new String[0]);

    /**
     * Brand name shown with a card number.
     */
    public final String message;
    public final int cvvLength;
    public final int minLength;
    public final int maxLength;
    private final String[] ranges;

    CardFieldParams(String message, int cvvLength, int minLength, int maxLength, String[] ranges) {
        this.message = message;
        this.cvvLength = cvvLength;
        this.minLength = minLength;
        this.maxLength = maxLength;
        this.ranges = ranges;
    }

    /**
     * The brand of a card number. formatted tells that the number carries display spaces
     * ("4111 1111 ..."), which are dropped; a masked number ("427633******2752") is matched on the
     * digits before its mask. DEFAULT when no brand matches or the number is null.
     */
    public static CardFieldParams getByNumber(String number, boolean formatted) {
        if (number == null) {
            return DEFAULT;
        }
        // A formatted number loses every space; any other only its outer whitespace.
        String text = formatted ? number.replace(" ", "") : number.trim();
        int end = 0;
        while (end < text.length() && Character.isDigit(text.charAt(end))) {
            end++;
        }
        // Only the leading digits count: "427633******2752" gives "427633", which matches VISA's
        // "4".
        String prefix = text.substring(0, end);
        if (prefix.isEmpty()) {
            return DEFAULT;
        }
        // Declaration order decides: "6011" is DISCOVER before MAESTRO's 56-69 is tried. DEFAULT
        // has no ranges and never matches here.
        for (CardFieldParams params : values()) {
            if (params.matches(prefix)) {
                return params;
            }
        }
        return DEFAULT;
    }

    private boolean matches(String prefix) {
        for (String range : ranges) {
            String[] bounds = range.split("-");
            String low = bounds[0];
            String high = bounds.length > 1 ? bounds[1] : bounds[0];
            // A range needs as many digits as its bounds have.
            if (prefix.length() < low.length()) {
                continue;
            }
            // The prefix is cut to the bound's length: "2221" against "2221-2720" gives 2221,
            // inside. Bounds have at most six digits, so the head always fits a long.
            long head = Long.parseLong(prefix.substring(0, low.length()));
            if (head >= Long.parseLong(low) && head <= Long.parseLong(high)) {
                return true;
            }
        }
        return false;
    }
}
