/*
 * Lets the user pick USD, EUR or RUR and create a trading account in that currency through
 * AccountCreatePresenter. The chosen currency lives in mCurrency: onCreate loads it from
 * AppPreferences, each currency button updates it and repaints all three buttons, and onDestroy
 * stores it back. Tapping create hands the currency name to the presenter and swaps the content
 * for a progress bar. Results arrive through AccountCreateView: setNewAccount opens trading, while
 * onError shows an ErrorMessageDialog and restores the content. A static INSTANCE lets other code
 * finish this screen.
 */
package gtt.android.apps.bali.view.account_create;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import gtt.android.apps.bali.AppPreferences;
import gtt.android.apps.bali.BaliApplication;
import gtt.android.apps.bali.R;
import gtt.android.apps.bali.model.dto.invest_api.Account;
import gtt.android.apps.bali.presenter.AccountCreatePresenter;
import gtt.android.apps.bali.utils.ResourcesUtils;
import gtt.android.apps.bali.view.BaliActivity;
import gtt.android.apps.bali.view.BaseActivity;
import gtt.android.apps.bali.view.ErrorMessageDialog;
import gtt.android.apps.bali.view.widget.BaliButton;
import gtt.android.apps.bali.view.widget.BaliTextView;

public class AccountCreateActivity extends BaseActivity implements AccountCreateView {

    /**
     * Intent extra. When it is true, the screen shows the demo link instead of back, and pressing
     * back also calls clearAlrevoSdk.
     */
    public static final String FIRST_SCREEN = "first_screen";

    @BindView(R.id.usd_button)
    TextView mUsdButton;
    @BindView(R.id.eur_button)
    TextView mEurButton;
    @BindView(R.id.rub_button)
    BaliTextView mRubButton;
    @BindView(R.id.create_button)
    BaliButton mCreateButton;
    @BindView(R.id.create_layout)
    View mCreateLayout;
    @BindView(R.id.select_text)
    View mSelectText;
    @BindView(R.id.buttons_layout)
    View mButtonsLayout;
    @BindView(R.id.progress)
    ProgressBar mProgress;
    @BindView(R.id.try_demo_account_text)
    View mTryDemo;
    @BindView(R.id.back_text)
    View mBack;

    private AccountCreatePresenter mPresenter;
    private AppPreferences mPreferences;
    private Currency mCurrency;

    private static final String TAG = "AccountCreateActivity";
    private static final String TRACKER_TAG = "Create account";
    /**
     * The most recently created activity; onCreate sets it and finishAccountCreateActivity clears
     * it.
     */
    private static AccountCreateActivity INSTANCE;

    /**
     * The constant names are what gets stored in preferences and sent to the presenter, so
     * renaming one breaks Currency.valueOf on values already saved.
     */
    private enum Currency {
        USD,
        EUR,
        RUR
    }

