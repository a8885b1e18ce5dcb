/*
 * Shows the user's options as a list and keeps each row current from presenter callbacks. On the
 * first resume it builds an OptionsPresenter, attaches itself and sets up a RecyclerView whose
 * adapter shares mOptionItems, so list changes appear after a notify. setData fills the list and
 * requests history for each option. When a history arrives, rate updates start for that option's
 * asset. Rates, timestamps and start or end events then change the same list in place, and manual
 * options get no rate or time updates.
 */
package gtt.android.apps.bali.view.options;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import gtt.android.apps.bali.BaliApplication;
import gtt.android.apps.bali.R;
import gtt.android.apps.bali.model.dto.Bar;
import gtt.android.apps.bali.model.dto.Dictionary;
import gtt.android.apps.bali.model.dto.Option;
import gtt.android.apps.bali.model.dto.Rate;
import gtt.android.apps.bali.model.request.OptionHistoryReq;
import gtt.android.apps.bali.presenter.OptionsPresenter;
import gtt.android.apps.bali.view.BaseFragment;
import gtt.android.apps.bali.view.widget.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class OptionsFragment extends BaseFragment implements OptionsView {
    private static final String TAG = OptionsFragment.class.getSimpleName();
    private static final String TRACKING_TAG = "Open options";

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    private OptionsViewModel mViewModel;
    private OptionsPresenter mPresenter;
    private OptionsAdapter mAdapter;

    /**
     * Shared by reference with the adapter; the newest rows sit at index 0.
     */
    private List<OptionItem> mOptionItems = new ArrayList<>();

    public static OptionsFragment newInstance() {
        return new OptionsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fg_options;
    }

    @Override
    public void onResume(){
        super.onResume();

        // The presenter is built only on the first resume; later resumes keep the same one.
        if (mPresenter == null){
            initPresenter();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mViewModel = null;

        // Without a resume there is no presenter to detach.
        if (mPresenter == null) {
            return;
        }
        mPresenter.detachView();
        mPresenter.onDestroy();
    }

    private void initPresenter() {
        mPresenter = new OptionsPresenter(BaliApplication.get(getContext()).getBaliClient());
        // The view is attached and the adapter created before loadData, because the data callbacks
        // use both.
        mPresenter.attachView(this);
        setupRecyclerView();
        mPresenter.loadData();
        mPresenter.timer();
    }

    private void setupRecyclerView() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.addItemDecoration(
                new DividerItemDecoration(ContextCompat.getDrawable(getActivity(), R.drawable.divider), true, true));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // Zero keeps no off-screen rows cached, so a row scrolled back into view is rebound from
        // its current item.
        mRecyclerView.setItemViewCacheSize(0);
        mAdapter = new OptionsAdapter(getContext(), mOptionItems);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void showError(Throwable e) {
    }

    @Override
    public void onOptionChange(Option option) {
        // A started option is added or refreshed; any other state removes its row.
        if (option.state_id == Option.State.STARTED.getValue()) {
            Dictionary dictionary = mViewModel.dictionary;

            for (int i = 0; i < mOptionItems.size(); i++) {
                OptionItem item = mOptionItems.get(i);
                if (item.option.id == option.id) {
                    // option already listed: refresh it in place
                    item.option = option;
                    mAdapter.notifyDataSetChanged();
                    return;
                }
            }

            // An option not yet listed is resolved through the view model's dictionary, starts
            // without history and goes to the top, and its asset's rates are requested right away.
            final OptionItem newOptionItem = new OptionItem(
                    option,
                    dictionary.getOptionTypeById(option.type_id),
                    dictionary.getAssetById(option.asset_id),
                    dictionary.getTimeFrameById(option.time_frame_id));
            newOptionItem.setHistory(null);
            mOptionItems.add(0, newOptionItem);
            mPresenter.rates(option.asset_id);
        } else {
            // Only the first row with a matching id is removed; an unknown id leaves the list
            // unchanged.
            for (int i = 0; i < mOptionItems.size(); i++) {
                if (option.id == mOptionItems.get(i).option.id) {
                    mOptionItems.remove(i);
                    break;
                }
            }
        }
        // The adapter is notified also when the list is now empty, so the row of the last removed
        // option is cleared from the screen.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Applies the rate to every non-manual row on that asset: two rows on asset 5, one of them
     * manual, give one update. If no row takes the rate, the presenter stops that asset's rates
     * and the adapter is not notified.
     */
    @Override
    public synchronized void onNewRate(int asset_id, Rate rate) {
        boolean applied = false;
        for (int i = 0; i < mOptionItems.size(); i++) {
            OptionItem item = mOptionItems.get(i);
            if ((item.asset.id == asset_id) && !item.option.isManually()) {
                item.onNewRate(rate);
                applied = true;
            }
        }
        if (!applied){
            mPresenter.ratesUnsubscribe(asset_id);
            return;
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Stores the bars on the first row with that option id and starts rates for its asset unless
     * the option is manual; an unknown id changes nothing.
     */
    @Override
    public void setOptionHistory(long optionId, List<Bar> bars) {
        for (OptionItem item : mOptionItems) {
            if (item.option.id != optionId) {
                continue;
            }
            item.setHistory(bars);
            if (!item.option.isManually()){
                mPresenter.rates(item.asset.id);
            }
            mAdapter.notifyDataSetChanged();
            break;
        }
    }

    @Override
    public void setTime(long timestamp) {
        // With no rows, the tick is dropped without notifying the adapter.
        if (mOptionItems.size() == 0){
            return;
        }
        for (OptionItem item : mOptionItems) {
            if (!item.option.isManually()){
                item.onNewTs(timestamp);
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * The list is rebuilt before the presenter's optionChange call and before history is
     * requested, and the list is shown only once filled.
     */
    @Override
    public void setData(OptionsViewModel data) {
        mViewModel = data;
        setupOptionItems(mViewModel.dictionary, mViewModel.options.data);
        mPresenter.optionChange();
        mAdapter.notifyDataSetChanged();
        requestOptionHistory();
        mRecyclerView.setVisibility(View.VISIBLE);
    }

    private void setupOptionItems(Dictionary dictionary, List<Option> rawData) {
        mOptionItems.clear();
        OptionItem item;
        for (Option option : rawData) {
            item = new OptionItem(
                    option,
                    dictionary.getOptionTypeById(option.type_id),
                    dictionary.getAssetById(option.asset_id),
                    dictionary.getTimeFrameById(option.time_frame_id));
            // Inserting at 0 reverses the raw order, so options A, B, C become rows C, B, A.
            mOptionItems.add(0, item);
        }
    }

    private void requestOptionHistory() {
        for (OptionItem item : mOptionItems) {
            // One history request per row, sized by the bar size of that row's time frame.
            mPresenter.getOptionHistory(new OptionHistoryReq(item.option.id, item.timeFrame.bar_size));
        }
    }
}
