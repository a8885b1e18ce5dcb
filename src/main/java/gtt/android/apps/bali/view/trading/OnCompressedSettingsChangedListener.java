/*
 * Callback handed the new compressed settings after a change.
 */
package gtt.android.apps.bali.view.trading;

import gtt.android.apps.bali.model.dto.CompressedSettings;

public interface OnCompressedSettingsChangedListener {
    void onCompressedSettingsChanged(CompressedSettings settings);
}
