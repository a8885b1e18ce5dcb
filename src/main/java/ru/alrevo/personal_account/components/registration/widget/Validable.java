package ru.alrevo.personal_account.components.registration.widget;

/**
 * Something whose content can be valid. A Java interface, so Kotlin callers may read it as
 * {@code isValid} or call {@code isValid()}.
 */
public interface Validable {
    /**
     * Answers for the content as it stands when called.
     */
    boolean isValid();
}
