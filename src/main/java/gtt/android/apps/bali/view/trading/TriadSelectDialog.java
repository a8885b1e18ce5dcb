/*
 * Lets the user pick an option type, an asset and a time frame from three linked lists filtered by
 * the trade settings, then hands the chosen triad to the presenter. The argument bundle carries
 * the starting triad, the settings and the dictionary, and onCreate copies the three ids into
 * mOptionTypeId, mAssetId and mTimeFrameId, which every list builder and state updater reads and
 * may reset. The first onResume creates the presenter, builds the recyclers and asks for settings
 * and trade state; each settings update then rebuilds all three lists through updateItemsStates.
 * Each level depends on the one above it, and an id of 0 means nothing is selected, which keeps
 * submit disabled.
 */
package gtt.android.apps.bali.view.trading;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import gtt.android.apps.bali.R;
import gtt.android.apps.bali.model.dto.Asset;
import gtt.android.apps.bali.model.dto.CompressedSettings;
import gtt.android.apps.bali.model.dto.Dictionary;
import gtt.android.apps.bali.model.dto.OptionType;
import gtt.android.apps.bali.model.dto.TimeFrame;
import gtt.android.apps.bali.model.dto.TradeSettings;
import gtt.android.apps.bali.model.dto.TradeState;
import gtt.android.apps.bali.model.dto.Triad;
import gtt.android.apps.bali.presenter.TriadDialogPresenter;
import gtt.android.apps.bali.routing.Router;
import gtt.android.apps.bali.utils.ResourcesUtils;
import gtt.android.apps.bali.view.BaseDialogFragment;
import gtt.android.apps.bali.view.OnDialogDismissListener;
import gtt.android.apps.bali.view.widget.BaliTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

public class TriadSelectDialog extends BaseDialogFragment implements TriadDialogView {

    private static String TAG = "TriadSelectDialog";
    /**
     * Screen name passed to trackScreen on each resume.
     */
    private static String TRACKING_TAG = "Choose options";

    /**
     * Bundle keys written by newInstance and read back in onCreate.
     */
    private static final String TRIAD = "triad";
    private static final String TRADE_SETTINGS = "trade_settings";
    private static final String DICTIONARY = "dictionary";

    /**
     * Assigned by TriadSelectDialog_ViewBinding from the layout; initRecyclers dereferences them,
     * so binding must happen before the first onResume.
     */
    RecyclerView mRecyclerOptionType;
    RecyclerView mRecyclerAsset;
    RecyclerView mRecyclerTimeFrame;

    BaliTextView mSubmit;

    private TriadItemAdapter mOptionTypeAdapter;
    private TriadItemAdapter mAssetAdapter;
    private TriadItemAdapter mTimeFrameAdapter;

    private TriadDialogPresenter mPresenter;
    private TriadDialogViewModel mViewModel;

    private Dictionary mDictionary;
    private Triad mTriad;
    private TradeSettings mTradeSettings;
    private OnDialogDismissListener mOnDismissListener;

    /**
     * Current selection shared by all list builders and state updaters; 0 means no selection at
     * that level.
     */
    private int mOptionTypeId;
    private int mAssetId;
    private int mTimeFrameId;

    /**
     * The three values travel in the argument bundle as Serializable, so the fragment gets them
     * back from getArguments in onCreate instead of through constructor fields.
     */
    public static TriadSelectDialog newInstance(Triad triad, TradeSettings tradeSettings, Dictionary dictionary) {
        TriadSelectDialog triadSelectDialog = new TriadSelectDialog();

        Bundle args = new Bundle();
        args.putSerializable(TRIAD, triad);
        args.putSerializable(TRADE_SETTINGS, tradeSettings);
        args.putSerializable(DICTIONARY, dictionary);

        triadSelectDialog.setArguments(args);

        return triadSelectDialog;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_triad_select;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            mTriad = (Triad) args.getSerializable(TRIAD);
            mTradeSettings = (TradeSettings) args.getSerializable(TRADE_SETTINGS);
            mDictionary = (Dictionary) args.getSerializable(DICTIONARY);

            // Without an incoming triad the ids stay 0, so the asset and time frame lists start
            // empty and submit starts disabled.
            if (mTriad != null) {
                mOptionTypeId = mTriad.optionType.id;
                mAssetId = mTriad.asset.id;
                mTimeFrameId = mTriad.timeFrame.id;
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mOnDismissListener != null) mOnDismissListener.onDismiss();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Width is set here because the dialog's window exists by onStart; only the width is
        // widened to MATCH_PARENT.
        setupWidth();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The presenter, and with it the recyclers, is built only on the first resume; later
        // resumes only report the screen again.
        if (mPresenter == null) initPresenter();
        getBaliActivity().trackScreen(TRACKING_TAG, mPresenter.isDemo());
    }

