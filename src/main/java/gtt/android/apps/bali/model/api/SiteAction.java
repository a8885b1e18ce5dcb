/*
 * Holds string constants only: site action names for token login, registration and transfers, and
 * error code strings in the nested Error class.
 */
package gtt.android.apps.bali.model.api;

public class SiteAction {
    // LOGIN
    public static final String TOKEN_LOGIN      = "token_login";
    // REGISTER
    public static final String REGISTRATION     = "registration";
    // TRANSFERS
    public static final String TRANSFERS        = "payments/transfers";


    /**
     * The private constructor stops instances from being created, so the constants are reached
     * statically.
     */
    private SiteAction() {}

    /**
     * Error codes kept as plain strings, so they are compared with equals and match only on exact
     * case.
     */
    public static class Error {
        public static final String UNAUTHORIZED = "UNAUTHORIZED";
        public static final String PIN_NOT_DEFINED = "PIN_NOT_DEFINED";
        public static final String INCORRECT_PIN = "INCORRECT_PIN";
        public static final String INCORRECT_PIN_DELETED = "INCORRECT_PIN_DELETED";
    }
}
