/*
 * Generic view contract that receives data of type T and errors of type E.
 */
package gtt.android.apps.bali.view;

public interface DataView<T, E> {
    void setData(T data);

    void showError(E message);
}