    @Override
    public void onDestroy() {
        // Detaching before onDestroy stops the presenter from calling back into this view while it
        // is torn down.
        if (mPresenter != null) {
            mPresenter.detachView();
            mPresenter.onDestroy();
            mPresenter = null;
        }
        super.onDestroy();
    }

    private void initPresenter() {
        mPresenter = new TriadDialogPresenter(getContext());
        mPresenter.attachView(this);

        // Adapters must exist before the two requests, because onTradeSettingsChanged calls
        // updateItemsStates, which touches all three adapters.
        initRecyclers();

        mPresenter.tradingSettings();
        mPresenter.tradeState();
    }

    private void setupWidth() {
        // Copying the current attributes first means only the width changes when they are set
        // back.
        WindowManager.LayoutParams mParams = new WindowManager.LayoutParams();

        Dialog d = getDialog();
        // getDialog() returns null when the fragment is not shown as a dialog; the width step is
        // then skipped with a log entry.
        if (d == null) {
            Log.e(TAG, "getDialog() = null");
            return;
        }
        Window w = d.getWindow();
        mParams.copyFrom(w.getAttributes());
        mParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        w.setAttributes(mParams);
    }

    @Override
    public void showError(Throwable throwable) {

    }

    @Override
    public void setData(TriadDialogViewModel viewModel) {

    }

    @Override
    public void onTradeSettingsChanged(TradeSettings tradeSettings) {
        mTradeSettings = tradeSettings;
        updateItemsStates();
    }

    @Override
    public void onTradeStateChanged(TradeState tradeState) {
        // A trade_state of 0 closes the dialog without a selection.
        if (tradeState.trade_state == 0) dismiss();
    }

    /**
     * Builds the lists top-down so each builder sees ids already checked by the one above; a
     * builder can reset an id to 0 before setSelectedItemId runs. The listeners refer to adapters
     * created further down, which is fine because they fire only on later user selection.
     */
    private void initRecyclers() {
        Context context = getContext();

        mRecyclerOptionType.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerOptionType.setItemAnimator(new DefaultItemAnimator());
        mRecyclerOptionType.setItemViewCacheSize(0);

        mOptionTypeAdapter = new TriadItemAdapter(context, getOptionTypes(), new TriadItemAdapter.OnSelectedItemChangeListener() {
            @Override
            public void onSelectedItemChange(int itemId) {
                // Order matters: getAssets may reset mAssetId to 0, and getTimeFrames must see
                // that result, so assets are refilled before time frames.
                mOptionTypeId = itemId;
                mAssetAdapter.setElements(getAssets());
                mTimeFrameAdapter.setElements(getTimeFrames());
                updateItemsStates();
            }
        });
        mOptionTypeAdapter.setSelectedItemId(mOptionTypeId);

        mRecyclerOptionType.setAdapter(mOptionTypeAdapter);

        mRecyclerAsset.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerAsset.setItemAnimator(new DefaultItemAnimator());
        mRecyclerAsset.setItemViewCacheSize(0);

        mAssetAdapter = new TriadItemAdapter(context, getAssets(), new TriadItemAdapter.OnSelectedItemChangeListener() {
            @Override
            public void onSelectedItemChange(int itemId) {
                // Only the time frames depend on the asset, so only that list is refilled before
                // the full state pass.
                mAssetId = itemId;
                mTimeFrameAdapter.setElements(getTimeFrames());
                updateItemsStates();
            }
        });
        mAssetAdapter.setSelectedItemId(mAssetId);

        mRecyclerAsset.setAdapter(mAssetAdapter);

        mRecyclerTimeFrame.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerTimeFrame.setItemAnimator(new DefaultItemAnimator());
        mRecyclerTimeFrame.setItemViewCacheSize(0);

        mTimeFrameAdapter = new TriadItemAdapter(context, getTimeFrames(), new TriadItemAdapter.OnSelectedItemChangeListener() {
            @Override
            public void onSelectedItemChange(int itemId) {
                mTimeFrameId = itemId;
                updateItemsStates();
            }
        });
        mTimeFrameAdapter.setSelectedItemId(mTimeFrameId);
        mRecyclerTimeFrame.setAdapter(mTimeFrameAdapter);
    }

