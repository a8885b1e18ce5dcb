/*
 * Fragment that edits a Bollinger Bands indicator's period and coefficient. onCreateView first
 * restores the indicator id and settings from saved state when present. It then binds the views,
 * fills them from settings, creates and subscribes a presenter, and attaches listeners last. The
 * coefficient slider and text field mirror each other and both raise values below
 * MIN_COEFFICIENT_VALUE. The text field also caps typed values at MAX_COEFFICIENT_VALUE.
 */
package gtt.android.apps.bali.view.indicator;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import gtt.android.apps.bali.BaliApplication;
import gtt.android.apps.bali.R;
import gtt.android.apps.bali.presenter.BollingerBandsSettingsPresenter;
import gtt.android.apps.bali.utils.ResourcesUtils;
import gtt.android.apps.bali.view.indicator.settings.BollingerBandSettings;
import gtt.android.apps.bali.view.indicator.settings.CommonIndicatorParams;

public class BollingerBandsSettingsFragment extends IndicatorSettingsFragment implements BollingerBandsSettingsView {

    /**
     * Source for the initial UI; set through set() on a fresh start or rebuilt from the
     * interactor's stored params in repairIndicatorState.
     */
    protected BollingerBandSettings settings;
    /**
     * Bounds for the coefficient, read by both listeners; they are plain mutable fields, so
     * changing them at runtime changes the clamping.
     */
    public int MAX_COEFFICIENT_VALUE = 20;
    public int MIN_COEFFICIENT_VALUE = 1;
    protected BollingerBandsSettingsPresenter presenter;
    EditText mEditTextCoefficientValue;
    SeekBar mSliderCoefficientValue;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The interactor must be set before repairIndicatorState, which reads indicator states
        // from it.
        interactor = BaliApplication.get(getContext())
                .getIndicatorInteractor();
        repairIndicatorState(savedInstanceState);


        View view = inflater.inflate(getLayoutId(), container, false);
        // Views must be bound before setUiState writes to them.
        ButterKnife.bind(this, view);
        setUiState();
        // The presenter is keyed by indicatorId, so the id has to be restored before this line.
        presenter = new BollingerBandsSettingsPresenter(indicatorId, getContext());
        presenter.attachView(this);
        presenter.initSubscriptions();
        // Also stored in the parent's field so inherited code works with this same presenter
        // instance.
        super.presenter = presenter;
        // Listeners are attached last, so the setText calls in setUiState do not fire the
        // coefficient watcher.
        setUIEventListeners();
        return view;
    }

    @Override
    protected void repairIndicatorState(Bundle savedInstanceState){
        // Without saved state, the fields set by the caller stay as they are.
        if(savedInstanceState == null)
            return;
        if (savedInstanceState.get("indicatorId") != null)
            indicatorId = (Integer) savedInstanceState.get("indicatorId");
        else
            return;
        // Rebuilds settings from the common params the interactor holds for the restored id.
        settings = BollingerBandSettings.extractFromCommonParams(interactor.getIndicatorsStates().get(indicatorId));
    }

    @Override
    protected void setUIEventListeners() {
        super.setUIEventListeners();
        mSliderCoefficientValue.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                // Progress below the minimum is raised to it; the setProgress call re-enters this
                // method with the user flag false.
                if (progress < MIN_COEFFICIENT_VALUE) {
                    progress = MIN_COEFFICIENT_VALUE;
                    mSliderCoefficientValue.setProgress(progress);
                }
                // Only user drags write to the text field, so setProgress calls made by the text
                // watcher do not feed back into it.
                if(b){
                    mEditTextCoefficientValue.setText(String.valueOf(progress), TextView.BufferType.EDITABLE);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        mEditTextCoefficientValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // An empty field is left alone so the user can clear it while typing.
                if (mEditTextCoefficientValue.getText().toString().isEmpty()) {
                    return;
                }
                int currentCoefficientValue = Integer.parseInt(mEditTextCoefficientValue.getText().toString());

                // Example: typing 0 makes the value 1 and sets the text to 1, which re-enters this
                // watcher with 1 before the slider is set to 1 below.
                if (currentCoefficientValue < MIN_COEFFICIENT_VALUE){
                    currentCoefficientValue = MIN_COEFFICIENT_VALUE;
                    mEditTextCoefficientValue.setText(String.valueOf(currentCoefficientValue), TextView.BufferType.EDITABLE);
                }
                // A value above the max replaces the text with MAX_COEFFICIENT_VALUE, which
                // re-enters this watcher with that value.
                if (currentCoefficientValue > MAX_COEFFICIENT_VALUE){
                    mEditTextCoefficientValue.setText(String.valueOf(MAX_COEFFICIENT_VALUE), TextView.BufferType.EDITABLE);
                }
                mSliderCoefficientValue.setProgress(currentCoefficientValue);
            }
        });
    }

    /**
     * On a fresh start this must be called before the view is created, since setUiState reads
     * these settings.
     */
    public void set(BollingerBandSettings settings){
        this.settings = settings;
    }

    @Override
    public EditText getCoefficientValueEditText() {
        return mEditTextCoefficientValue;
    }

    /**
     * Copies basisCount to the period slider and field and coefficient to the coefficient slider
     * and field, and resolves the title from nameKey as a string resource key.
     */
    private void setUiState(){
        mSliderPeriodValue.setProgress(settings.basisCount);
        mEditTextPeriodValue.setText(String.valueOf(settings.basisCount));
        mSliderCoefficientValue.setProgress(settings.coefficient);
        mEditTextCoefficientValue.setText(String.valueOf(settings.coefficient));
        mTitle.setText(ResourcesUtils.getStringByKey(getContext(), settings.nameKey), TextView.BufferType.NORMAL);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fg_bollinger_bands_settings;
    }
}
