package gtt.android.apps.bali.model.ws_api;

/**
 * Listener of ws responses.
 *
 * @param <T> A success result type.
 */
public interface ResponseListener<T> {

  /** Invoked when request fulfilled successfully. */
  void onResponse(T value);

  /** Invoked when request was failed. */
  void onError(String error);
}
