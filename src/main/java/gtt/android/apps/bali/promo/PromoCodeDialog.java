/*
 * Dialog that shows a promo coupon's bonus value and lets the user pick a trade account to claim
 * it with. The promo arrives in fragment arguments and is read in onCreate. In onResume it is
 * handed to a PromoDialogPresenter, which is built once and attached to this dialog as its
 * PromoDialogView. initViewModel fills the account spinner and wires the bonus button, which
 * passes the chosen account to the presenter's enrollClick. showProgress locks the spinner. Window
 * width and margins are set in onStart, once the views have been looked up in onCreateView.
 */
package gtt.android.apps.bali.promo;

import android.app.Dialog;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import gtt.android.apps.bali.R;
import gtt.android.apps.bali.presenter.PromoDialogPresenter;
import gtt.android.apps.bali.promo.model.PromoData;
import gtt.android.apps.bali.view.BaseDialogFragment;
import gtt.android.apps.bali.view.promo.PromoDialogView;

import java.util.List;

public class PromoCodeDialog extends BaseDialogFragment implements PromoDialogView {

    /**
     * Key under which newInstance stores the promo and onCreate reads it back.
     */
    private static final String PROMO ="promo_response";

    /**
     * View fields are assigned in onCreateView, so they are null before the view exists.
     */
    Button btnBonus;
    Spinner spiAccounts;
    ProgressBar pbLoading;
    TextView tvBonusCount;

    RelativeLayout rlHolder;
    ConstraintLayout clRoot;

    /**
     * Stays null when the dialog was created without arguments.
     */
    private PromoData promo;
    private PromoDialogPresenter mPresenter;

    /**
     * Putting the promo in the arguments rather than a field means the framework restores it when
     * it recreates the fragment.
     */
    public static PromoCodeDialog newInstance(PromoData promo)
    {
        PromoCodeDialog dialog = new PromoCodeDialog();

        Bundle bundle = new Bundle();
        bundle.putSerializable(PROMO, promo);

        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A touch outside the window does not dismiss the dialog; the user must leave another way.
        getDialog().setCanceledOnTouchOutside(false);
        // The base inflates getLayoutId() with its binder (which onDestroyView unbinds) and drops
        // the title.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        btnBonus = view.findViewById(R.id.btn_get_bonus);
        spiAccounts = view.findViewById(R.id.spinner_accounts);
        pbLoading = view.findViewById(R.id.pb_promo_dialog);
        tvBonusCount = view.findViewById(R.id.tv_bonus_count);

        rlHolder = view.findViewById(R.id.spinner_holder);
        clRoot = view.findViewById(R.id.cl_promo_root);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The presenter is built only once, and only when a promo was supplied, so later resumes
        // reuse it.
        if(mPresenter == null)
        if(promo!=null) {
            Log.v("promo_tag",promo.toString());
            initPresenter();
        }
    }

    private void initPresenter()
    {
        // attachView registers this dialog, as its PromoDialogView, with the presenter.
        mPresenter = new PromoDialogPresenter(getContext(), promo);
        mPresenter.attachView(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments, promo stays null and onResume never builds a presenter.
        if(bundle!=null)
        {
            promo = (PromoData) bundle.getSerializable(PROMO);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, because the dialog's window only exists once the dialog has been
        // created.
        setupSizes();
    }

    @Override
    public void initViewModel(List<String> accounts) {
        // Copies the list into an array for the ArrayAdapter.
        String[] array = new String[accounts.size()];
        accounts.toArray(array);
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item_text, array);
        spinnerAdapter.setDropDownViewResource(R.layout.spinner_item_drop_down);
        spiAccounts.setAdapter(spinnerAdapter);
        // Requires promo with non-null data and couponInfo, or this line throws.
        tvBonusCount.setText(String.valueOf(promo.data.couponInfo.value));
        btnBonus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getSelectedItem returns null on an empty list, so a tap with no account does
                // nothing.
                Object selected = spiAccounts.getSelectedItem();
                if (selected == null) return;
                String accountNumber = selected.toString();
                // The spinner's text for the account is used directly as the account number.
                mPresenter.enrollClick(accountNumber);
            }
        });
    }

    @Override
    public void showProgress() {
        // Locks the account choice and shows the loading bar.
        spiAccounts.setEnabled(false);
        spiAccounts.setClickable(false);
        pbLoading.setVisibility(View.VISIBLE);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Without this check, a second call would try to add the same fragment again.
        if(isAdded()) return;
        super.show(manager, tag);
    }

    private void setupSizes()
    {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        Dialog dialog = getDialog();
        if(dialog == null) return;
        Window window = dialog.getWindow();
        if(window == null) return;
        // Starts from the window's current attributes, so only the width changes.
        params.copyFrom(window.getAttributes());

        // Example: at density 2.0, 350 dp becomes 700 px.
        params.width = getPixelFromDp(350);

        window.setAttributes(params);

        setMargins(btnBonus, getPixelFromDp(16), getPixelFromDp(16), getPixelFromDp(16), getPixelFromDp(32));
        // The holder gets no bottom margin; the button below it keeps 32 dp at its own bottom.
        setMargins(rlHolder, getPixelFromDp(16), getPixelFromDp(24), getPixelFromDp(16), 0);
    }

    private int getPixelFromDp(int dp)
    {
        // Scales dp by the screen density, then truncates: 16 dp at density 1.33 gives 21.28,
        // stored as 21.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    private void setMargins (View v, int l, int t, int r, int b)
    {
        // Views whose params carry no margins are skipped silently.
        if(v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            p.setMargins(l, t, r, b);
            v.requestLayout();
            // Also requests a layout of the root, so the new margins take effect.
            clRoot.requestLayout();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Lets the presenter release its resources when the view goes.
        if(mPresenter!=null) mPresenter.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_promo_code_bonus;
    }
}
