/*
 * Starts a bonus payout and emits the resulting operation.
 */
package gtt.android.apps.bali.view.promo.demo_sta_bonus;

import gtt.android.apps.bali.model.dto.StaDemoBonusOperation;

import rx.Observable;

public interface StaPayer {
    Observable<StaDemoBonusOperation> pay();
}
