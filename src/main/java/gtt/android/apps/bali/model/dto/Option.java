/*
 * Option data decoded by Jackson. Integer ids are turned into enums by helpers, and int flags
 * count as true only when they equal 1. The actions list is searched for a double-amount action.
 * State gives the numeric ids used by isStarted, while reason, state and result pass the id to
 * lookups in other classes.
 */
package gtt.android.apps.bali.model.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.List;

public class Option implements Dto {

    public long id;
    public long open_lts;
    public long expiry_lts;
    public long expiry_real_lts;
    public long operation_buy_id;
    public long operation_expiry_id;
    public int type_id;
    public int asset_id;
    public int time_frame_id;
    public int direction_id;
    public int state_id;
    public int currency_id;
    public double amount;
    public long account_id;
    public double payout;
    public double bonus;
    public double sta_money;
    public int sta_used;
    public long expiry_time;
    public int loss_percent;
    public int win_percent;
    public int result_id;
    public int expiry_reason_id;
    public int parity_percent;
    public int early_loss_percent;
    public int early_win_percent;
    public int early_parity_percent;
    public double forecast;
    public double forecast_2;

    public Rate open_rate;
    public Rate expiry_rate;
    public List<OptionAction> actions;

    /**
     * Jackson never fills this, so it stays null until code assigns it.
     */
    @JsonIgnore
    public Rate last_rate;

    public int manually;

    /**
     * Only 1 is true. Any other value, including 0 when the key is absent, gives false.
     */
    public boolean staUsed() {
        return sta_used == 1;
    }

    public boolean isManually() {
        return manually == 1;
    }

    public boolean isDoubleAmountEnable() {
        // actions must be non-null, and the loop returns true at the first DOUBLE_AMOUNT action it
        // finds.
        for (OptionAction action: actions) {
            if (action.isDoubleAmount()) return true;
        }
        return false;
    }

    /**
     * Returns win_percent of the first DOUBLE_AMOUNT action, or 0 if there is none. For example,
     * actions [EARLY_EXERCISE 80, DOUBLE_AMOUNT 70] give 70.
     */
    public int getDoubleAmountWinPercent() {
        for (OptionAction action: actions) {
            if (action.isDoubleAmount()) return action.win_percent;
        }
        return 0;
    }

    /**
     * The ids skip 5, 7 and 8, so ordinal() doesn't match them. Compare with getValue() instead.
     */
    public enum State {

        NEW(0),
        PAID(1),
        APPROVED(2),
        STARTED(3),
        EXPIRED(4),
        CLOSED(6),
        MANUALLY_EXPIRY(9),
        CANCELED(10);

        private final int id;

        State(int id) {
            this.id = id;
        }

        public int getValue() {
            return id;
        }
    }

    public boolean isStarted() {
        return state_id == State.STARTED.getValue();
    }

    public OptionExpiryReason.Reason reason() {
        return OptionExpiryReason.getById(expiry_reason_id);
    }

    public OptionState.State state() {
        return OptionState.getById(state_id);
    }

    /**
     * Returns null when result_id isn't 1, 2 or 3, e.g. 0 when the key is absent.
     */
    public OptionResult.Result result() {
        return OptionResult.getById(result_id);
    }
}
