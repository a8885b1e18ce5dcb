/*
 * Holds one trade group's settings as Jackson binds them: each int field carries @JsonProperty
 * with a numeric key from Settings, so a JSON object such as {"1": 80, "8": 5} sets winPercent to
 * 80 and maxActiveOptions to 5. The field annotation also names the matching getter and setter, so
 * the same numeric keys are used when the object is written back out. Keys absent from the input
 * leave their field at the int default of 0, and only group_id uses a readable key.
 */
package gtt.android.apps.bali.model.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

public class TradeSettings implements Dto {

    /**
     * Keys 1, 2 and 3 feed the win, loss and parity percentages as whole ints.
     */
    @JsonProperty(Settings.WIN_PERCENT)
    private int winPercent;

    @JsonProperty(Settings.LOSS_PERCENT)
    private int lossPercent;

    @JsonProperty(Settings.PARITY_PERCENT)
    private int parityPercent;

    /**
     * The enable flags are kept as ints, not booleans, under keys 6 and 7, so a missing key reads
     * as 0 like any other absent setting.
     */
    @JsonProperty(Settings.ENABLE)
    private int enable;

    @JsonProperty(Settings.PERMANENT_ENABLE)
    private int permanentEnable;

    /**
     * Key 8 is a single value shared across currencies, whereas keys 13 to 24 below are split per
     * currency.
     */
    @JsonProperty(Settings.MAX_ACTIVE_OPTIONS)
    private int maxActiveOptions;

    /**
     * Keys 10, 11 and 12 hold the static barrier switch, its value and the volatility coefficient,
     * all as ints.
     */
    @JsonProperty(Settings.USE_STATIC_BARRIER)
    private int useStaticBarrier;

    @JsonProperty(Settings.STATIC_BARRIER_VALUE)
    private int staticBarrierValue;

    @JsonProperty(Settings.VOLATILITY_COEFF)
    private int volatilityCoeff;

    /**
     * Keys 13 to 16 hold one limit per currency in the fixed order RUR, USD, EUR, GLD; nothing in
     * this class selects by currency, so a caller must pick the getter for the currency it needs.
     */
    @JsonProperty(Settings.MAX_OPTION_AMOUNT_RUR)
    private int maxOptionAmountRUR;

    @JsonProperty(Settings.MAX_OPTION_AMOUNT_USD)
    private int maxOptionAmountUSD;

    @JsonProperty(Settings.MAX_OPTION_AMOUNT_EUR)
    private int maxOptionAmountEUR;

    @JsonProperty(Settings.MAX_OPTION_AMOUNT_GLD)
    private int maxOptionAmountGLD;

    /**
     * Keys 17 to 20 follow the same four-currency order as the maximum amounts above, and the
     * setters accept any pair of values without comparing a minimum to its maximum.
     */
    @JsonProperty(Settings.MIN_OPTION_AMOUNT_RUR)
    private int minOptionAmountRUR;

    @JsonProperty(Settings.MIN_OPTION_AMOUNT_USD)
    private int minOptionAmountUSD;

    @JsonProperty(Settings.MIN_OPTION_AMOUNT_EUR)
    private int minOptionAmountEUR;

    @JsonProperty(Settings.MIN_OPTION_AMOUNT_GLD)
    private int minOptionAmountGLD;

    /**
     * Keys 21 to 24 repeat the RUR, USD, EUR, GLD order for the per-currency amount across active
     * options.
     */
    @JsonProperty(Settings.MAX_AMOUNT_ACTIVE_OPTIONS_RUR)
    private int maxAmountActiveOptionsRUR;

    @JsonProperty(Settings.MAX_AMOUNT_ACTIVE_OPTIONS_USD)
    private int maxAmountActiveOptionsUSD;

    @JsonProperty(Settings.MAX_AMOUNT_ACTIVE_OPTIONS_EUR)
    private int maxAmountActiveOptionsEUR;

    @JsonProperty(Settings.MAX_AMOUNT_ACTIVE_OPTIONS_GLD)
    private int maxAmountActiveOptionsGLD;

    /**
     * Keys 25, 26 and 27 mirror keys 1, 2 and 3 for the early variants, kept in separate fields so
     * both sets can hold different values.
     */
    @JsonProperty(Settings.EARLY_WIN_PERCENT)
    private int earlyWinPercent;

    @JsonProperty(Settings.EARLY_LOSS_PERCENT)
    private int earlyLossPercent;

    @JsonProperty(Settings.EARLY_PARITY_PERCENT)
    private int earlyParityPercent;

    /**
     * group_id is the only readable JSON key here; changing this string changes what Jackson reads
     * and writes for the group.
     */
    @JsonProperty("group_id")
    private int groupId;

    /**
     * Without an annotation this field is bound through getSettings and setSettings under
     * Jackson's default name "settings", and it stays null when that key is absent.
     */
    private CompressedSettings settings;

    /**
     * Every getter and setter below reads or writes one field directly with no validation, so any
     * int that is set is returned unchanged.
     */
    public int getWinPercent() {
        return winPercent;
    }

    public void setWinPercent(int winPercent) {
        this.winPercent = winPercent;
    }

    public int getLossPercent() {
        return lossPercent;
    }

    public void setLossPercent(int lossPercent) {
        this.lossPercent = lossPercent;
    }

