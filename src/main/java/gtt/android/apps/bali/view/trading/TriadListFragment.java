/*
 * Lets the user pick a triad of option type, asset and time frame from three lists, each filled
 * from the Dictionary in the fragment arguments. The CompressedSettings act as a nested lookup:
 * option type id, then asset id, then time frame id. They decide which items are active. Assets
 * depend on the chosen option type, and time frames depend on both. Each adapter's listener stores
 * the new id, recomputes every flag, then reports all three ids to the OnTriadChangeListener.
 * Settings may arrive before or after the lists are built in onViewCreated.
 */
package gtt.android.apps.bali.view.trading;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import gtt.android.apps.bali.R;
import gtt.android.apps.bali.model.dto.Asset;
import gtt.android.apps.bali.model.dto.CompressedSettings;
import gtt.android.apps.bali.model.dto.Dictionary;
import gtt.android.apps.bali.model.dto.OptionType;
import gtt.android.apps.bali.model.dto.TimeFrame;
import gtt.android.apps.bali.model.dto.Triad;
import gtt.android.apps.bali.utils.ResourcesUtils;
import gtt.android.apps.bali.view.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class TriadListFragment extends BaseFragment implements OnCompressedSettingsChangedListener {
    /**
     * Bundle keys under which the caller stores the Triad, CompressedSettings and Dictionary read
     * in onCreate.
     */
    private static final String TRIAD = "triad";
    private static final String SETTINGS = "settings";
    private static String DICTIONARY = "dictionary";
    private static String TAG = "TriadListFragment";

    private Dictionary mDictionary;
    private Triad mTriad;

    /**
     * Current selection per list, where 0 means nothing is chosen. The update passes compare these
     * values against 0.
     */
    private int mSelectedOptionTypeId;
    private int mSelectedAssetId;
    private int mSelectedTimeFrameId;

    private OnTriadChangeListener mOnTriadChangeListener;
    private CompressedSettings mSettings;

    /**
     * Assigned by TriadListFragment_ViewBinding; they must be set before initRecyclers runs.
     */
    RecyclerView mRecyclerOptionType;

    RecyclerView mRecyclerAsset;

    RecyclerView mRecyclerTimeFrame;

    private TriadItemAdapter mOptionTypeAdapter;
    private TriadItemAdapter mAssetAdapter;
    private TriadItemAdapter mTimeFrameAdapter;

    public static TriadListFragment newInstance(Bundle bundle) {
        TriadListFragment fragment = new TriadListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setOnTriadChangeListener(OnTriadChangeListener onTriadChangeListener) {
        mOnTriadChangeListener = onTriadChangeListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();

        // With no arguments, the dictionary, triad and settings stay null and all three selections
        // stay 0.
        if (arguments == null) {
            Log.e(TAG, "Arguments is null");
            return;
        }

        mDictionary = (Dictionary) arguments.getSerializable(DICTIONARY);
        mTriad = (Triad) arguments.getSerializable(TRIAD);
        mSettings = (CompressedSettings) arguments.getSerializable(SETTINGS);

        // Without a triad, all selections stay 0, so at first only option types can become active.
        if (mTriad != null) {
            mSelectedOptionTypeId = mTriad.getOptionType().id;
            mSelectedAssetId = mTriad.getAsset().id;
            mSelectedTimeFrameId = mTriad.getTimeFrame().id;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_triad;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initRecyclers();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mOnTriadChangeListener = null;
    }

    private List<TriadListItem> getOptionTypes() {
        List<TriadListItem> elements = new ArrayList<>();

        for (OptionType optionType : mDictionary.optionTypes) {
            // Option type names go through ResourcesUtils.getStringByKey, while asset names are
            // shown unchanged.
            elements.add(new TriadListItem(optionType.id, ResourcesUtils.getStringByKey(getContext(), optionType.name), true));
        }

        return elements;
    }

    private List<TriadListItem> getAssets() {
        List<TriadListItem> elements = new ArrayList<>();

        for (Asset asset : mDictionary.assets) {
            elements.add(new TriadListItem(asset.id, asset.name, true));
        }

        return elements;
    }

    private List<TriadListItem> getTimeFrames() {
        List<TriadListItem> elements = new ArrayList<>();

        for (TimeFrame timeFrame : mDictionary.timeFrames) {
            elements.add(new TriadListItem(timeFrame.id, ResourcesUtils.getStringByKey(getContext(), timeFrame.name, "base_timeframe"),  true));
        }

        return elements;
    }

    private void initRecyclers() {

        final Context context = getContext();

        mRecyclerOptionType.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerOptionType.setItemAnimator(new DefaultItemAnimator());
        // A cache size of 0 makes rows that scroll back in rebind from the current items instead
        // of coming back from the cache unchanged.
        mRecyclerOptionType.setItemViewCacheSize(0);

        // The listener stores the id first because updateItemsStates reads the selection fields.
        // It reports the triad last, after flags and any resets are done.
        mOptionTypeAdapter = new TriadItemAdapter(context, getOptionTypes(), new TriadItemAdapter.OnSelectedItemChangeListener(){
            @Override
            public void onSelectedItemChange(int id) {
                mSelectedOptionTypeId = id;
                updateItemsStates();
                notifyTriadChanged();
            }
        });
        // The starting selection goes to the adapter without calling its listener, so building the
        // lists reports no change.
        mOptionTypeAdapter.setSelectedItemId(mSelectedOptionTypeId);
        mRecyclerOptionType.setAdapter(mOptionTypeAdapter);

        mRecyclerAsset.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerAsset.setItemAnimator(new DefaultItemAnimator());
        mRecyclerAsset.setItemViewCacheSize(0);

        mAssetAdapter = new TriadItemAdapter(context, getAssets(), new TriadItemAdapter.OnSelectedItemChangeListener(){
            @Override
            public void onSelectedItemChange(int id) {
                mSelectedAssetId = id;
                updateItemsStates();
                notifyTriadChanged();
            }
        });
        mAssetAdapter.setSelectedItemId(mSelectedAssetId);
        mRecyclerAsset.setAdapter(mAssetAdapter);

        mRecyclerTimeFrame.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerTimeFrame.setItemAnimator(new DefaultItemAnimator());
        mRecyclerTimeFrame.setItemViewCacheSize(0);

        mTimeFrameAdapter = new TriadItemAdapter(context, getTimeFrames(), new TriadItemAdapter.OnSelectedItemChangeListener(){
            @Override
            public void onSelectedItemChange(int id) {
                mSelectedTimeFrameId = id;
                updateItemsStates();
                notifyTriadChanged();
            }
        });
        mTimeFrameAdapter.setSelectedItemId(mSelectedTimeFrameId);
        mRecyclerTimeFrame.setAdapter(mTimeFrameAdapter);

        // Every item was created active, so this first pass sets the real flags.
        updateItemsStates();
    }

    private void notifyTriadChanged() {
        // Any list with no selection is reported as 0.
        mOnTriadChangeListener.onTriadChange(mSelectedOptionTypeId, mSelectedAssetId, mSelectedTimeFrameId);
    }

    @Override
    public void onCompressedSettingsChanged(CompressedSettings settings) {
        // New settings refresh the lists at once when the adapters already exist.
        mSettings = settings;
        // mOptionTypeAdapter is null until initRecyclers runs. Settings that arrive earlier are
        // only stored, and they are applied when the lists are built.
        if (mOptionTypeAdapter != null) {
            updateItemsStates();
        }
    }

    private void updateItemsStates() {
        // Without settings, nothing can be chosen, so every item is disabled. The stored
        // selections are kept.
        if (mSettings == null) {
            disableAllItems();
        } else {

            // Order matters. The option type pass may reset mSelectedOptionTypeId, which the asset
            // pass reads, and the asset pass may reset mSelectedAssetId, which the time frame pass
            // reads. A reset also calls the adapter's listener, which reruns this whole update and
            // reports the triad before the outer loop continues. For example, if option type 3 is
            // selected and missing from new settings, it resets to 0, the nested run disables all
            // assets and time frames, and then 0 is reported with the old asset and time frame
            // ids.
            updateOptionTypesStates();
            updateAssetsStates();
            updateTimeFramesStates();

            notifyDataSetsChanged();
        }
    }

    private void updateOptionTypesStates() {
        for (TriadListItem item : mOptionTypeAdapter.getElements()) {
            // Option type ids are the top-level keys of the settings.
            if (mSettings.containsKey(item.id)){
                item.isActive = true;
            } else {
                item.isActive = false;
                if (mSelectedOptionTypeId == item.id) {
                    mOptionTypeAdapter.resetSelectedItem();
                }
            }
        }
    }

    private void updateAssetsStates() {
        // With no option type chosen, every asset is disabled without reading the settings.
        // mSelectedAssetId is left as it was.
        if (mSelectedOptionTypeId == 0) {
            disableItems(mAssetAdapter.getElements());
        } else {
            for (TriadListItem item : mAssetAdapter.getElements()) {
                // An asset is active when its id is a key under the chosen option type.
                if (mSettings.get(mSelectedOptionTypeId).containsKey(item.id)){
                    item.isActive = true;
                } else {
                    item.isActive = false;
                    if (mSelectedAssetId == item.id) {
                        mAssetAdapter.resetSelectedItem();
                    }
                }
            }
        }
    }

    private void updateTimeFramesStates() {
        if (mSelectedOptionTypeId == 0 || mSelectedAssetId == 0) {
            disableItems(mTimeFrameAdapter.getElements());
        } else {
            for (TriadListItem item : mTimeFrameAdapter.getElements()) {
                // Reads two levels down. For example, if option 1 holds asset 5, which holds time
                // frames 2 and 4, then with 1 and 5 selected those two are active, and a selected
                // time frame 3 is reset to 0.
                if (mSettings.get(mSelectedOptionTypeId).get(mSelectedAssetId).containsKey(item.id)){
                    item.isActive = true;
                } else {
                    item.isActive = false;
                    if (mSelectedTimeFrameId == item.id) {
                        mTimeFrameAdapter.resetSelectedItem();
                    }
                }
            }
        }
    }

    /**
     * Redraws the lists itself because updateItemsStates skips notifyDataSetsChanged in its
     * no-settings branch.
     */
    private void disableAllItems(){
        disableItems(mOptionTypeAdapter.getElements());
        disableItems(mAssetAdapter.getElements());
        disableItems(mTimeFrameAdapter.getElements());

        mOptionTypeAdapter.notifyDataSetChanged();
        mAssetAdapter.notifyDataSetChanged();
        mTimeFrameAdapter.notifyDataSetChanged();
    }

    /**
     * Only changes flags; callers are responsible for the redraw.
     */
    private void disableItems(List<TriadListItem> items) {
        for (TriadListItem item : items) {
            item.isActive = false;
        }
    }

    private void notifyDataSetsChanged(){
        mOptionTypeAdapter.notifyDataSetChanged();
        mAssetAdapter.notifyDataSetChanged();
        mTimeFrameAdapter.notifyDataSetChanged();
    }
}
