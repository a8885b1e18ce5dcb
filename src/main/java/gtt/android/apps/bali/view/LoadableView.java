package gtt.android.apps.bali.view;

/**
 * DataView that can also switch between a loading indicator and its content.
 */
public interface LoadableView<T, E> extends DataView<T, E> {
    /**
     * Shows progress and hide content.
     */
    void showLoading();

    /**
     * Shows content.
     */
    void showContent();

    /**
     * Hides progress.
     */
    void hideLoading();
}
