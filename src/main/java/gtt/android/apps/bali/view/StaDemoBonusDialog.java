/*
 * Shows the demo bonus text in a full-width dialog built from StaDemoBonusSettings and closed by a
 * continue button. One static instance is reused: getInstance swaps in new settings, and show
 * ignores calls while the dialog is already added. onViewCreated builds the label from the
 * settings and restores them from saved state when present. A BaliActivity host gets the dialog
 * added to its dialogs, and dismissActiveDialogs is called with this dialog's tag.
 */
package gtt.android.apps.bali.view;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;

import gtt.android.apps.bali.R;
import gtt.android.apps.bali.model.dto.StaDemoBonusSettings;
import gtt.android.apps.bali.utils.FormatUtils;

public class StaDemoBonusDialog extends BaseDialogFragment {
    @BindView(R.id.continue_button)
    View mContinueButton;
    @BindView(R.id.label)
    TextView mLabel;

    private static StaDemoBonusDialog staDemoBonusDialog;
    private StaDemoBonusSettings settings;

    private int labelKey = R.string.demo_bonus_info_text;
    private int labelBoldSectionKey = 1;

    /**
     * Creates the shared instance once; each later call returns the same instance with its
     * settings replaced.
     */
    public static StaDemoBonusDialog getInstance(StaDemoBonusSettings settings){
        if(staDemoBonusDialog == null){
            staDemoBonusDialog = new StaDemoBonusDialog();
        }
        staDemoBonusDialog.setSettings(settings);
        return staDemoBonusDialog;
    }

    public void setSettings(StaDemoBonusSettings settings){
        this.settings = settings;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Skips an instance already attached to a fragment manager, so repeated calls do not add
        // it twice.
        if (isAdded()) {
            return;
        }
        super.show(manager, tag);
    }

    @Override
    public void onStart() {
        super.onStart();
        setupSizes();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Settings are saved as Serializable under the key that onViewCreated reads back.
        outState.putSerializable("settings", settings);
    }

    /**
     * Multiplies sta_amount by sta_rate and formats the result with currency_id. For example, an
     * amount of 100 at a rate of 2 gives the money value 200, which goes into the
     * demo_bonus_info_text string.
     */
    protected String getLabelText(){
        return getString(labelKey,
                FormatUtils.money(settings.sta_amount * settings.sta_rate, settings.currency_id));
    }

    private void setupSizes() {
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Dialog dialog = getDialog();
        if(dialog == null) return;
        Window window = dialog.getWindow();
        if(window == null) return;
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Settings must be restored first, because getLabelText below reads them.
        if(savedInstanceState != null){
            settings = (StaDemoBonusSettings) savedInstanceState.get("settings");
        }
        super.onViewCreated(view, savedInstanceState);
        mLabel.setText(getLabelText());

        mContinueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StaDemoBonusDialog.this.dismiss();
            }
        });
        Object host;
        if ((host = getHost()) instanceof BaliActivity) {
            ((BaliActivity) host).addToDialogs(this);
            ((BaliActivity) host).dismissActiveDialogs(getTag());
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_sta_demo_bonus_info;
    }

}
