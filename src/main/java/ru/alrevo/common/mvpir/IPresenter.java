package ru.alrevo.common.mvpir;

import java.util.HashMap;
import java.util.Map;

/**
 * Presenter of a view. Declared in Java so that presenters may take the parameters as a map of
 * nullable or of non-null values, read-only or mutable alike.
 *
 * @param <V> the view type
 */
public interface IPresenter<V> {

    /**
     * Binds the view; params are the routing parameters of the screen.
     */
    void attachView(V view, Map<String, Object> params);

    /**
     * Binds the view without parameters.
     */
    default void attachView(V view) {
        // A new mutable map is made for each call, so a presenter may add to it without affecting
        // other calls.
        attachView(view, new HashMap<String, Object>());
    }

    /**
     * This pairs with attachView. After it, the presenter must not use the view.
     */
    void detachView();
}
