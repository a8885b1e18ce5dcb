package ru.alrevo.common;

/**
 * Gives the layout resource a screen, adapter or row inflates. A Java interface, so Kotlin code may
 * read it as {@code layoutId} as well as call {@code getLayoutId()}.
 */
public interface LayoutHolder {
    /**
     * A layout resource id, which is inflated as it is.
     */
    int getLayoutId();
}
