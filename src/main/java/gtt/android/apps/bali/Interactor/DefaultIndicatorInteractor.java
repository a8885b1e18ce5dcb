/*
 * Keeps the chart indicators the user has added, keyed by integer id, and turns each one into a
 * settings fragment. The constructor loads the saved map from AppPreferences and sets the next id
 * one above the largest stored key. generateIndicator adds default parameters under that counter,
 * and saveStates writes the map back. Indicator ids pushed into the BehaviorSubject from
 * getSubscriber reach getBroadCaster observers after a debounce, on the main thread.
 */
package gtt.android.apps.bali.Interactor;

import android.graphics.Color;
import android.support.v4.app.Fragment;

import gtt.android.apps.bali.AppPreferences;
import gtt.android.apps.bali.view.indicator.BollingerBandsSettingsFragment;
import gtt.android.apps.bali.view.indicator.IndicatorSettingsFragment;
import gtt.android.apps.bali.view.indicator.ParabolicSARFragment;
import gtt.android.apps.bali.view.indicator.chart.IndicatorChartDataSetBuilderFactory;
import gtt.android.apps.bali.view.indicator.settings.BollingerBandSettings;
import gtt.android.apps.bali.view.indicator.settings.CommonIndicatorParams;
import gtt.android.apps.bali.view.indicator.settings.DefaultIndicatorSettings;
import gtt.android.apps.bali.view.indicator.settings.ParabolicSARSettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.subjects.BehaviorSubject;

public class DefaultIndicatorInteractor implements IndicatorInteractor {
    /**
     * Palette handed out in turn to new indicators; filled by initColors before any indicator can
     * be generated.
     */
    private List<Integer> colors = new ArrayList<>();
    /**
     * Index of the next palette colour; it starts at 0 on every construction because it is not
     * saved.
     */
    private int colorIterator;
    /**
     * Next id to assign; it only grows, so a removed id is not handed out again until cleanIncGaps
     * renumbers.
     */
    private int inc = 0;
    /**
     * Once the counter reaches this value, cleanIncGaps packs the ids back to 0..count-1.
     */
    private int INC_LIMIT = 100000;
    private int EMIT_INTERVAL_IN_MILLISECONDS = 50;
    /**
     * Live map of id to parameters; the saved copy is written only by saveStates.
     */
    private Map<Integer,CommonIndicatorParams> indicatorStates;
    private AppPreferences appPreferences;
    private BehaviorSubject<Integer> subject;
    public DefaultIndicatorInteractor(AppPreferences appPreferences){
        initColors();
        initBroadCaster();
        // Must be set before initIndicatorsStates, which reads the saved map through it.
        this.appPreferences = appPreferences;
        initIndicatorsStates();
        if(indicatorStates!=null) {
            if (indicatorStates.size() != 0) {
                // Continues after the highest saved id, e.g. saved keys {0, 3, 7} give inc = 8.
                inc = Collections.max(indicatorStates.keySet()) + 1;
            }
        }
    }

    @Override
    public Fragment getFragment(int id){
        // The id must be a key of the map: an absent id yields null params, and the switch then
        // throws.
        CommonIndicatorParams indicatorParams = indicatorStates.get(id);
        Fragment indicatorFragment;
        // Bollinger and Parabolic SAR get their own fragments; every other type, moving average
        // included, uses the generic settings fragment.
        switch (indicatorParams.type){
            case BOLLINGER_BANDS:{
                BollingerBandsSettingsFragment bollingerBandsFragment = new BollingerBandsSettingsFragment();
                bollingerBandsFragment.setIndicatorId(id);
                BollingerBandSettings bollingerBandSettings = BollingerBandSettings.extractFromCommonParams(indicatorParams);
                bollingerBandsFragment.set(bollingerBandSettings);
                indicatorFragment = bollingerBandsFragment;
                break;
            }
            case PARABOLIC_SAR:{
                ParabolicSARFragment parabolicSARFragment = new ParabolicSARFragment();
                parabolicSARFragment.setIndicatorId(id);
                ParabolicSARSettings parabolicSARSettings = ParabolicSARSettings.extractFromCommonParams(indicatorParams);
                parabolicSARFragment.set(parabolicSARSettings);
                indicatorFragment = parabolicSARFragment;
                break;
            }
            default:
            {
                IndicatorSettingsFragment indicatorSettingsFragment = new IndicatorSettingsFragment();
                indicatorSettingsFragment.setIndicatorId(id);
                DefaultIndicatorSettings settings = DefaultIndicatorSettings.extractFromCommonParams(indicatorParams);
                indicatorSettingsFragment.set(settings);
                indicatorFragment = indicatorSettingsFragment;
            }
        }
        return indicatorFragment;
    }

