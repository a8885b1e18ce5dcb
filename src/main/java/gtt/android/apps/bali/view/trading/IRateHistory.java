/*
 * Starts loading history for a triad.
 */
package gtt.android.apps.bali.view.trading;

import gtt.android.apps.bali.model.dto.Triad;

public interface IRateHistory {
    void get(Triad triad);
}
