package ru.alrevo.personal_account.components.authorization.common;

/**
 * A screen's presenter that knows whether what the user typed may be sent (used by the keyboard's
 * send action). A Java interface, so Kotlin callers may read it as {@code isUserInputCorrect} or
 * call {@code isUserInputCorrect()}.
 */
public interface IUserInput {
    /**
     * false blocks the keyboard's send action for the current input.
     */
    boolean isUserInputCorrect();
}
