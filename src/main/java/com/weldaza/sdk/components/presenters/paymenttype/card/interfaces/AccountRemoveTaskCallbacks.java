package com.weldaza.sdk.components.presenters.paymenttype.card.interfaces;

/**
 * Outcome of deleting a saved card, delivered on the main thread.
 */
public interface AccountRemoveTaskCallbacks {

    /**
     * The card is deleted; accountName names it (its account id).
     */
    void onSuccessRemove(String accountName);

    /**
     * Called on the main thread with what the delete call threw.
     */
    void onError(Exception error);
}
