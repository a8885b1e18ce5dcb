package gtt.android.apps.bali;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import gtt.android.apps.bali.model.dto.Dictionary;
import gtt.android.apps.bali.model.dto.Triad;
import gtt.android.apps.bali.view.indicator.settings.CommonIndicatorParams;
import gtt.android.apps.bali.view.promo.demo_sta_bonus.Stage;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The app's settings on SharedPreferences: bets, the chosen account, chart type, one-click mode,
 * the last triad and currency, queued promo codes, indicator settings and the demo STA bonus
 * progress. One instance per process; every write is applied at once.
 */
public class AppPreferences {

    private static final String TAG = "AppPreferences";

    private static final String PREFERENCES_NAME = "bali_preferences";

    private static final String KEY_BET = "bet";
    private static final String KEY_ACCOUNT_BET_PREFIX = "bet_";
    private static final String KEY_ACCOUNT_ID = "account_id";
    private static final String KEY_CHART_TYPE = "chart_type";
    private static final String KEY_ONE_CLICK = "one_click";
    private static final String KEY_TRIAD_OPTION_TYPE = "triad_option_type_id";
    private static final String KEY_TRIAD_ASSET = "triad_asset_id";
    private static final String KEY_TRIAD_TIME_FRAME = "triad_time_frame_id";
    private static final String KEY_CURRENCY = "currency";
    private static final String KEY_PROMO_CODES = "promo_codes";
    private static final String KEY_PUSH_TOKEN = "push_token";
    private static final String KEY_IS_REGISTERED = "is_registered";
    private static final String KEY_INDICATOR_STATES = "indicator_states";
    private static final String KEY_STA_DEMO_BONUS_STAGE = "sta_demo_bonus_stage";
    private static final String KEY_STA_DEMO_BONUS_START_TS = "sta_demo_bonus_start_ts";
    private static final String KEY_STA_BONUS_SUCCESSFUL_ORDERS = "sta_bonus_successful_orders";

    /**
     * No chart type saved; the chart falls back to its line chart for negative types.
     */
    private static final int NO_CHART_TYPE = -1;

    /**
     * The PIN is set up and kept by the account SDK, in its preference file named after the
     * package, where values are stored as JSON.
     */
    private static final String SDK_KEY_HAS_PIN = "has_pincode";

    /**
     * Volatile, so the double-checked getInstance never hands another thread a partly built
     * instance.
     */
    private static volatile AppPreferences sInstance;