    /**
     * Finishes the tracked instance once; later calls do nothing until another onCreate sets
     * INSTANCE again.
     */
    public static void finishAccountCreateActivity() {
        if (INSTANCE != null) {
            INSTANCE.finish();
            INSTANCE = null;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_account_create;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        INSTANCE = this;

        // The presenter is created and attached before any button can call createAccount.
        mPresenter = new AccountCreatePresenter(this);
        mPresenter.attachView(this);

        mPreferences = BaliApplication.get(getApplicationContext()).getPreferences();

        // Preferences must be read before setupButtons, which highlights the buttons according to
        // mCurrency.
        mCurrency = getCurrency();
        setupButtons();
        setupOnClick();

        if (getIntent().getBooleanExtra(FIRST_SCREEN, false)) {
            mTryDemo.setVisibility(View.VISIBLE);
            mBack.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        trackScreen(TRACKER_TAG);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPresenter.onDestroy();
        mPresenter = null;

        // Saving the name here makes the next launch preselect it. For example, choosing EUR and
        // leaving stores "EUR", and getCurrency then returns Currency.EUR.
        mPreferences.putCurrency(mCurrency.name());
    }

    @Override
    public void setNewAccount(Account account) {
        trackEvent(false, "Account is created", null);

        openTrading();
    }

    /**
     * Finishes the running BaliActivity first, then starts a new one and finishes this screen.
     */
    private void openTrading() {
        BaliActivity.finishBaliActivity();

        startActivity(new Intent(this, BaliActivity.class));
        finishAccountCreateActivity();
    }

    @Override
    public void onError(String error) {
        // Nothing is shown for a null error or while mIsRunning is false. In that case the
        // progress bar also stays visible.
        if (error == null || !mIsRunning) {
            return;
        }
        ErrorMessageDialog errorDialog = ErrorMessageDialog.newInstance(error);
        errorDialog.show(getSupportFragmentManager(), "error_dialog");
        showContent();
    }

    @Override
    public void onBackPressed() {
        if (getIntent().getBooleanExtra(FIRST_SCREEN, false)) {
            BaliApplication.get(this).clearAlrevoSdk();
        }
        // INSTANCE is cleared before the default back handling finishes the activity.
        finishAccountCreateActivity();

        super.onBackPressed();
    }

    private void showContent() {
        mProgress.setVisibility(View.GONE);
        setContentVisibility(View.VISIBLE);
    }

    private void hideContent() {
        mProgress.setVisibility(View.VISIBLE);
        setContentVisibility(View.GONE);
    }

    /**
     * showContent and hideContent always toggle the progress bar and these three views in opposite
     * directions.
     */
    private void setContentVisibility(int visibility) {
        mCreateLayout.setVisibility(visibility);
        mButtonsLayout.setVisibility(visibility);
        mSelectText.setVisibility(visibility);
    }

    private Currency getCurrency() {
        String currencyStr = mPreferences.getCurrency();
        // With nothing stored the default is USD. A stored string that matches no constant makes
        // valueOf throw IllegalArgumentException.
        if (currencyStr == null) {
            return Currency.USD;
        }
        return Currency.valueOf(currencyStr);
    }

    private void setupButtons() {
        // Exactly one of the three buttons gets the selected colors. For example, EUR leaves USD
        // and RUR with the light blue background.
        switch (mCurrency) {
            case USD:
                handleSelection(mUsdButton, true);
                handleSelection(mEurButton, false);
                handleSelection(mRubButton, false);
                break;
            case EUR:
                handleSelection(mUsdButton, false);
                handleSelection(mEurButton, true);
                handleSelection(mRubButton, false);
                break;
            case RUR:
                handleSelection(mUsdButton, false);
                handleSelection(mEurButton, false);
                handleSelection(mRubButton, true);
                break;
        }
    }

    private void setupOnClick() {
        mUsdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCurrency = Currency.USD;

                setupButtons();
            }
        });

        mEurButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCurrency = Currency.EUR;

                setupButtons();
            }
        });

        mRubButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCurrency = Currency.RUR;

                setupButtons();
            }
        });

        mCreateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.createAccount(mCurrency.name());
                // Content is hidden right after the request, so the progress bar shows until
                // onError restores the content or setNewAccount leaves the screen.
                hideContent();
            }
        });

        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        mTryDemo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openTrading();
            }
        });
    }

    /**
     * A selected button gets the currency_selected background with white text; any other gets a
     * light blue background with blue text.
     */
    private void handleSelection(TextView textView, boolean isSelected) {
        if (isSelected) {
            textView.setBackgroundColor(ResourcesUtils.getColor(this, R.color.currency_selected));
            textView.setTextColor(ResourcesUtils.getColor(this, R.color.text_white));
        } else {
            textView.setBackgroundColor(ResourcesUtils.getColor(this, R.color.bg_light_blue));
            textView.setTextColor(ResourcesUtils.getColor(this, R.color.text_blue));
        }
    }
}