    /**
     * Items come from the settings' top-level keys in ascending id order, labelled by resource
     * lookup of the option type's name with the "base_option_type" prefix. Null settings give an
     * empty list and clear the selection.
     */
    private List<TriadListItem> getOptionTypes() {
        List<TriadListItem> optionTypeItems = new ArrayList<>();
        CompressedSettings compressedSettings = mTradeSettings.getSettings();

        if (compressedSettings == null) {
            mOptionTypeId = 0;
            return optionTypeItems;
        }

        Set<Integer> optionTypesSorted = new TreeSet<>(compressedSettings.keySet());
        for (Integer id : optionTypesSorted) {
            OptionType optionType = mDictionary.getOptionTypeById(id);
            optionTypeItems
                    .add(new TriadListItem(optionType.id,
                            ResourcesUtils.getStringByKey(getContext(), optionType.name, "base_option_type"),
                            true));
        }

        // A selection missing from the keys is dropped: with keys {1, 2} and mOptionTypeId 5, the
        // id becomes 0, so getAssets then returns nothing.
        if (!compressedSettings.keySet().contains(mOptionTypeId)) mOptionTypeId = 0;
        return optionTypeItems;
    }

    /**
     * Lists the current option type's assets in ascending id order. It dereferences the settings
     * entry for mOptionTypeId, so it relies on getOptionTypes having already reset an unknown id
     * to 0.
     */
    private List<TriadListItem> getAssets() {
        List<TriadListItem> assetItems = new ArrayList<>();
        CompressedSettings compressedSettings = mTradeSettings.getSettings();

        if (compressedSettings == null || mOptionTypeId == 0) {
            mAssetId = 0;
            return assetItems;
        }

        Set<Integer> sortedAssets = new TreeSet<>(compressedSettings.get(mOptionTypeId).keySet());

        for (Integer assetId : sortedAssets) {
            Asset asset = mDictionary.getAssetById(assetId);
            assetItems
                    .add(new TriadListItem(asset.id,
                            asset.name,
                            true));
        }

        if (!compressedSettings.get(mOptionTypeId).keySet().contains(mAssetId)) mAssetId = 0;
        return assetItems;
    }

    /**
     * Lists the current asset's time frames; a time frame whose price array is empty is still
     * listed but marked inactive and cannot stay selected.
     */
    private List<TriadListItem> getTimeFrames() {
        List<TriadListItem> timeFrameItems = new ArrayList<>();
        CompressedSettings compressedSettings = mTradeSettings.getSettings();

        if (compressedSettings == null || mAssetId == 0) {
            mTimeFrameId = 0;
            return timeFrameItems;
        }

        // Keyed by period so the time frames come out ordered by duration
        Map<Integer, TriadListItem> timeFramesMap = new TreeMap<>();

        for (Integer timeFrameId : compressedSettings.get(mOptionTypeId).get(mAssetId).keySet()) {
            TimeFrame timeFrame = mDictionary.getTimeFrameById(timeFrameId);

            boolean isTimeFrameActive = true;
            int[] prices = compressedSettings.get(mOptionTypeId).get(mAssetId).get(timeFrameId);
            if (prices.length == 0) {
                isTimeFrameActive = false;
                if (mTimeFrameId == timeFrameId) mTimeFrameId = 0;
            }

            // Keyed by period, so periods 300 and 60 come out as 60 then 300 whatever their ids;
            // two time frames with the same period leave only the last one put.
            timeFramesMap.put(timeFrame.period, new TriadListItem(
                    timeFrame.id,
                    ResourcesUtils.getStringByKey(getContext(), timeFrame.name, "base_timeframe"),
                    isTimeFrameActive));
        }

        Set<Integer> sortedTimeFrames = timeFramesMap.keySet();

        for (Integer timeFrames : sortedTimeFrames) {
            timeFrameItems.add(timeFramesMap.get(timeFrames));
        }

        // Also drops a selected id that does not belong to this asset at all.
        if (!compressedSettings.get(mOptionTypeId).get(mAssetId).keySet()
                .contains(mTimeFrameId)) {
            mTimeFrameId = 0;
        }

        return timeFrameItems;
    }

    /**
     * Rebuilds all three lists top-down, each possibly resetting the ids below it, then recomputes
     * active flags and selections, refreshes the views and re-checks submit. Example: if the
     * selected option type disappears from the settings, its id becomes 0, the asset and time
     * frame lists come back empty, their ids become 0 and submit is disabled.
     */
    private void updateItemsStates() {
        CompressedSettings compressedSettings = mTradeSettings.getSettings();

        mOptionTypeAdapter.setElements(getOptionTypes());
        List<TriadListItem> assets = getAssets();
        mAssetAdapter.setElements(assets);
        mTimeFrameAdapter.setElements(getTimeFrames());

        if (compressedSettings != null) {
            updateOptionTypesStates(compressedSettings);
            updateAssetsStates(compressedSettings);
            updateTimeFramesStates(compressedSettings);

            // Runs after updateAssetsStates has set the flags; it reorders the list handed to
            // mAssetAdapter with active assets first, and because Collections.sort is stable,
            // ascending id order is kept within each group.
            Collections.sort(assets, new Comparator<TriadListItem>() {
                @Override
                public int compare(TriadListItem first, TriadListItem second) {
                    if (first.isActive == second.isActive) return 0;
                    return (first.isActive) ? -1 : 1;
                }
            });
        }

        // All three adapters are notified because any level's items or flags may have changed.
        notifyDataSetsChanged();
        checkSubmit();
    }

