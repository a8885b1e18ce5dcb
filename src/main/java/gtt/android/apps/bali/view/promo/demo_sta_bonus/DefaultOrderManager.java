/*
 * Keeps the set of winning option ids for the bonus promo, stored in preferences as strings so the
 * count survives restarts. registerSuccessfulOrder adds an id only for an option that expired
 * normally with a win, then rewrites the whole stored set. The constructor reads that set back,
 * and the win count is the number of distinct ids held.
 */
package gtt.android.apps.bali.view.promo.demo_sta_bonus;

import android.support.v4.util.ArraySet;
import android.support.v4.util.LongSparseArray;

import gtt.android.apps.bali.AppPreferences;
import gtt.android.apps.bali.BaliClient;
import gtt.android.apps.bali.model.dto.Option;
import gtt.android.apps.bali.model.dto.OptionExpiryReason;
import gtt.android.apps.bali.model.dto.OptionResult;
import gtt.android.apps.bali.model.dto.OptionState;
import gtt.android.apps.bali.model.dto.Report;
import gtt.android.apps.bali.model.request.ReportReq;

import java.util.Set;

import rx.Observable;

public class DefaultOrderManager implements OrderManager {

    private static final String TAG = "DefaultOrderManager";

    private static final int COUNT_OF_REQUESTED_OPTIONS = 20;

    private boolean inited = false;

    /**
     * Keyed by option id, so registering the same option twice counts it once.
     */
    private LongSparseArray<Boolean> options = new LongSparseArray<>();
    private BaliClient client;
    private AppPreferences preferences;
    private static DefaultOrderManager orderManager;
    /**
     * Held only in memory, so a new instance starts at 0 until its next registered win.
     */
    private double lastPayout;

    DefaultOrderManager(BaliClient client, AppPreferences preferences) {
        this.preferences = preferences;
        this.client = client;
        loadFromLocalStorage();
    }

    /**
     * The first call creates the single instance; later calls return it and ignore their
     * arguments.
     */
    public static DefaultOrderManager getInstance(BaliClient client, AppPreferences preferences) {
        if (orderManager == null) {
            orderManager = new DefaultOrderManager(client, preferences);
        }
        return orderManager;
    }

    @Override
    public int countOfSuccessfulOrders() {
        return options.size();
    }

    @Override
    public synchronized void registerSuccessfulOrder(Option option) {
        // An early expiry, any state but expired, or any result but a win leaves the set and the
        // last payout unchanged.
        if (option.reason() == OptionExpiryReason.Reason.EARLY) {
            return;
        }
        if (option.state() != OptionState.State.EXPIRED) {
            return;
        }
        if (option.result() != OptionResult.Result.WIN) {
            return;
        }
        options.put(option.id, true);
        lastPayout = option.payout;
        saveToLocalStorage();
    }

    @Override
    public double getLastPayout() {
        return lastPayout;
    }

    @Override
    public synchronized Observable<Report> loadFromHistory() {
        return loadSuccessfulOrders();
    }

    private Observable<Report> loadSuccessfulOrders() {
        // Asks the client for a report of 20 options; nothing here records wins from that report.
        return client.report(new ReportReq(COUNT_OF_REQUESTED_OPTIONS));
    }

    private void saveToLocalStorage() {
        Set<String> set = new ArraySet<>();
        for (int i = 0; i < options.size(); i++) {
            set.add(String.valueOf(options.keyAt(i)));
        }
        preferences.saveStaBonusSuccessfulOrders(set);
    }

    private void loadFromLocalStorage() {
        Set<String> set = preferences.getStaBonusSuccessfulOrders();
        if (set == null) {
            return;
        }
        for (String id : set) {
            // Each stored string must parse as a long, or Long.valueOf throws.
            options.put(Long.valueOf(id), true);
        }
    }
}
