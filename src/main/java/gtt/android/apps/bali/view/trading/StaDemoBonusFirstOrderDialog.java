/*
 * Shows a full-width dialog after a first demo-bonus order, with a promise label and a payout.
 * getInstance passes the settings and payout in through setters rather than through arguments.
 * onSaveInstanceState therefore writes both to the bundle, and onViewCreated reads them back
 * before filling the label, the money-formatted payout and the dismissing continue button. If the
 * host is a BaliActivity, the dialog then registers itself with the activity and passes its own
 * tag to dismissActiveDialogs.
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
import gtt.android.apps.bali.model.dto.StaDemoBonusSettings;
import gtt.android.apps.bali.utils.FormatUtils;
import gtt.android.apps.bali.view.BaliActivity;
import gtt.android.apps.bali.view.BaseDialogFragment;

public class StaDemoBonusFirstOrderDialog extends BaseDialogFragment {

    @BindView(R.id.continue_button)
    View mContinueButton;
    @BindView(R.id.label)
    TextView mLabel;
    @BindView(R.id.payout)
    TextView mPayout;

    private int labelKey = R.string.demo_bonus_first_win_promise;

    /**
     * Stored with putSerializable, so StaDemoBonusSettings is Serializable.
     */
    private StaDemoBonusSettings settings;
    private double payout;

    public static StaDemoBonusFirstOrderDialog getInstance(StaDemoBonusSettings settings, double payout){
        StaDemoBonusFirstOrderDialog dialog = new StaDemoBonusFirstOrderDialog();
        dialog.setSettings(settings);
        dialog.setPayout(payout);
        return dialog;
    }

    /**
     * Called from onStart. It copies the window's attributes so that only the width becomes
     * match-parent, and skips the change when there is no dialog or window.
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

    private void setPayout(double payout) {
        this.payout = payout;
    }

    public void setSettings(StaDemoBonusSettings settings){
        this.settings = settings;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Values set through the setters are lost when the system recreates the fragment. They
        // must be restored here before getLabelText and FormatUtils read settings and payout.
        if(savedInstanceState != null) {
            settings = (StaDemoBonusSettings) savedInstanceState.get("settings");
            payout = (Double)savedInstanceState.get("payout");
        }

        mLabel.setText(getLabelText());
        mPayout.setText(FormatUtils.money(payout, settings.currency_id));
        mContinueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        //TODO dirty logic: can we remove this logic from here?
        Object host = getHost();
        if (host instanceof BaliActivity) {
            BaliActivity activity = (BaliActivity) host;
            activity.addToDialogs(this);
            activity.dismissActiveDialogs(getTag());
        }
    }

    protected String getLabelText(){
        // The label argument is the bonus amount times its rate, in the settings currency. An
        // amount of 10 at a rate of 2.5 gives 25.
        return getString(labelKey,
                FormatUtils.money(settings.sta_amount*settings.sta_rate, settings.currency_id));
    }

    @Override
    public void onStart() {
        super.onStart();
        setupSizes();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // These keys must match the ones read back in onViewCreated.
        outState.putSerializable("settings", settings);
        outState.putDouble("payout", payout);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_sta_demo_bonus_first_successfull_order;
    }
}
