/*
 * Bundles one Triad with its payout and its amount and count limits, all set once through the
 * constructor; the public fields stay mutable, so holders can change them afterwards.
 */
package gtt.android.apps.bali.model.dto;

public class SettingsDataSet implements Dto {

    public Triad triad;
    public int payout;
    public int minOptionAmount;
    public int maxAmountActiveOptions;
    public int maxActiveOptions;
    public int maxOptionAmount;

    public SettingsDataSet(Triad triad, int payout, int minOptionAmount, int maxAmountActiveOptions, int maxActiveOptions, int maxOptionAmount) {
        this.triad = triad;
        this.payout = payout;
        this.minOptionAmount = minOptionAmount;
        this.maxAmountActiveOptions = maxAmountActiveOptions;
        this.maxActiveOptions = maxActiveOptions;
        this.maxOptionAmount = maxOptionAmount;
    }
}
