/*
 * Connects the step and maximum-alpha text fields of an indicator settings view to the indicator
 * interactor. Each field's TextWatcher is wrapped in an Observable whose subscriber is the
 * interactor's own. Each accepted edit writes the new value into the shared state for this
 * indicator and then emits the id, so the receiver reads the updated value. initSubscriptions
 * needs an attached view, and each call adds another pair of watchers.
 */
package gtt.android.apps.bali.presenter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import gtt.android.apps.bali.BaliApplication;
import gtt.android.apps.bali.Interactor.IndicatorInteractor;
import gtt.android.apps.bali.view.indicator.ParabolicSARSettingsView;
import gtt.android.apps.bali.view.indicator.settings.CommonIndicatorParams;

import rx.Observable;
import rx.Subscriber;

public class ParabolicSARSettingsPresenter extends BasePresenter<ParabolicSARSettingsView> {
    /**
     * Used both to look up this indicator's parameters in the interactor's states and as the value
     * emitted to the interactor's subscriber.
     */
    protected int id;
    protected IndicatorInteractor interactor;

    public ParabolicSARSettingsPresenter(int id, Context context) {
        interactor = BaliApplication.get(context).getIndicatorInteractor();
        this.id = id;
    }

    public void initSubscriptions() {
        EditText step = getView().getEditTextStep();
        // The watcher is registered when the interactor's subscriber subscribes, which happens
        // right away in subscribe(), so the field must already exist.
        Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(final Subscriber<? super Integer> subscriber) {
                getView().getEditTextStep().addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Empty text is ignored. Text that is not a number, such as "." on its
                        // own, is ignored as well.
                        if (step.getText().toString().isEmpty())
                            return;
                        float newValue;
                        try {
                            newValue = Float.parseFloat(step.getText().toString());
                        } catch (NumberFormatException e) {
                            return;
                        }
                        // Zero is rejected as well: typing "0" or "0.0" leaves the previous step
                        // in place, while "0.02" stores 0.02 and emits the id.
                        if (newValue == 0)
                            return;

                        CommonIndicatorParams curIndicator = interactor.getIndicatorsStates().get(id);
                        // The state is changed before the emission, so whatever reacts to the id
                        // sees the new step.
                        curIndicator.step = newValue;
                        subscriber.onNext(id);
                    }
                });

            }
        }).subscribe(interactor.getSubscriber());


        // Follows the same flow as the step field, writing to maxAlpha instead.
        EditText alphaMax = getView().getEditTextAlphaMax();
        Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(final Subscriber<? super Integer> subscriber) {
                getView().getEditTextAlphaMax().addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Empty text, text that does not parse and zero are all ignored here, as
                        // they are for the step field.
                        if (alphaMax.getText().toString().isEmpty())
                            return;
                        float newValue;
                        try {
                            newValue = Float.parseFloat(alphaMax.getText().toString());
                        } catch (NumberFormatException e) {
                            return;
                        }
                        if (newValue == 0)
                            return;

                        CommonIndicatorParams curIndicator = interactor.getIndicatorsStates().get(id);
                        curIndicator.maxAlpha = newValue;
                        // The same id is emitted as for the step field, so the receiver cannot
                        // tell which parameter changed.
                        subscriber.onNext(id);
                    }
                });

            }
        }).subscribe(interactor.getSubscriber());

    }
}
