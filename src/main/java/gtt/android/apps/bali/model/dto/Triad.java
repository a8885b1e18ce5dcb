/*
 * Identifies an instrument by its option type, asset and time frame, held in final fields set once
 * by the constructor. getAsString joins the three names with ", ", and getAsMap puts them under
 * the keys option_type, asset and time_frame in a new HashMap on each call, so callers may change
 * that map freely.
 */
package gtt.android.apps.bali.model.dto;

import gtt.android.apps.bali.utils.StringUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class Triad implements Dto, Serializable {

    public final OptionType optionType;
    public final Asset asset;
    public final TimeFrame timeFrame;

    public Triad(OptionType optionType, Asset asset, TimeFrame timeFrame) {
        this.optionType = optionType;
        this.asset = asset;
        this.timeFrame = timeFrame;
    }

    public OptionType getOptionType() {
        return optionType;
    }

    public Asset getAsset() {
        return asset;
    }

    public TimeFrame getTimeFrame() {
        return timeFrame;
    }

    /**
     * Reads each part's name directly, so a null option type, asset or time frame throws
     * NullPointerException here and in getAsMap.
     */
    public String getAsString() {
        return StringUtils.concat(", ", optionType.name, asset.name, timeFrame.name);
    }

    public Map<String, Object> getAsMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("option_type", optionType.getName());
        map.put("asset", asset.getName());
        map.put("time_frame", timeFrame.getName());
        return map;
    }
}
