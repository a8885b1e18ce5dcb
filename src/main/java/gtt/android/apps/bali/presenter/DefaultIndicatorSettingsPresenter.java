/*
 * Base settings presenter for a single indicator, chosen by id. It watches the period field and
 * stores each non-empty, non-zero number as the indicator's basisCount in the interactor's shared
 * state map. It then emits the id to the interactor's subscriber. initSubscriptions needs an
 * attached view whose period field exists, and each call registers one more text listener.
 */
package gtt.android.apps.bali.presenter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import gtt.android.apps.bali.BaliApplication;
import gtt.android.apps.bali.Interactor.IndicatorInteractor;
import gtt.android.apps.bali.view.indicator.DefaultIndicatorSettingsView;
import gtt.android.apps.bali.view.indicator.settings.CommonIndicatorParams;

import rx.Observable;
import rx.Subscriber;

public class DefaultIndicatorSettingsPresenter extends BasePresenter<DefaultIndicatorSettingsView> {

    protected IndicatorInteractor interactor;
    /**
     * The key into the interactor's indicator states map; an entry for it must exist whenever the
     * period text changes.
     */
    protected int id;

    public DefaultIndicatorSettingsPresenter(int id, Context context) {
        BaliApplication app = BaliApplication.get(context);
        interactor = app.getIndicatorInteractor();
        this.id = id;
    }

    public void initSubscriptions() {
        final EditText periodValueEditText = getView().getPeriodValueEditText();
        Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(final Subscriber<? super Integer> subscriber) {
                getView().getPeriodValueEditText().addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Returning on empty text lets the user clear the field while editing
                        // without reaching parseInt. Zero is skipped too, so entering "0" keeps
                        // the old basisCount.
                        if(periodValueEditText.getText().toString().isEmpty()) {
                            return;
                        }
                        int val = Integer.parseInt(periodValueEditText.getText().toString());
                        if (val == 0) {
                            return;
                        }
                        CommonIndicatorParams params = interactor.getIndicatorsStates().get(id);
                        params.basisCount = val;
                        // Emitting the id after the write lets the interactor's subscriber read
                        // the updated basisCount for this indicator.
                        subscriber.onNext(id);
                    }
                });
            }
        }).subscribe(interactor.getSubscriber());
    }
}
