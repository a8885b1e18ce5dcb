package com.weldaza.sdk.components.presenters.selection;

import android.content.res.Configuration;

import com.weldaza.sdk.entities.init.SavedAccountEntity;

/**
 * How the saved cards strip reports to the selection screen.
 */
public interface SelectionTypePresenterCallback {

    /**
     * The delete button of the card at this adapter position was pressed.
     */
    void onDeleteAccount(SavedAccountEntity savedAccount, int position);

    /**
     * Called with the new configuration when the device configuration changes.
     */
    void onConfigurationChange(Configuration configuration);
}
