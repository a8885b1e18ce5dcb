/*
 * Manages the list of active chart indicators. Clicking a type adds an indicator while fewer than
 * INDICATOR_MAX_COUNT exist, and the view then sets it up and opens its fragment. Each list row
 * opens or removes its indicator. setIndicatorList rebuilds the caller's list from the
 * interactor's state map, and rebuilds it again on every interactor broadcast. Removals and the
 * broadcast listener are handled by the interactor, which holds the state shared with the
 * per-indicator settings presenters.
 */
package gtt.android.apps.bali.presenter;

import android.util.Log;
import android.view.View;
import android.widget.TextView;

import gtt.android.apps.bali.Interactor.IndicatorInteractor;
import gtt.android.apps.bali.R;
import gtt.android.apps.bali.utils.DrawableUtils;
import gtt.android.apps.bali.view.indicator.IndicatorCommonSettingsView;
import gtt.android.apps.bali.view.indicator.IndicatorListAdapter;
import gtt.android.apps.bali.view.indicator.IndicatorView;
import gtt.android.apps.bali.view.indicator.settings.CommonIndicatorParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action1;

public class CommonIndicatorSettingsPresenter extends BasePresenter<IndicatorCommonSettingsView> {

    /**
     * The cap on active indicators. Type clicks are ignored once the count reaches it, and the
     * type buttons are disabled while the list holds this many.
     */
    public static final int INDICATOR_MAX_COUNT = 6;
    private final String tag = "CS_IndicatorPresenter";
    /**
     * The caller's list, cleared and refilled in place by initIndicators rather than replaced, so
     * whoever passed it sees the new contents.
     */
    private List<IndicatorListAdapter.Element> indicators;
    /**
     * Replaced on each setIndicatorList call after the old one is unsubscribed, so only one
     * broadcast listener rebuilds the list.
     */
    private Subscription broadcastSubscription;
    protected IndicatorInteractor interactor;

    public CommonIndicatorSettingsPresenter(IndicatorInteractor interactor) {
        this.interactor = interactor;
    }

    /**
     * Each click on the given type emits the id that generateIndicator returns. That id is set up
     * in the view and then shown in its own indicator fragment.
     */
    public void setIndicatorOnClickListener(final TextView textView, final String indicatorType) {
        Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(final Subscriber<? super Integer> subscriber) {
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The count is read at click time, so removing an indicator frees a slot
                        // for the next click.
                        if(interactor.getIndicatorsCount() == INDICATOR_MAX_COUNT) {
                            return;
                        }
                        subscriber.onNext(interactor.generateIndicator(indicatorType));
                    }
                });

            }
        }).subscribe(new Action1<Integer>() {
            @Override
            public void call(final Integer id) {
                // The inner observable runs synchronously, so initIndicator finishes before
                // switchFragment opens the new id.
                Observable.create(new Observable.OnSubscribe<Integer>() {
                    @Override
                    public void call(Subscriber<? super Integer> subscriber) {
                        getView().initIndicator(id);
                        subscriber.onNext(id);
                    }
                }).subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer integer) {
                        getView().switchFragment(IndicatorView.IndicatorFragment.INDICATOR, integer);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.e(tag, throwable.getMessage());
                    }
                });

            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Log.e(tag, throwable.getMessage());
            }
        });
    }

    /**
     * Binds a list row: the color comes from the indicator's params, a row click opens its
     * settings, and the close button removes it.
     */
    public void handleIndicator(final View view, final int position) {

        // Params can be missing when the row's indicator was removed after the list was built.
        // Binding is then skipped, so the row keeps whatever listeners and color it had.
        CommonIndicatorParams commonIndicatorParams = interactor.getIndicatorsStates().get(indicators.get(position).mapKey);
        if (commonIndicatorParams == null) {
            Log.e(tag, "Try to setup removed item. Probably, race condition");
            return;
        }

        Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(final Subscriber<? super Integer> subscriber) {
                view.findViewById(R.id.indicator_item).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // position is read when the click happens, so it indexes the list as it
                        // stands then, after any rebuild.
                        getView().switchFragment(IndicatorView.IndicatorFragment.INDICATOR, indicators.get(position).mapKey);
                    }
                });
                view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        interactor.removeIndicator(indicators.get(position).mapKey);
                        // The removed key is emitted after removeIndicator, so the interactor's
                        // subscriber already sees the entry gone.
                        subscriber.onNext(indicators.get(position).mapKey);
                    }
                });
            }

        }).subscribe(interactor.getSubscriber());
        DrawableUtils.setColor(view.getBackground(), commonIndicatorParams.color);
    }

    /**
     * Stores the list, fills it at once, then listens to the interactor's broadcaster so that
     * later state changes refill it.
     */
    public void setIndicatorList(List<IndicatorListAdapter.Element> list) {
        indicators = list;
        initIndicators();

        if (broadcastSubscription != null) {
            broadcastSubscription.unsubscribe();
        }
        broadcastSubscription = interactor.getBroadCaster().subscribe(new Action1<Object>() {
            @Override
            public void call(Object integer) {
                // Broadcasts can arrive after the view detaches, and rebuilding then would call
                // methods on a null view.
                if (getView() == null) {
                    return;
                }
                initIndicators();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Log.e(tag, throwable.getMessage());
            }
        });
    }

    /**
     * Rebuilds the list from the state map in ascending id order, after a header element whenever
     * any indicator exists. For example, keys {5, 2} give [header, 2, 5], and the type buttons
     * stay enabled because 2 < 6.
     */
    private void initIndicators() {
        indicators.clear();
        Map<Integer,CommonIndicatorParams> indicatorParamsMap = interactor.getIndicatorsStates();

        // With no map the list is left empty and the view is neither refreshed nor re-enabled.
        if(indicatorParamsMap == null) {
            return;
        }
        List<Integer> list = new ArrayList<>(indicatorParamsMap.keySet());
        Collections.sort(list);

        // An empty map yields an empty list with no header, and the type buttons are enabled since
        // 0 < 6.
        if(list.size() != 0) {
            indicators.add(0, new IndicatorListAdapter.Element(0, "chart_indicator_active"));
        }

        for (Integer id : list) {
            indicators.add(new IndicatorListAdapter.Element(id, indicatorParamsMap.get(id).nameKey));
        }
        getView().updateIndicatorsList();
        getView().setIndicatorTypesEnable(list.size() < INDICATOR_MAX_COUNT);
    }



}