    public int getParityPercent() {
        return parityPercent;
    }

    public void setParityPercent(int parityPercent) {
        this.parityPercent = parityPercent;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public int getPermanentEnable() {
        return permanentEnable;
    }

    public void setPermanentEnable(int permanentEnable) {
        this.permanentEnable = permanentEnable;
    }

    public int getMaxActiveOptions() {
        return maxActiveOptions;
    }

    public void setMaxActiveOptions(int maxActiveOptions) {
        this.maxActiveOptions = maxActiveOptions;
    }

    public int getUseStaticBarrier() {
        return useStaticBarrier;
    }

    public void setUseStaticBarrier(int useStaticBarrier) {
        this.useStaticBarrier = useStaticBarrier;
    }

    public int getStaticBarrierValue() {
        return staticBarrierValue;
    }

    public void setStaticBarrierValue(int staticBarrierValue) {
        this.staticBarrierValue = staticBarrierValue;
    }

    public int getVolatilityCoeff() {
        return volatilityCoeff;
    }

    public void setVolatilityCoeff(int volatilityCoeff) {
        this.volatilityCoeff = volatilityCoeff;
    }

    public int getMaxOptionAmountRUR() {
        return maxOptionAmountRUR;
    }

    public void setMaxOptionAmountRUR(int maxOptionAmountRUR) {
        this.maxOptionAmountRUR = maxOptionAmountRUR;
    }

    public int getMaxOptionAmountUSD() {
        return maxOptionAmountUSD;
    }

    public void setMaxOptionAmountUSD(int maxOptionAmountUSD) {
        this.maxOptionAmountUSD = maxOptionAmountUSD;
    }

    public int getMaxOptionAmountEUR() {
        return maxOptionAmountEUR;
    }

    public void setMaxOptionAmountEUR(int maxOptionAmountEUR) {
        this.maxOptionAmountEUR = maxOptionAmountEUR;
    }

    public int getMaxOptionAmountGLD() {
        return maxOptionAmountGLD;
    }

    public void setMaxOptionAmountGLD(int maxOptionAmountGLD) {
        this.maxOptionAmountGLD = maxOptionAmountGLD;
    }

    public int getMinOptionAmountRUR() {
        return minOptionAmountRUR;
    }

    public void setMinOptionAmountRUR(int minOptionAmountRUR) {
        this.minOptionAmountRUR = minOptionAmountRUR;
    }

    public int getMinOptionAmountUSD() {
        return minOptionAmountUSD;
    }

    public void setMinOptionAmountUSD(int minOptionAmountUSD) {
        this.minOptionAmountUSD = minOptionAmountUSD;
    }

    public int getMinOptionAmountEUR() {
        return minOptionAmountEUR;
    }

    public void setMinOptionAmountEUR(int minOptionAmountEUR) {
        this.minOptionAmountEUR = minOptionAmountEUR;
    }

    public int getMinOptionAmountGLD() {
        return minOptionAmountGLD;
    }

    public void setMinOptionAmountGLD(int minOptionAmountGLD) {
        this.minOptionAmountGLD = minOptionAmountGLD;
    }

    public int getMaxAmountActiveOptionsRUR() {
        return maxAmountActiveOptionsRUR;
    }

    public void setMaxAmountActiveOptionsRUR(int maxAmountActiveOptionsRUR) {
        this.maxAmountActiveOptionsRUR = maxAmountActiveOptionsRUR;
    }

    public int getMaxAmountActiveOptionsUSD() {
        return maxAmountActiveOptionsUSD;
    }

    public void setMaxAmountActiveOptionsUSD(int maxAmountActiveOptionsUSD) {
        this.maxAmountActiveOptionsUSD = maxAmountActiveOptionsUSD;
    }

    public int getMaxAmountActiveOptionsEUR() {
        return maxAmountActiveOptionsEUR;
    }

    public void setMaxAmountActiveOptionsEUR(int maxAmountActiveOptionsEUR) {
        this.maxAmountActiveOptionsEUR = maxAmountActiveOptionsEUR;
    }

    public int getMaxAmountActiveOptionsGLD() {
        return maxAmountActiveOptionsGLD;
    }

    public void setMaxAmountActiveOptionsGLD(int maxAmountActiveOptionsGLD) {
        this.maxAmountActiveOptionsGLD = maxAmountActiveOptionsGLD;
    }

    public int getEarlyWinPercent() {
        return earlyWinPercent;
    }

    public void setEarlyWinPercent(int earlyWinPercent) {
        this.earlyWinPercent = earlyWinPercent;
    }

    public int getEarlyLossPercent() {
        return earlyLossPercent;
    }

    public void setEarlyLossPercent(int earlyLossPercent) {
        this.earlyLossPercent = earlyLossPercent;
    }

    public int getEarlyParityPercent() {
        return earlyParityPercent;
    }

    public void setEarlyParityPercent(int earlyParityPercent) {
        this.earlyParityPercent = earlyParityPercent;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public CompressedSettings getSettings() {
        return settings;
    }

    /**
     * Stores the given reference as is; getSettings returns that same object, so changes made
     * through either side are shared.
     */
    public void setSettings(CompressedSettings settings) {
        this.settings = settings;
    }
}