    /**
     * An option type is active only when it has at least one asset. mOptionTypeId follows the
     * adapter's selected item only if that item is active; otherwise it keeps its earlier value.
     */
    private void updateOptionTypesStates(CompressedSettings compressedSettings) {
        List<TriadListItem> optionTypes = mOptionTypeAdapter.getElements();

        if (optionTypes.size() == 0) {
            mOptionTypeAdapter.setSelectedItemId(0);
            mOptionTypeId = 0;
            return;
        }

        int selectedId = mOptionTypeAdapter.getSelectedItem();
        for (TriadListItem optionType : optionTypes) {
            optionType.isActive = compressedSettings.containsKey(optionType.id)
                    && compressedSettings.get(optionType.id).size() > 0;

            if (optionType.id == selectedId && optionType.isActive) {
                mOptionTypeId = optionType.id;
            }
        }
    }

    /**
     * An asset is active only when it has at least one time frame. An empty list returns early,
     * which also covers mOptionTypeId 0, so the lookup below only runs for an option type that
     * getAssets has already checked.
     */
    private void updateAssetsStates(CompressedSettings compressedSettings) {
        List<TriadListItem> assets = mAssetAdapter.getElements();

        if (assets.size() == 0) {
            mAssetAdapter.setSelectedItemId(0);
            mAssetId = 0;
            return;
        }

        int selectedId = mAssetAdapter.getSelectedItem();
        for (TriadListItem asset : assets) {
            asset.isActive = compressedSettings.get(mOptionTypeId).containsKey(asset.id)
                    && compressedSettings.get(mOptionTypeId).get(asset.id).size() > 0;

            if (asset.id == selectedId && asset.isActive) {
                mAssetId = asset.id;
            }
        }
    }

    /**
     * Unlike the two methods above, this one clears mTimeFrameId first, so it ends non-zero only
     * when the adapter's selected time frame has a non-empty price array.
     */
    private void updateTimeFramesStates(CompressedSettings compressedSettings) {
        List<TriadListItem> elements = mTimeFrameAdapter.getElements();

        if (elements.size() == 0) {
            mTimeFrameAdapter.setSelectedItemId(0);
            mTimeFrameId = 0;
            return;
        }

        int selectedId = mTimeFrameAdapter.getSelectedItem();
        mTimeFrameId = 0;

        for (TriadListItem element : mTimeFrameAdapter.getElements()) {
            int[] prices = compressedSettings.get(mOptionTypeId).get(mAssetId).get(element.id);
            // A null array covers element ids that have no entry under the current asset.
            element.isActive = prices != null && prices.length != 0;

            if (element.id == selectedId && element.isActive) {
                mTimeFrameId = element.id;
            }
        }
    }

    private void notifyDataSetsChanged() {
        mOptionTypeAdapter.notifyDataSetChanged();
        mAssetAdapter.notifyDataSetChanged();
        mTimeFrameAdapter.notifyDataSetChanged();
    }

    private void checkSubmit() {
        // Submit is enabled only when all three levels have a non-zero id.
        if (mOptionTypeId != 0 && mAssetId != 0 && mTimeFrameId != 0) {
            setSubmitEnabled(true);
        } else {
            setSubmitEnabled(false);
        }
    }

    private void setSubmitEnabled(boolean enabled) {
        mSubmit.setViewEnabled(enabled);
    }

    public void submit(View view) {
        // A new triad is set and the app routes to trading when there is no incoming triad or at
        // least one id differs from it. An unchanged choice just closes the dialog.
        if (mTriad == null || (mTriad.optionType.id != mOptionTypeId || mTriad.asset.id != mAssetId || mTriad.timeFrame.id != mTimeFrameId)) {
            // The triad is looked up in the dictionary by the three ids, reported as an event with
            // the demo flag, stored through the presenter, and then the activity routes to trading
            // before the dialog closes.
            Triad newTriad = mDictionary.getTriad(mOptionTypeId, mAssetId, mTimeFrameId);
            getBaliActivity().trackEvent(mPresenter.isDemo(), "Triad is chosen", newTriad.getAsString());
            mPresenter.setTriad(newTriad);
            getBaliActivity().dispatch(Router.Route.TRADING, true);
            dismiss();
        } else {
            dismiss();
        }
    }

    public void cancel(View view) {
        dismiss();
    }

    /**
     * The listener is called from onDismiss after the framework's own handling; a new call
     * replaces the earlier listener and null clears it.
     */
    public void setOnDialogDismissListener(OnDialogDismissListener onDismissListener) {
        mOnDismissListener = onDismissListener;
    }

}
