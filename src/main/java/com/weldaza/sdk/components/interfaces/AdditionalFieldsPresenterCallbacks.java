package com.weldaza.sdk.components.interfaces;

import com.weldaza.sdk.ECMPAdditionalField;

/**
 * How the additional fields form reports to its host.
 */
public interface AdditionalFieldsPresenterCallbacks {

    /**
     * Every field is valid and the user pressed the button; isClarification tells whether the
     * fields answer a clarification request of the server.
     */
    void onAdditionalFieldsSubmitPress(ECMPAdditionalField[] additionalFields, boolean isClarification);

    /**
     * Back from the form: unlike onAdditionalFieldsSubmitPress, no field values travel with this
     * call.
     */
    void onBackPressed();

    /**
     * Close from the form, reported apart from back so the host can tell the two apart.
     */
    void onClosePressed();
}
