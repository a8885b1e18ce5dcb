/*
 * Controls the bonus bank panel: prize digits, collected versus required stars, and the messages
 * shown when the bet is below the series' minimum option amount. setBonusBank supplies the prize
 * and series size, and setBonusBankSeries supplies progress and state. setBet, called with each
 * new bet, re-runs checkBonusBankBet to switch the panel between the star bar and the warning
 * messages. Results and taps go to BBListener without a null check, so it must be set before a
 * series arrives or the panel is tapped. The account must be set before a bet below the minimum is
 * checked.
 */
package gtt.android.apps.bali.view.trading.helper;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import gtt.android.apps.bali.R;
import gtt.android.apps.bali.model.dto.Account;
import gtt.android.apps.bali.model.dto.BonusBank;
import gtt.android.apps.bali.model.dto.BonusBankSeries;
import gtt.android.apps.bali.utils.FormatUtils;
import gtt.android.apps.bali.utils.ResourcesUtils;

public class BonusBankHelper {
    private BBListener mBBListener;

    private BonusBankSeries mBonusBankSeries;
    private Account mAccount;

    private Context mContext;

    /**
     * Required star count from the last setBonusBank; it stays 0 until then, which keeps taps on
     * the panel ignored.
     */
    private int seriesSize;
    private int mCurrentBet;

    private ImageView mBBLogo;

    private TextView mBBStarsRequiredTv, mBBStarsCollectedTv;
    private TextView mBBMessageActive, mBBMessageInactive;
    private TextView mCurrencySign;             //for landscape mode only
    private TextView mBBSum1, mBBSum2, mBBSum3; //for landscape mode only

    private LinearLayout mBBStarBar;

    private View mBonusBankLayout;
    private View mTradersChoiceLayout;

    private boolean mIsLandscape = false;

    public BonusBankHelper(Context context, ImageView bbLogo, TextView bbMessageActive, TextView bbMessageInactive,
                           TextView bbStarsCollected, TextView bbStarsRequired, LinearLayout bbStartBar,
                           TextView currencySign, TextView bbSum1, TextView bbSum2, TextView bbSum3,
                           View bonusBankLayout, View tradersChoiceLayout) {

        mContext = context;

        mBBLogo = bbLogo;

        mBBMessageActive = bbMessageActive;
        mBBMessageInactive = bbMessageInactive;

        mBBStarsCollectedTv = bbStarsCollected;
        mBBStarsRequiredTv = bbStarsRequired;
        mBBStarBar = bbStartBar;

        mCurrencySign = currencySign;
        mBBSum1 = bbSum1;
        mBBSum2 = bbSum2;
        mBBSum3 = bbSum3;

        mBonusBankLayout = bonusBankLayout;
        mTradersChoiceLayout = tradersChoiceLayout;

        setupBonusBankLayout();
    }

    public void clear() {
        mBBListener = null;

        mContext = null;

        mBBLogo = null;

        mBBMessageActive = null;
        mBBMessageInactive = null;

        mBBStarsCollectedTv = null;
        mBBStarsRequiredTv = null;
        mBBStarBar = null;

        mCurrencySign = null;
        mBBSum1 = null;
        mBBSum2 = null;
        mBBSum3 = null;

        mBonusBankLayout = null;
        mTradersChoiceLayout = null;
    }

    public void setBBListener(BBListener bbListener) {
        mBBListener = bbListener;
    }

    public void setAccount(Account account) {
        mAccount = account;
    }

    public void setBet(int bet) {
        mCurrentBet = bet;
        checkBonusBankBet();
    }

    public void setIsLandscape(boolean isLandscape) {
        mIsLandscape = isLandscape;
    }

