package ru.alrevo.personal_account.components.registration.widget;

/**
 * Holds the data a widget collected. A Java interface, so Kotlin callers may read it as
 * {@code data} or call {@code getData()}.
 */
public interface DataHolder<T> {
    /**
     * For a form widget this is, e.g., a map from form field name to value.
     */
    T getData();
}
