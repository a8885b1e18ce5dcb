/*
 * Pairs a numeric trade state with the scheduler tick time; the no-argument constructor leaves
 * both at 0 until they are assigned.
 */
package gtt.android.apps.bali.model.dto;

/**
 * Класс состояния торгов.
 */

public class TradeState implements Dto {

    public int trade_state;
    /**
     * Время тика от шедулера
     */
    public long scheduler_lts;

    public TradeState() {
    }

    public TradeState(int trade_state, long scheduler_lts) {
        this.trade_state = trade_state;
        this.scheduler_lts = scheduler_lts;
    }
}
