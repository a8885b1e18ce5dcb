/*
 * A full-width dialog that shows a demo bonus amount, computed as sta_amount times sta_rate and
 * formatted in the settings' currency, with a button that closes it and a button that routes to
 * account creation. Settings and the demo flag come in through the factory, are written to the
 * saved-state bundle and are read back when the view is rebuilt. Once its views are set up, it
 * registers with a BaliActivity host and asks that host to dismiss the other active dialogs by
 * this dialog's tag.
 */
package gtt.android.apps.bali.view.trading;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import gtt.android.apps.bali.R;
import gtt.android.apps.bali.model.dto.StaDemoBonusSettings;
import gtt.android.apps.bali.routing.Router;
import gtt.android.apps.bali.utils.FormatUtils;
import gtt.android.apps.bali.view.BaliActivity;
import gtt.android.apps.bali.view.BaseDialogFragment;
import gtt.android.apps.bali.view.widget.BaliButton;

public class StaDemoBonusSecondDialog extends BaseDialogFragment {

    TextView mLabel;
    View mContinueButton;
    BaliButton mOpenAccountButton;

    private int labelKey = R.string.demo_bonus_open_account_text;

    private StaDemoBonusSettings settings;

    private boolean isDemo;

    /**
     * Values go into fields rather than fragment arguments, so a recreated instance gets them back
     * only from the bundle that onSaveInstanceState fills.
     */
    public static StaDemoBonusSecondDialog getInstance(StaDemoBonusSettings settings, boolean isDemo) {
        StaDemoBonusSecondDialog dialog = new StaDemoBonusSecondDialog();
        dialog.setSettings(settings);
        dialog.setIsDemo(isDemo);
        return dialog;
    }

    /**
     * Copies the window's current attributes before changing the width, so only the width becomes
     * MATCH_PARENT and the other attributes are kept. It does nothing if the dialog or its window
     * is not there yet.
     */
    private void setupSizes() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }

        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }

        params.copyFrom(window.getAttributes());
        params.width = WindowManager.LayoutParams.MATCH_PARENT;

        window.setAttributes(params);
    }

    public void setSettings(StaDemoBonusSettings settings) {
        this.settings = settings;
    }

    public void setIsDemo(boolean isDemo) {
        this.isDemo = isDemo;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A recreated fragment is not built through getInstance, so its settings and flag come
        // back here under the keys that onSaveInstanceState writes.
        if (savedInstanceState != null) {
            settings = (StaDemoBonusSettings) savedInstanceState.get("settings");
            isDemo = (Boolean) savedInstanceState.get("isDemo");
        }

        // This has to come after the restore, because getLabelText reads settings.
        mLabel.setText(getLabelText());

        mContinueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mOpenAccountButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is disabled before the route is dispatched, so the same tap does not
                // start account creation twice.
                mOpenAccountButton.setViewEnabled(false);

                getBaliActivity().trackEvent("Demo Bonus", "Register button is pressed", null);

                getBaliActivity().dispatch(Router.Route.CREATE_ACCOUNT, false, false);

            }
        });

        Object host = getHost();
        if (host instanceof BaliActivity) {
            BaliActivity baliActivity = (BaliActivity)host;

            baliActivity.addToDialogs(this);
            baliActivity.dismissActiveDialogs(getTag());
        }

    }

    /**
     * Fills the string resource with the product of the two settings values. For example,
     * sta_amount 100 and sta_rate 0.5 pass 50 to FormatUtils.money with the settings' currency id.
     */
    protected String getLabelText() {
        return getString(labelKey, FormatUtils.money(settings.sta_amount*settings.sta_rate, settings.currency_id));
    }

    @Override
    public void onStart() {
        super.onStart();
        setupSizes();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("settings", settings);
        outState.putBoolean("isDemo", isDemo);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_sta_demo_bonus_condtion_done;
    }
}
