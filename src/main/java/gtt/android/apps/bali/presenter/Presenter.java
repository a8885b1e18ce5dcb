/*
 * Lifecycle contract for presenters: creating, saving state, destroying, and attaching or
 * detaching a view of type T.
 */
package gtt.android.apps.bali.presenter;

import android.os.Bundle;

public interface Presenter<T> {
    void onCreate(Bundle savedInstanceState);

    void onSaveInstanceState(Bundle outState);

    void onDestroy();

    void attachView(T view);

    void detachView();
}
