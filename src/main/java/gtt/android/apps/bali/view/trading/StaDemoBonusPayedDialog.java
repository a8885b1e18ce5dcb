/*
 * Shows a full-width dialog when a demo bonus has been paid: the bonus count, an explanatory
 * label, a continue button that dismisses, and a deposit button. getInstance passes the operation
 * and a TradingPresenter in through setters. Only the operation is saved and restored across
 * recreation, so after recreation tradingPresenter is null. A deposit click goes to the trading
 * fragment when it can be found, and otherwise to the presenter. It then logs a tracking event and
 * dismisses.
 */
package gtt.android.apps.bali.view.trading;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;

import gtt.android.apps.bali.R;
import gtt.android.apps.bali.model.dto.StaDemoBonusOperation;
import gtt.android.apps.bali.presenter.TradingPresenter;
import gtt.android.apps.bali.routing.Router;
import gtt.android.apps.bali.utils.FormatUtils;
import gtt.android.apps.bali.view.BaseDialogFragment;
import gtt.android.apps.bali.view.widget.BaliButton;

public class StaDemoBonusPayedDialog extends BaseDialogFragment {

    @BindView(R.id.sta_count)
    TextView mStaCount;
    @BindView(R.id.continue_button)
    View mContinueButton;
    @BindView(R.id.label)
    TextView mLabel;
    @BindView(R.id.deposit_button)
    BaliButton mDepositButton;

    private int labelKey = R.string.demo_bonus_what_is_sta;

    private StaDemoBonusOperation operation;

    private TradingPresenter tradingPresenter;

    public static StaDemoBonusPayedDialog getInstance(
            StaDemoBonusOperation operation,
            TradingPresenter presenter
    )
    {
        StaDemoBonusPayedDialog dialog = new StaDemoBonusPayedDialog();
        dialog.setSettings(operation);
        dialog.setTradingPresenter(presenter);
        return dialog;
    }

    public void setSettings(StaDemoBonusOperation operation){
        this.operation = operation;
    }

    public void setTradingPresenter(TradingPresenter tradingPresenter) {
        this.tradingPresenter = tradingPresenter;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mContinueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // This restore must come before getLabelText and the count, because both read operation.
        if(savedInstanceState != null) {
            operation = (StaDemoBonusOperation) savedInstanceState.get("settings");
        }

        mLabel.setText(getLabelText());
        mStaCount.setText(String.valueOf(operation.sta_amount));

        // Runs on every view creation, including after recreation, so this event can be logged
        // more than once for one dialog.
        getBaliActivity().trackEvent("Demo Bonus", "Demo Bonus is been gotten", null);

        mDepositButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fragment under the TRADING route tag is preferred, and the presenter is only
                // the fallback. If neither is available, the click only tracks the event and
                // dismisses.
                boolean depositClickPerformed = false;
                if(getFragmentManager() != null
                        && getFragmentManager().findFragmentByTag(Router.Route.TRADING.toString()) != null
                        && getFragmentManager().findFragmentByTag(Router.Route.TRADING.toString())
                            instanceof TradingFragment)
                {
                    ((TradingFragment)(getFragmentManager().findFragmentByTag(Router.Route.TRADING.toString()))).onDepositClick();
                    depositClickPerformed = true;
                }
                if( !depositClickPerformed && tradingPresenter != null ) {
                    tradingPresenter.onDepositButtonClicked();
                }
                getBaliActivity().trackEvent("Demo Bonus", "Deposit button is pressed", null);
                dismiss();
            }
        });
    }

    /**
     * Called from onStart. It copies the current window attributes so that only the width changes
     * to match the parent.
     */
    private void setupSizes(){
        //TODO put out to base class
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        Dialog dialog = getDialog();
        if(dialog == null) return;

        Window window = dialog.getWindow();
        if(window == null) return;

        params.copyFrom(window.getAttributes());
        params.width = WindowManager.LayoutParams.MATCH_PARENT;

        window.setAttributes(params);
    }

    protected String getLabelText(){
        // Fills the label with the bonus count, the money-formatted rate and the money-formatted
        // total. A count of 10 at a rate of 2.5 gives 10, 2.5 and 25 in the operation's currency.
        return getString(labelKey,
                operation.sta_amount,
                FormatUtils.money(operation.sta_rate, operation.currency_id),
                FormatUtils.money(operation.sta_amount*operation.sta_rate, operation.currency_id)
        );
    }

    @Override
    public void onStart() {
        super.onStart();
        setupSizes();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only the operation is written, under the key that onViewCreated reads back.
        outState.putSerializable("settings", operation);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_sta_demo_bonus_got_bonus;
    }

}
