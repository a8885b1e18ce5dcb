/*
 * Builds a SettingsDataSet from trade settings for one currency. The per-currency limits come from
 * TradeSettings, and a triad of option type, asset and time frame is looked up in the
 * CompressedSettings tree, keyed by option type id, then asset id, then time frame id, down to an
 * int array. getDefaultSettingsDataSet picks the first usable triad in dictionary order,
 * getSettingsDataSetByTriad checks a given triad, and hasActiveTriad only reports whether any
 * triad exists. Both builders return null instead of throwing when a limit is zero or the tree
 * lacks the path.
 */
package gtt.android.apps.bali.utils;

import gtt.android.apps.bali.model.dto.Asset;
import gtt.android.apps.bali.model.dto.CompressedSettings;
import gtt.android.apps.bali.model.dto.Currency;
import gtt.android.apps.bali.model.dto.Dictionary;
import gtt.android.apps.bali.model.dto.OptionType;
import gtt.android.apps.bali.model.dto.SettingsDataSet;
import gtt.android.apps.bali.model.dto.TimeFrame;
import gtt.android.apps.bali.model.dto.TradeSettings;
import gtt.android.apps.bali.model.dto.Triad;

import java.util.Map;

public class TradeSettingsUtils {

    private TradeSettingsUtils() {}


    /**
     * Expects non-null tradeSettings and dictionary, with non-null dictionary lists, because they
     * are read without checks. Returns null when the settings are absent, when any limit is zero
     * (an unknown currency type makes every limit 0), or when no option type and asset yield a
     * time frame.
     */
    public static SettingsDataSet getDefaultSettingsDataSet(TradeSettings tradeSettings, Dictionary dictionary, int currencyType) {
        CompressedSettings compressedSettings = tradeSettings.getSettings();

        if (compressedSettings == null) {
            return null;
        }

        int minOptionAmount = getMinOptionAmount(tradeSettings, currencyType);
        int maxAmountActiveOptions = getMaxAmountActiveOptions(tradeSettings, currencyType);
        int maxActiveOptions = tradeSettings.getMaxActiveOptions();
        int maxOptionAmount = getMaxOptionAmount(tradeSettings, currencyType);

        if (minOptionAmount == 0 ||
                        maxAmountActiveOptions == 0 ||
                        maxActiveOptions == 0 ||
                        maxOptionAmount == 0
                ) {
            return null;
        }

        OptionType optionType = null;

        // The first option type in dictionary order whose asset map is present and non-empty wins.
        // Later types are never tried, even if this one has no usable asset.
        for (OptionType type : dictionary.optionTypes) {
            if (compressedSettings.containsKey(type.getId()) && !compressedSettings.get(type.getId()).isEmpty()) {
                optionType = type;
                break;
            }
        }
        if (optionType == null) {
            return null;
        }

        Asset     asset     = null;

        int amount = 0;

        TimeFrame timeFrame = null;
        for (Asset a : dictionary.assets) {
            // asset is assigned before the match test, so if no asset matches it ends as the last
            // dictionary asset. timeFrame then stays null, and the check below returns null.
            asset = a;

            if (compressedSettings.get(optionType.getId()).containsKey(asset.getId())) {
                Map<Integer, int[]> timeFramesMaps = compressedSettings.get(optionType.getId()).get(asset.getId());

                timeFrame = getTimeFrame(timeFramesMaps, dictionary);
                if (timeFrame != null) {
                    // The first element of the array becomes the amount. getTimeFrame only returns
                    // a frame whose array is non-empty, so index 0 exists.
                    amount = timeFramesMaps.get(timeFrame.getId())[0];
                    break;
                }
            }
        }

        if (asset == null || timeFrame == null) {
            return null;
        }

        return new SettingsDataSet(
                new Triad(optionType, asset, timeFrame),
                amount,
                minOptionAmount,
                maxAmountActiveOptions,
                maxActiveOptions,
                maxOptionAmount
        );
    }

    // First time frame, in dictionary order, that has a non-empty amounts entry
    private static TimeFrame getTimeFrame(Map<Integer, int[]> timeFramesMaps, Dictionary dictionary) {
        // A null or empty map returns null without walking the dictionary.
        if (timeFramesMaps != null && timeFramesMaps.size() != 0) {
            for (TimeFrame tf : dictionary.timeFrames) {
                int[] amounts = timeFramesMaps.get(tf.getId());
                if (amounts != null && amounts.length > 0) {
                    return tf;
                }
            }
        }
        return null;
    }

