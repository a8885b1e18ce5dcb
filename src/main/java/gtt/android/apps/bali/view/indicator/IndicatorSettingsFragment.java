/*
 * A fragment that edits an indicator's period through a slider and a text field, which mirror each
 * other within MIN_PERIOD_VALUE and MAX_PERIOD_VALUE. onCreateView keeps a fixed order: get the
 * interactor, restore the id and settings from the bundle, inflate, bind the views, fill them from
 * settings, create and attach the presenter, then add the listeners. settings must be non-null by
 * then, either through set() or through restoration. Indicator states are saved through the
 * interactor on destroy and before the close button leaves to BaliActivity.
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

import butterknife.ButterKnife;

import gtt.android.apps.bali.BaliApplication;
import gtt.android.apps.bali.Interactor.IndicatorInteractor;
import gtt.android.apps.bali.R;
import gtt.android.apps.bali.presenter.DefaultIndicatorSettingsPresenter;
import gtt.android.apps.bali.utils.ResourcesUtils;
import gtt.android.apps.bali.view.BaliActivity;
import gtt.android.apps.bali.view.indicator.settings.CommonIndicatorParams;
import gtt.android.apps.bali.view.indicator.settings.DefaultIndicatorSettings;

public class IndicatorSettingsFragment extends Fragment implements DefaultIndicatorSettingsView {

    public static final String tag = "I_SettingsFragment";

    EditText mEditTextPeriodValue;

    SeekBar mSliderPeriodValue;

    /**
     * These bounds are public and mutable, and both listeners read them on each event.
     */
    public int MAX_PERIOD_VALUE = 300;

    public int MIN_PERIOD_VALUE = 1;

    protected int indicatorId;

    protected DefaultIndicatorSettings settings;

    LinearLayout mLeftArrow;
    TextView mTitle;
    ImageView mClose;

    protected IndicatorInteractor interactor;

    protected DefaultIndicatorSettingsPresenter presenter;


    public void setIndicatorId(int indicatorId) {
        this.indicatorId = indicatorId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        interactor = BaliApplication.get(getContext()).getIndicatorInteractor();

        // Restoring must come before setUiState, which reads settings, and after the interactor is
        // fetched, which it uses.
        repairIndicatorState(savedInstanceState);

        View view = inflater.inflate(getLayoutId(), container, false);

        // Views are bound through IndicatorSettingsFragment_ViewBinding
        ButterKnife.bind(this, view);

        // This needs the fields that ButterKnife.bind has just filled.
        setUiState();

        presenter = new DefaultIndicatorSettingsPresenter(indicatorId, getContext());
        presenter.attachView(this);
        presenter.initSubscriptions();

        setUIEventListeners();



        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only the id is saved; the settings are rebuilt from the interactor's stored states when
        // restored.
        outState.putInt("indicatorId", indicatorId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        interactor.saveStates();
    }

    @Override
    public EditText getPeriodValueEditText() {
        return mEditTextPeriodValue;
    }

    public void set(DefaultIndicatorSettings settings) {
        this.settings = settings;
    }


    /**
     * Leaves indicatorId and settings unchanged when there is no bundle or no saved id. Otherwise
     * it looks up the id in the interactor's state map.
     */
    protected void repairIndicatorState(Bundle savedInstanceState) {
        if (savedInstanceState == null) return;
        if (savedInstanceState.get("indicatorId") == null) return;

        indicatorId = (Integer) savedInstanceState.get("indicatorId");

        settings = DefaultIndicatorSettings.extractFromCommonParams(interactor.getIndicatorsStates().get(indicatorId));
    }


    protected void setUIEventListeners() {
        mSliderPeriodValue.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Progress below the minimum is pushed back up; the setProgress call runs this
                // listener again with fromUser false.
                if (i < MIN_PERIOD_VALUE) {
                    i = MIN_PERIOD_VALUE;
                    mSliderPeriodValue.setProgress(i);
                }
                // Only user drags write to the text field, so progress set by the text watcher
                // does not echo back into the text.
                if (b) {
                    mEditTextPeriodValue.setText(String.valueOf(i), TextView.BufferType.EDITABLE);
                    return;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        mEditTextPeriodValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Empty text is ignored so the field can be cleared while typing; parseInt throws
                // on text that is not a number or does not fit in an int.
                if (mEditTextPeriodValue.getText().toString().isEmpty()) return;
                int value = Integer.parseInt(mEditTextPeriodValue.getText().toString());
                

                if (value < MIN_PERIOD_VALUE) {
                    value = MIN_PERIOD_VALUE;
                    // setText runs afterTextChanged again at once with the clamped value.
                    mEditTextPeriodValue.setText(String.valueOf(value), TextView.BufferType.EDITABLE);
                }

                if (value > MAX_PERIOD_VALUE) {
                    // The nested afterTextChanged call sets the slider to 300 first, and then this
                    // call goes on with the unclamped value.
                    mEditTextPeriodValue.setText(String.valueOf(MAX_PERIOD_VALUE), TextView.BufferType.EDITABLE);
                }

                mSliderPeriodValue.setProgress(value);
            }
        });

        // The back arrow and the close icon get their listeners from overridable factories.
        mLeftArrow.setOnClickListener( getOnBackClickListener() );
        mClose.setOnClickListener( getOnCloseClickListener() );
    }


    /**
     * This assumes the host activity is an IndicatorActivity.
     */
    protected View.OnClickListener getOnBackClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((IndicatorActivity) getActivity()).switchToCommonIndicatorsFragment();
            }
        };
    }

    protected View.OnClickListener getOnCloseClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPrevActivity();
            }
        };
    }

    private void setUiState() {
        mSliderPeriodValue.setProgress(settings.basisCount);
        mEditTextPeriodValue.setText( String.valueOf(settings.basisCount) );
        mTitle.setText( ResourcesUtils.getStringByKey(getContext(), settings.nameKey), TextView.BufferType.NORMAL);
    }

    private void startPrevActivity() {
        // States are saved before leaving, because the activity is finished right after
        // BaliActivity starts.
        interactor.saveStates();
        startActivity(new Intent(getActivity(), BaliActivity.class));
        getActivity().finish();
    }

    /**
     * Subclasses may supply another layout, but it must still contain every view id that the
     * binding requires.
     */
    protected int getLayoutId() {
        return R.layout.fg_settings_indicator;
    }

}
