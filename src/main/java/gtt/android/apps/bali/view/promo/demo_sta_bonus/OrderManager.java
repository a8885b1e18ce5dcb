/*
 * Counts recorded winning orders, records new ones, gives the last payout and loads order history
 * as a report stream.
 */
package gtt.android.apps.bali.view.promo.demo_sta_bonus;

import gtt.android.apps.bali.model.dto.Option;
import gtt.android.apps.bali.model.dto.Report;

import rx.Observable;

public interface OrderManager {
    int countOfSuccessfulOrders();

    void registerSuccessfulOrder(Option option);

    double getLastPayout();

    Observable<Report> loadFromHistory();
}
