/*
 * Interface for the indicator store: creating, removing and counting indicators by integer id,
 * building their settings fragments, saving their state, and broadcasting ids through an Rx
 * subject.
 */
package gtt.android.apps.bali.Interactor;

import android.support.v4.app.Fragment;

import gtt.android.apps.bali.view.indicator.settings.CommonIndicatorParams;

import java.util.Map;

import rx.Observable;
import rx.subjects.BehaviorSubject;

public interface IndicatorInteractor {
    Fragment getFragment(int id);
    Map<Integer,CommonIndicatorParams> getIndicatorsStates();
    Observable<Integer> getBroadCaster();
    BehaviorSubject<Integer> getSubscriber();
    void initBroadCaster();
    void saveStates();
    int generateIndicator(String indicatorName);
    void removeIndicator(int indicatorId);
    int getIndicatorsCount();
}
