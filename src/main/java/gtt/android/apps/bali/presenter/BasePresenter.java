package gtt.android.apps.bali.presenter;

/**
 * Holds the attached view. getView returns null before attachView and after detachView or
 * onDestroy, so late callbacks must check it or be unsubscribed by then.
 */
public class BasePresenter<V> {

    private V mView;

    public V getView() {
        return mView;
    }

    public void attachView(V view) {
        mView = view;
    }

    /**
     * Calling it again, or before attachView, leaves the view null with no error.
     */
    public void detachView() {
        mView = null;
    }

    /**
     * Subclasses release their own subscriptions and call through, which drops the view.
     */
    public void onDestroy() {
        // Subclasses that override this must call through, or the view stays attached.
        detachView();
    }
}
