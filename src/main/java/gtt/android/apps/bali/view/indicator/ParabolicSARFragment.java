/*
 * Shows the settings screen for a Parabolic SAR indicator, where the step and the maximum alpha
 * can each be set by typing a decimal value or by dragging a slider. Each slider's integer
 * progress is the value times unit, and a listener pair on each control keeps the slider and its
 * text field in step. onCreateView fetches the indicator interactor, restores the indicator id and
 * settings after recreation, binds the views and fills them from settings. It then creates a
 * presenter for that id, which reaches the edit fields through the ParabolicSARSettingsView
 * methods. Indicator states are saved through the interactor when the fragment is destroyed and
 * before leaving through the close button.
 */
package gtt.android.apps.bali.view.indicator;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import gtt.android.apps.bali.BaliApplication;
import gtt.android.apps.bali.Interactor.IndicatorInteractor;
import gtt.android.apps.bali.R;
import gtt.android.apps.bali.presenter.ParabolicSARSettingsPresenter;
import gtt.android.apps.bali.view.BaliActivity;
import gtt.android.apps.bali.view.indicator.settings.ParabolicSARSettings;

public class ParabolicSARFragment extends Fragment implements ParabolicSARSettingsView {

    public final static String tag = "SAR_SettingsFragment";

    @BindView(R.id.alpha_max_value)
    EditText mEditTextAlphaMax;

    @BindView(R.id.slider_alpha_max_value)
    SeekBar mSliderAlphaMax;

    @BindView(R.id.step_value)
    EditText mEditTextStep;

    @BindView(R.id.slider_step_value)
    SeekBar mSliderStep;

    @BindView(R.id.left_arraw)
    LinearLayout mLeftArrow;

    @BindView(R.id.title)
    TextView mTitle;

    @BindView(R.id.close)
    ImageView mClose;

    /**
     * Id of the indicator being edited; it is set by setIndicatorId before the view is created, or
     * restored from the saved Bundle.
     */
    protected int indicatorId;
    /**
     * Must be non-null by the time onCreateView runs, either from set() or from
     * repairIndicatorState, because setUiState reads it.
     */
    protected ParabolicSARSettings settings;
    /**
     * Scale between decimal values and slider progress: a step of 0.02 is progress 2.
     */
    protected int unit = 100;
    protected ParabolicSARSettingsPresenter presenter;
    protected IndicatorInteractor interactor;

    // slider values are in units of 1/unit
    private static int MIN_STEP_VALUE = 2;
    /**
     * With unit 100, these bounds mean a step from 0.02 to 0.1 and a maximum alpha from 0.02 to
     * 0.2.
     */
    private static int MAX_STEP_VALUE = 10;
    private static int MIN_ALPHAMAX_VALUE = 2;
    private static int MAX_ALPHAMAX_VALUE = 20;

    public ParabolicSARFragment() {
    }

    public void setIndicatorId(int indicatorId) {
        this.indicatorId = indicatorId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The interactor must be fetched first, because repairIndicatorState looks the settings up
        // through it.
        interactor = BaliApplication.get(getContext()).getIndicatorInteractor();
        repairIndicatorState(savedInstanceState);
        View v = inflater.inflate(getLayoutId(), container, false);
        // Views are bound before setUiState writes to them.
        ButterKnife.bind(this, v);

        // Initial values are written before setUIEventListeners attaches the listeners, so filling
        // the fields does not fire the slider and text listeners.
        setUiState();

        // The presenter is created after repairIndicatorState, so it gets the restored indicator
        // id.
        presenter = new ParabolicSARSettingsPresenter(indicatorId, getContext());
        presenter.attachView(this);
        presenter.initSubscriptions();
        setUIEventListeners();
        return v;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // repairIndicatorState reads this same key back to restore the id when the fragment is
        // recreated.
        outState.putInt("indicatorId", indicatorId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Persists the indicator states held by the interactor whenever the fragment is destroyed.
        interactor.saveStates();
    }

    /**
     * These give the presenter the edit fields through ParabolicSARSettingsView.
     */
    @Override
    public EditText getEditTextStep() {
        return mEditTextStep;
    }

    @Override
    public EditText getEditTextAlphaMax() {
        return mEditTextAlphaMax;
    }

    /**
     * Must be called before the view is created, unless the fragment is being restored from saved
     * state.
     */
    public void set(ParabolicSARSettings settings) {
        this.settings = settings;
    }

    /**
     * Sets up two-way syncing: a slider change writes progress / unit into its text field, and a
     * text change parses the value back into slider progress.
     */
    protected void setUIEventListeners() {
        mSliderAlphaMax.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress below the minimum is raised to it on the bar, and the raised value is
                // what gets written to the text.
                if (progress < MIN_ALPHAMAX_VALUE) {
                    progress = MIN_ALPHAMAX_VALUE;
                    mSliderAlphaMax.setProgress(progress);
                }

                // Only user drags write text, so the setProgress calls made by the text watcher do
                // not write back into the field being edited. Example: progress 15 gives the text
                // 0.15.
                if (fromUser) {
                    float value = (float) progress / unit;
                    mEditTextAlphaMax.setText(String.valueOf(value), TextView.BufferType.EDITABLE);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        mEditTextAlphaMax.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text, such as a field cleared before retyping, leaves the slider where it
                // is.
                if (mEditTextAlphaMax.getText().toString().isEmpty()) {
                    return;
                }

                int progress;
                try {
                    // The cast truncates: 0.15 * 100 gives 15. Text that cannot be parsed returns
                    // with no change.
                    progress = (int) (Float.parseFloat(mEditTextAlphaMax.getText().toString()) * unit);
                } catch (NumberFormatException e) {
                    return;
                }
                // Values under the minimum are ignored rather than corrected, so while typing 0.05
                // the intermediate "0" or "0.0" is left as typed.
                if (progress < MIN_ALPHAMAX_VALUE) {
                    return;
                } else if (progress > MAX_ALPHAMAX_VALUE) {
                    mEditTextAlphaMax.setText(
                            String.valueOf((float)MAX_ALPHAMAX_VALUE/unit),
                            TextView.BufferType.EDITABLE);
                }
                mSliderAlphaMax.setProgress(progress);
            }
        });

