/*
 * Holds indicator parameters keyed by integer; the map starts out null.
 */
package gtt.android.apps.bali.view.indicator.settings;

import java.util.HashMap;

public class IndicatorsState {
    public HashMap<Integer, CommonIndicatorParams> states;
}