    @Override public Map<Integer,CommonIndicatorParams> getIndicatorsStates(){
        // Returns the live map, not a copy; after cleanIncGaps renumbers, the field points at a
        // new map and earlier references keep the old one.
        return indicatorStates;
    }

    @Override public Observable<Integer> getBroadCaster(){
       // Only the last id of a burst arriving less than 50 ms apart is passed on.
       return subject.asObservable()
            .debounce(EMIT_INTERVAL_IN_MILLISECONDS, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread());
    }

    @Override public BehaviorSubject<Integer> getSubscriber(){
       // Values pushed here reach getBroadCaster observers only while this is still the current
       // subject.
       return subject;
    }

    @Override
    public void saveStates() {
        // The cast needs a HashMap at runtime; both maps this class creates itself are HashMaps.
        appPreferences.saveIndicatorStates((HashMap) indicatorStates);
    }

    @Override public int generateIndicator(String indicatorName){
        CommonIndicatorParams params = new CommonIndicatorParams();
        // Unrecognised names fall through to a moving average with a 14-period basis.
        switch (indicatorName){
            case "chart_indicator_parabolicSAR":
            {
                params.nameKey = "chart_indicator_parabolicSAR";
                params.maxAlpha = 0.2f;
                params.color = getColor();
                params.type = IndicatorChartDataSetBuilderFactory.IndicatorType.PARABOLIC_SAR;
                params.step = 0.02f;
                params.basisCount = 1;
                params.chartType = IndicatorChartDataSetBuilderFactory.ChartType.SCATTER;
                // Stores the parameters under the current counter, then advances it, e.g. inc 5
                // stores id 5 and leaves inc at 6.
                indicatorStates.put(inc++,params);
                break;
            }
            case "chart_indicator_bollinger":
            {
                params.nameKey = "chart_indicator_bollinger";
                params.basisCount = 20;
                params.color = getColor();
                params.type = IndicatorChartDataSetBuilderFactory.IndicatorType.BOLLINGER_BANDS;
                params.coefficient = 2;
                indicatorStates.put(inc++,params);
                break;
            }
            default:{
                params.nameKey = "chart_indicator_MA";
                params.basisCount = 14;
                params.color = getColor();
                params.type = IndicatorChartDataSetBuilderFactory.IndicatorType.MOVING_AVERAGE;
                indicatorStates.put(inc++,params);
            }
        }
        cleanIncGaps();
        // This is the id just stored; after a renumbering it is count minus one, the highest new
        // id.
        return inc-1;
    }

    @Override public void removeIndicator(int id){
        // inc is left unchanged, so the gap stays until a renumbering.
        indicatorStates.remove(id);
    }

    @Override public int getIndicatorsCount(){
        return indicatorStates.size();
    }

    @Override
    public void initBroadCaster() {
        // Replaces the subject, so observables taken earlier stay bound to the old one.
        subject = BehaviorSubject.create();
    }

    private void initIndicatorsStates(){
        indicatorStates = appPreferences.getIndicatorStates();
        if(indicatorStates == null){
            indicatorStates = new HashMap<>();
        }
    }

    /**
     * Round robin over the palette: with six colours, index 5 returns the last colour and wraps to
     * 0.
     */
    private int getColor(){
        int color = colors.get(colorIterator++);
        if(colorIterator == colors.size())
            colorIterator = 0;
        return color;
    }

    private void initColors(){
        colors.add(Color.rgb(234,164,50));
        colors.add(Color.rgb(43,80,173));
        colors.add(Color.rgb(60,178,176));

        colors.add(Color.rgb(233,102,35));
        colors.add(Color.rgb(62,16,203));
        colors.add(Color.rgb(88,51,143));
    }

    // Renumbers indicator ids from zero once the id counter reaches its limit
    private void cleanIncGaps(){
        // Nothing happens below 100000 assigned ids.
        if(inc<INC_LIMIT)
            return;
        Map<Integer,CommonIndicatorParams> replacement = new HashMap<>();
        int i =0;
        // New ids follow the HashMap iteration order, not the old numeric order.
        for(Integer key: indicatorStates.keySet()){
            replacement.put(i,indicatorStates.get(key));
            i++;
        }
        indicatorStates = replacement;
        // The count becomes the next free id.
        inc = i;
    }
}