    /**
     * The triad and its three parts must be non-null, because their ids are read directly. Returns
     * null for missing currency limits, for any missing level in the tree, for an empty array, or
     * for a zero value at IDX_WIN_PERCENT, which is otherwise passed on as the payout.
     */
    public static SettingsDataSet getSettingsDataSetByTriad(TradeSettings tradeSettings, Triad triad, int currencyType) {
        CompressedSettings compressedSettings = tradeSettings.getSettings();
        if (compressedSettings == null) {
            return null;
        }

        int minOptionAmount        = getMinOptionAmount(tradeSettings, currencyType);
        int maxAmountActiveOptions = getMaxAmountActiveOptions(tradeSettings, currencyType);
        int maxActiveOptions       = tradeSettings.getMaxActiveOptions();
        int maxOptionAmount        = getMaxOptionAmount(tradeSettings, currencyType);

        if (    minOptionAmount == 0 ||
                maxAmountActiveOptions == 0 ||
                maxActiveOptions == 0 ||
                maxOptionAmount == 0
                ) {
            return null;
        }

        OptionType optionType = triad.getOptionType();
        Asset      asset      = triad.getAsset();
        TimeFrame  timeFrame  = triad.getTimeFrame();

        int payout;

        // Each level is checked before the code descends, so the chained get below finds all three
        // keys.
        if (!compressedSettings.containsKey(optionType.getId())) {
            return null;
        }
        if (!compressedSettings.get(optionType.getId()).containsKey(asset.getId())) {
            return null;
        }
        if (!compressedSettings.get(optionType.getId()).get(asset.getId()).containsKey(timeFrame.getId())) {
            return null;
        }

        int[] amounts = compressedSettings.get(optionType.getId()).get(asset.getId()).get(timeFrame.getId());

        if (amounts.length == 0) {
            return null;
        }

        payout = amounts[CompressedSettings.IDX_WIN_PERCENT];
        if (payout == 0) {
            return null;
        }

        return new SettingsDataSet(
                    triad,
                    payout,
                    minOptionAmount,
                    maxAmountActiveOptions,
                    maxActiveOptions,
                    maxOptionAmount
                );
    }


    /**
     * Walks option types, then assets, then time frames, in dictionary order, and returns true at
     * the first non-empty array. Ids that are absent from the dictionary are never looked at, and
     * any null input or list yields false.
     */
    public static boolean hasActiveTriad(CompressedSettings settings, Dictionary dictionary) {
        if (    settings == null ||
                dictionary == null ||
                dictionary.assets == null ||
                dictionary.optionTypes == null ||
                dictionary.timeFrames == null
                ) {
            return false;
        }

        for (OptionType optionType : dictionary.optionTypes) {
            Map<Integer, Map<Integer, int[]>> optionTypeSettings = settings.get(optionType.id);
            if (optionTypeSettings != null) {
                for (Asset asset : dictionary.assets) {
                    Map<Integer, int[]> assetSettings = optionTypeSettings.get(asset.id);
                    if (assetSettings != null) {
                        for (TimeFrame timeFrame : dictionary.timeFrames) {
                            int[] timeFrameSettings = assetSettings.get(timeFrame.id);
                            if (timeFrameSettings != null && timeFrameSettings.length > 0) {
                                return true;
                            }
                        }
                    }
                }
            }
        }

        return false;
    }


    /**
     * Chooses the RUB, USD or EUR getter by matching currencyType against each type's value. Any
     * other value gives 0, which both builders treat as unavailable, so they return null.
     */
    private static int getMinOptionAmount(TradeSettings settings, int currencyType) {
        return currencyType == Currency.Type.RUB.getValue() ?
                settings.getMinOptionAmountRUR() :
                currencyType == Currency.Type.USD.getValue() ?
                        settings.getMinOptionAmountUSD() :
                        currencyType == Currency.Type.EUR.getValue() ?
                                settings.getMinOptionAmountEUR() :
                                0;
    }


    /**
     * Uses the same currency dispatch as getMinOptionAmount and returns 0 for an unknown currency
     * type.
     */
    private static int getMaxAmountActiveOptions(TradeSettings settings, int currencyType) {
        return currencyType == Currency.Type.RUB.getValue() ?
                settings.getMaxAmountActiveOptionsRUR() :
                currencyType == Currency.Type.USD.getValue() ?
                        settings.getMaxAmountActiveOptionsUSD() :
                        currencyType == Currency.Type.EUR.getValue() ?
                                settings.getMaxAmountActiveOptionsEUR() :
                                0;
    }


    /**
     * Uses the same currency dispatch again, with 0 for an unknown currency type.
     */
    private static int getMaxOptionAmount(TradeSettings settings, int currencyType) {
        return currencyType == Currency.Type.RUB.getValue() ?
                settings.getMaxOptionAmountRUR() :
                currencyType == Currency.Type.USD.getValue() ?
                        settings.getMaxOptionAmountUSD() :
                        currencyType == Currency.Type.EUR.getValue() ?
                                settings.getMaxOptionAmountEUR() :
                                0;
    }

}
