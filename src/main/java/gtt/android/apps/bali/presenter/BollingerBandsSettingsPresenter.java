/*
 * Extends the default indicator settings with a coefficient field. Alongside the period listener
 * set up by the parent, it watches the coefficient text. Each valid number is written into the
 * indicator's entry in the interactor's shared state map, and the indicator id goes to the
 * interactor's subscriber. It keeps its own typed view reference because the parent's view type
 * has no coefficient field.
 */
package gtt.android.apps.bali.presenter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import gtt.android.apps.bali.view.indicator.BollingerBandsSettingsView;
import gtt.android.apps.bali.view.indicator.settings.CommonIndicatorParams;

import rx.Observable;
import rx.Subscriber;

public class BollingerBandsSettingsPresenter extends DefaultIndicatorSettingsPresenter {

    private BollingerBandsSettingsView view;

    public BollingerBandsSettingsPresenter(int id, Context context) {
        super(id, context);
    }

    /**
     * Must run before initSubscriptions, since getView returns this field and would give null
     * until it is set.
     */
    public void attachView(BollingerBandsSettingsView view) {
        super.attachView(view);
        this.view = view;
    }

    @Override
    public BollingerBandsSettingsView getView() {
        return view;
    }

    @Override
    public void initSubscriptions() {
        // The parent's period watcher is registered first, so both fields update the same params
        // entry for this id.
        super.initSubscriptions();
        final EditText coefficientValueEditText = getView().getCoefficientValueEditText();
        Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(final Subscriber<? super Integer> subscriber) {
                getView().getCoefficientValueEditText().addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        if(coefficientValueEditText.getText().toString().isEmpty()) {
                            return;
                        }
                        int val = Integer.parseInt(coefficientValueEditText.getText().toString());
                        // Empty text and zero are skipped, so clearing the field or entering "0"
                        // leaves the previous coefficient in place.
                        if (val == 0) {
                            return;
                        }
                        // The entry is looked up on each edit instead of being cached, so the
                        // write always goes to the map's current object. That object must exist
                        // for this id.
                        CommonIndicatorParams params = interactor.getIndicatorsStates().get(id);
                        params.coefficient = val;
                        subscriber.onNext(id);
                    }
                });
            }
        }).subscribe(interactor.getSubscriber());

    }
}
