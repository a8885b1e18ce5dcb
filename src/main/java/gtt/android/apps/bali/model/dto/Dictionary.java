/*
 * Reference lists decoded from JSON, with snake_case keys mapped to camelCase fields by
 * @JsonProperty. Each lookup scans its list in order and returns the first item with a matching
 * id, or null if none matches. getTriad joins three of these lookups.
 */
package gtt.android.apps.bali.model.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class Dictionary implements Dto {
    public List<Asset> assets;

    public List<Direction> directions;

    @JsonProperty("operation_types")
    public List<OperationType> operationTypes;
    @JsonProperty("option_expiry_reasons")
    public List<OptionExpiryReason> optionExpiryReasons;
    @JsonProperty("option_states")
    public List<OptionState> optionStates;
    @JsonProperty("option_results")
    public List<OptionResult> optionResults;
    @JsonProperty("time_frames")
    public List<TimeFrame> timeFrames;
    @JsonProperty("option_types")
    public List<OptionType> optionTypes;
    /**
     * The JSON key trade_settings fills settingsValues, whose name differs from the key.
     */
    @JsonProperty("trade_settings")
    public List<SettingsValue> settingsValues;
    public List<Currency> currencies;


    public OptionType getOptionTypeById(int id) {
        // The list must be non-null. A key missing from the JSON leaves it null, and the loop
        // would then throw.
        for (OptionType iter: optionTypes) {
            if (iter.getId() == id) return iter;
        }
        return null;
    }

    public Asset getAssetById(int id) {
        for (Asset iter: assets) {
            if (iter.getId() == id) return iter;
        }
        return null;
    }

    public TimeFrame getTimeFrameById(int id) {
        for (TimeFrame iter: timeFrames) {
            if (iter.getId() == id) return iter;
        }
        return null;
    }

    /**
     * Returns null if any one lookup fails, e.g. getTriad(1, 5, 3) with no asset 5 gives null even
     * when option type 1 and time frame 3 exist.
     */
    public Triad getTriad(int optionId, int assetId, int timeFrameId) {
        OptionType optionType = getOptionTypeById(optionId);
        Asset asset = getAssetById(assetId);
        TimeFrame timeFrame = getTimeFrameById(timeFrameId);
        if (optionType != null && asset != null && timeFrame != null) {
            return new Triad(optionType, asset, timeFrame);
        }
        return null;
    }

    public OperationType getOperationType(int typeId) {
        for (OperationType iter: operationTypes) {
            if (iter.getId() == typeId) return iter;
        }
        return null;
    }
}