    private final Context mContext;
    private final SharedPreferences mPreferences;
    private final ObjectMapper mMapper = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    private AppPreferences(Context context) {
        // The instance lives for the process, so it keeps the application context rather than an
        // activity's; the fallback covers contexts that return none.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mPreferences = mContext.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The first caller's context is used; contexts passed later are ignored.
     */
    public static AppPreferences getInstance(Context context) {
        if (sInstance == null) {
            synchronized (AppPreferences.class) {
                if (sInstance == null) {
                    sInstance = new AppPreferences(context);
                }
            }
        }
        return sInstance;
    }

    // == bet and account

    /**
     * The demo bet; 0 when none was saved.
     */
    public int getBet() {
        return mPreferences.getInt(KEY_BET, 0);
    }

    public void setBet(int bet) {
        mPreferences.edit().putInt(KEY_BET, bet).apply();
    }

    /**
     * The bet of a real account; 0 when none was saved for it.
     */
    public int getBet(long accountId) {
        // Each account's bet has its own key, e.g. account 42 is stored under "bet_42".
        return mPreferences.getInt(KEY_ACCOUNT_BET_PREFIX + accountId, 0);
    }

    public void setBet(long accountId, int bet) {
        mPreferences.edit().putInt(KEY_ACCOUNT_BET_PREFIX + accountId, bet).apply();
    }

    /**
     * The real account last traded on; 0 when none was chosen.
     */
    public long getAccountId() {
        return mPreferences.getLong(KEY_ACCOUNT_ID, 0);
    }

    public void setAccountId(long accountId) {
        mPreferences.edit().putLong(KEY_ACCOUNT_ID, accountId).apply();
    }

    // == chart, one click, triad

    public int getChartType() {
        return mPreferences.getInt(KEY_CHART_TYPE, NO_CHART_TYPE);
    }

    public void setChartType(int chartType) {
        mPreferences.edit().putInt(KEY_CHART_TYPE, chartType).apply();
    }

    public boolean getOneClick() {
        return mPreferences.getBoolean(KEY_ONE_CLICK, false);
    }

    public void putOneClick(boolean oneClick) {
        mPreferences.edit().putBoolean(KEY_ONE_CLICK, oneClick).apply();
    }

    /**
     * The saved triad resolved against the dictionary; null when none was saved or any of its
     * three ids is no longer in the dictionary.
     */
    public Triad getTriad(Dictionary dictionary) {
        // Only the option type key is checked, as putTriad writes all three keys in one edit.
        if (!mPreferences.contains(KEY_TRIAD_OPTION_TYPE)) {
            return null;
        }
        return dictionary.getTriad(
                mPreferences.getInt(KEY_TRIAD_OPTION_TYPE, 0),
                mPreferences.getInt(KEY_TRIAD_ASSET, 0),
                mPreferences.getInt(KEY_TRIAD_TIME_FRAME, 0));
    }

    /**
     * Keeps the three dictionary ids of the triad.
     */
    public void putTriad(Triad triad) {
        // The triad and its three parts must be non-null. The three ids are applied together,
        // never one without the others.
        mPreferences.edit()
                .putInt(KEY_TRIAD_OPTION_TYPE, triad.getOptionType().getId())
                .putInt(KEY_TRIAD_ASSET, triad.getAsset().getId())
                .putInt(KEY_TRIAD_TIME_FRAME, triad.getTimeFrame().getId())
                .apply();
    }

    // == currency of a new account

    /**
     * The currency name last chosen for a new account; null when none was.
     */
    public String getCurrency() {
        return mPreferences.getString(KEY_CURRENCY, null);
    }

    public void putCurrency(String currency) {
        mPreferences.edit().putString(KEY_CURRENCY, currency).apply();
    }

    // == promo codes

    /**
     * A copy of the saved codes; empty when there are none.
     */
    public HashSet<String> getPromoCodeList() {
        // The set SharedPreferences returns must not be modified, so callers get a copy they may
        // change.
        return new HashSet<>(mPreferences.getStringSet(KEY_PROMO_CODES, new HashSet<String>()));
    }

    public void putPromoCode(String code) {
        // Null and empty codes are not kept; a code already saved stays in the set once.
        if (code == null || code.isEmpty()) {
            return;
        }
        HashSet<String> codes = getPromoCodeList();
        codes.add(code);
        mPreferences.edit().putStringSet(KEY_PROMO_CODES, codes).apply();
    }

    public void removePromoCode(String code) {
        HashSet<String> codes = getPromoCodeList();
        // Nothing is written when the code was not saved.
        if (codes.remove(code)) {
            mPreferences.edit().putStringSet(KEY_PROMO_CODES, codes).apply();
        }
    }

    // == statistics

    /**
     * The push token to report with the install; null until one was saved.
     */
    public String getPushToken() {
        return mPreferences.getString(KEY_PUSH_TOKEN, null);
    }

    public void setIsRegistered(boolean isRegistered) {
        mPreferences.edit().putBoolean(KEY_IS_REGISTERED, isRegistered).apply();
    }

    // == indicators

    /**
     * The saved indicator settings by id, as a HashMap; null when none were saved or they cannot
     * be read back.
     */
    public Map<Integer, CommonIndicatorParams> getIndicatorStates() {
        // The whole map is kept as one JSON string.
        String json = mPreferences.getString(KEY_INDICATOR_STATES, null);
        if (json == null) {
            return null;
        }
        try {
            // The mapper ignores unknown fields, so settings saved with other fields still read
            // back.
            return mMapper.readValue(json, new TypeReference<HashMap<Integer, CommonIndicatorParams>>() {});
        } catch (IOException e) {
            Log.e(TAG, "Indicator states unreadable: " + e.getMessage());
            return null;
        }
    }

    public void saveIndicatorStates(HashMap<Integer, CommonIndicatorParams> states) {
        try {
            // On a failure the states saved before stay as they were.
            mPreferences.edit().putString(KEY_INDICATOR_STATES, mMapper.writeValueAsString(states)).apply();
        } catch (IOException e) {
            Log.e(TAG, "Indicator states not saved: " + e.getMessage());
        }
    }

    // == demo STA bonus

    /**
     * The stage reached; null when the promo has not started.
     */
    public Stage getStaDemoBonusStage() {
        String name = mPreferences.getString(KEY_STA_DEMO_BONUS_STAGE, null);
        if (name == null) {
            return null;
        }
        try {
            // A saved name that no Stage constant has reads back as null, like no stage.
            return Stage.valueOf(name);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * Takes the promo's stage enum; it is stored by name and read back as a Stage.
     */
    public void saveStaDemoBonusStage(Enum<?> stage) {
        // Only the name is kept, so an enum other than Stage, or a renamed constant, reads back as
        // null.
        mPreferences.edit().putString(KEY_STA_DEMO_BONUS_STAGE, stage.name()).apply();
    }

    /**
     * Server time, in seconds, the promo started at; 0 when it has not.
     */
    public int getStaDemoBonusStartTs() {
        return mPreferences.getInt(KEY_STA_DEMO_BONUS_START_TS, 0);
    }

    public void setStaDemoBonusStartTs(int ts) {
        mPreferences.edit().putInt(KEY_STA_DEMO_BONUS_START_TS, ts).apply();
    }

    /**
     * Ids of the won options counted so far; null when none were saved.
     */
    public Set<String> getStaBonusSuccessfulOrders() {
        Set<String> orders = mPreferences.getStringSet(KEY_STA_BONUS_SUCCESSFUL_ORDERS, null);
        // A copy, as the set SharedPreferences returns must not be modified.
        return orders == null ? null : new HashSet<>(orders);
    }

    public void saveStaBonusSuccessfulOrders(Set<String> orders) {
        // A copy is stored, so later changes to the caller's set are not saved.
        mPreferences.edit().putStringSet(KEY_STA_BONUS_SUCCESSFUL_ORDERS, new HashSet<>(orders)).apply();
    }

    // == PIN

    public boolean hasPin() {
        SharedPreferences sdkPreferences = mContext.getSharedPreferences(mContext.getPackageName(), Context.MODE_PRIVATE);
        // Values there are JSON text, so only the string "true" means a PIN; a missing key or any
        // other value gives false.
        return "true".equals(sdkPreferences.getString(SDK_KEY_HAS_PIN, null));
    }
}