        // This uses the same scheme as the max-alpha pair, with step bounds of 2 to 10, meaning
        // 0.02 to 0.1.
        mSliderStep.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (progress < MIN_STEP_VALUE) {
                    progress = MIN_STEP_VALUE;
                    mSliderStep.setProgress(progress);
                }

                if (fromUser) {
                    float value = (float) progress / unit;
                    mEditTextStep.setText(String.valueOf(value), TextView.BufferType.EDITABLE);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        mEditTextStep.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mEditTextStep.getText().toString().isEmpty()) {
                    return;
                }

                int progress;
                try {
                    progress = (int) (Float.parseFloat(mEditTextStep.getText().toString()) * unit);
                } catch (NumberFormatException e) {
                    return;
                }
                // Typing 0.5 here gives progress 50, which is above 10, so the field is reset to
                // 0.1.
                if (progress < MIN_STEP_VALUE) {
                    return;
                } else if (progress > MAX_STEP_VALUE) {
                    mEditTextStep.setText(
                            String.valueOf((float) MAX_STEP_VALUE /unit),
                            TextView.BufferType.EDITABLE);
                }
                mSliderStep.setProgress(progress);

            }
        });

        mLeftArrow.setOnClickListener(getOnBackClickListener());
        mClose.setOnClickListener(getOnCloseClickListener());
    }


    /**
     * The host activity must be an IndicatorActivity, because the back click casts to it to show
     * the common indicator list.
     */
    protected View.OnClickListener getOnBackClickListener(){
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((IndicatorActivity) getActivity()).switchToCommonIndicatorsFragment();
            }
        };
    }

    /**
     * Closing leaves the indicator screens entirely through startPrevActivity.
     */
    protected View.OnClickListener getOnCloseClickListener(){
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPrevActivity();
            }
        };
    }

    /**
     * Restores the id from the key written in onSaveInstanceState and rebuilds the settings from
     * the interactor's state for that id. With no Bundle or no key, values set before creation
     * stay as they are.
     */
    protected void repairIndicatorState(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }

        if (savedInstanceState.get("indicatorId") == null) {
            return;
        }

        indicatorId = (Integer) savedInstanceState.get("indicatorId");
        settings = ParabolicSARSettings.extractFromCommonParams
                (interactor.getIndicatorsStates().get(indicatorId));

    }

    /**
     * The slider gets the scaled integer and the text gets the plain decimal: step 0.02 becomes
     * progress 2 and the text "0.02".
     */
    private void setUiState() {
        mSliderStep.setProgress((int) (settings.step * unit));
        mEditTextStep.setText(String.valueOf(settings.step));
        mSliderAlphaMax.setProgress((int) (settings.maxAlpha * unit));
        mEditTextAlphaMax.setText(String.valueOf(settings.maxAlpha));
    }

    private void startPrevActivity() {
        // States are saved first; then BaliActivity is started and the current activity is
        // finished.
        interactor.saveStates();
        Intent intent = new Intent(getActivity(), BaliActivity.class);
        startActivity(intent);
        getActivity().finish();
    }

    /**
     * Protected so a subclass can reuse this logic with another layout that has the same view ids.
     */
    protected int getLayoutId() {
        return R.layout.fg_parabolic_sar_settings;
    }

}