    private void setupBonusBankLayout() {
        mBBLogo.setImageDrawable(ResourcesUtils.getDrawableByName(mContext, mContext.getString(R.string.bonus_bank_logo_small_res)));

        mBonusBankLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            // Taps do nothing until both a series and a non-zero series size are known.
            if (mBonusBankSeries != null && seriesSize != 0) {
                    mBBListener.onBBPressed(mBonusBankSeries.min_option_equity, seriesSize);
                }
            }
        });
    }

    public void setBonusBank(BonusBank bonusBank) {
        // The first three digits fill the three prize fields, so getDigits must return at least
        // three.
        int[] prize = bonusBank.getDigits();

        mBBSum1.setText(String.valueOf(prize[0]));
        mBBSum2.setText(String.valueOf(prize[1]));
        mBBSum3.setText(String.valueOf(prize[2]));

        seriesSize = bonusBank.getSeriesSize();
    }

    public void setBonusBankSeries(BonusBankSeries bonusBankSeries) {
        mBonusBankSeries = bonusBankSeries;

        // Runs first, so the state handling below has the final say on the star bar and the
        // inactive message.
        checkBonusBankBet();

        boolean isWinLast = mBonusBankSeries.checkState(BonusBankSeries.State.WIN_LAST);
        boolean isDisable = mBonusBankSeries.checkState(BonusBankSeries.State.DISABLE);

        // A series that is finished or disabled hides the star bar and shows the inactive message.
        if (isWinLast || isDisable) {
            mBBStarBar.setVisibility(View.GONE);
            mBBMessageInactive.setVisibility(View.VISIBLE);
        }

        // Any win is reported to the listener, with isWinLast passed as the total-result flag.
        // Otherwise the star counts are shown, and a negative size is displayed as 0.
        if (isWinLast || mBonusBankSeries.checkState(BonusBankSeries.State.WIN)) {
            mBBListener.onBBResult(mBonusBankSeries.amount, isWinLast, mBonusBankSeries.size);
        } else {
            if (bonusBankSeries.size >= 0) {
                mBBStarsCollectedTv.setText(String.valueOf(bonusBankSeries.size));
            } else {
                mBBStarsCollectedTv.setText("0");
            }
            // The required count comes from setBonusBank, so it shows 0 if no bonus bank has been
            // set yet.
            mBBStarsRequiredTv.setText(String.valueOf(seriesSize));
        }
    }

    /**
     * Compares the current bet with the series minimum. With a minimum of 10 and a bet of 5,
     * collected stars (size 3) replace the traders' choice layout with the end-of-run warning.
     * With no stars, the star bar is hidden and the minimum-amount message shown, and in landscape
     * the prize is hidden too. A bet at or above the minimum undoes whichever of these was shown.
     */
    public void checkBonusBankBet() {
        if (mBonusBankSeries == null) {
            return;
        }

        if (mCurrentBet < mBonusBankSeries.min_option_equity) { // ставка на опцион меньше минмимальной
            String minAmount = FormatUtils.money(mBonusBankSeries.min_option_equity, mAccount.currency_id);

            if (mBonusBankSeries.size > 0) { //есть набраные звезды
                mTradersChoiceLayout.setVisibility(View.INVISIBLE);
                mBBMessageActive.setVisibility(View.VISIBLE);
                mBBMessageActive.setText(String.format(mContext.getString(R.string.bonus_bank_end_the_run), minAmount));
            } else {
                mBBMessageActive.setVisibility(View.GONE);
                mBBStarBar.setVisibility(View.GONE);
                mBBMessageInactive.setVisibility(View.VISIBLE);
                mBBMessageInactive.setText(String.format(mContext.getString(R.string.bonus_bank_min_option_amount), minAmount));

                if (mIsLandscape) {
                    mCurrencySign.setVisibility(View.GONE);
                    mBBSum1.setVisibility(View.GONE);
                    mBBSum2.setVisibility(View.GONE);
                    mBBSum3.setVisibility(View.GONE);
                }
            }
        } else {
            // Only the active warning hides the traders' choice layout, so that layout is restored
            // only in this case.
            if (mBBMessageActive.getVisibility() == View.VISIBLE) {
                mBBMessageActive.setVisibility(View.GONE);
                mTradersChoiceLayout.setVisibility(View.VISIBLE);
            }

            if (mBBMessageInactive.getVisibility() == View.VISIBLE) {
                mBBMessageInactive.setVisibility(View.GONE);
            }

            mBBStarBar.setVisibility(View.VISIBLE);

            if (mIsLandscape) {
                mCurrencySign.setVisibility(View.VISIBLE);
                mBBSum1.setVisibility(View.VISIBLE);
                mBBSum2.setVisibility(View.VISIBLE);
                mBBSum3.setVisibility(View.VISIBLE);
            }
        }
    }

    public interface BBListener {
        void onBBPressed(int min_option_equity, int bbBetCount);
        void onBBResult(double amount, boolean isTotalResult, int size);
    }
}
