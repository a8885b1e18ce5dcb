/*
 * Shows the user's history as a paged list. On first resume it creates a HistoryPresenter, shows a
 * progress bar and asks for the first LIMIT rows. The presenter answers through setData with the
 * report and the Dictionary; setData turns each History into a HistoryItem and installs Paginate.
 * Paginate's onLoadMore asks for further pages, using the current row count as the offset, and
 * these arrive in setReport, which appends them to the same list the adapter holds. setReport and
 * the paging callbacks read mViewModel, so setData must run before them.
 */
package gtt.android.apps.bali.view.history;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.BindView;

import com.paginate.Paginate;

import gtt.android.apps.bali.BaliApplication;
import gtt.android.apps.bali.R;
import gtt.android.apps.bali.analytics.TrackingTags;
import gtt.android.apps.bali.model.dto.Dictionary;
import gtt.android.apps.bali.model.dto.History;
import gtt.android.apps.bali.model.dto.Report;
import gtt.android.apps.bali.model.request.ReportReq;
import gtt.android.apps.bali.presenter.HistoryPresenter;
import gtt.android.apps.bali.view.BaseFragment;
import gtt.android.apps.bali.view.widget.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class HistoryFragment extends BaseFragment implements HistoryView {
    private static final String TAG = "HistoryFragment";
    /**
     * Page size for the first load and for every later page request.
     */
    private static final int LIMIT = 20;

    @BindView(R.id.recycler_view) RecyclerView mRecyclerView;
    @BindView(R.id.progress)   ProgressBar mProgressBar;

    private HistoryPresenter mPresenter;
    private HistoryViewModel mViewModel;
    private HistoryAdapter mAdapter;

    /**
     * The one list shared with HistoryAdapter. Rows are only appended, and its size doubles as the
     * offset for the next page.
     */
    private List<HistoryItem> mHistoryItems = new ArrayList<>();

    /**
     * True from a page request until setReport. Paginate reads it through isLoading so it does not
     * ask for another page while one is pending.
     */
    private boolean mIsLoadingMore = false;

    public static HistoryFragment newInstance() {
        return new HistoryFragment();
    }

    public HistoryFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fg_history;
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The presenter and adapter are set up once per fragment instance; later resumes only
        // track the screen.
        if (mPresenter == null) {
            initPresenter();
        }
        getBaliActivity().trackScreen(TrackingTags.HISTORY, mPresenter.isDemo());
    }

    @Override
    public void onDestroy() {
        // The presenter is detached from this view before it is destroyed, so it does not call
        // back into this fragment.
        mViewModel = null;
        if (mPresenter != null) {
            mPresenter.detachView();
            mPresenter.onDestroy();
            mPresenter = null;
        }
        super.onDestroy();
    }

    private void initPresenter() {
        mPresenter = new HistoryPresenter(BaliApplication.get(getContext()).getBaliClient());
        mPresenter.attachView(this);

        // The list stays hidden behind the progress bar until setData arrives.
        mProgressBar.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.GONE);

        // Requests the first page of LIMIT rows; the reply comes back through setData.
        mPresenter.loadData(LIMIT);

        getBaliActivity().setTitle(getString(R.string.history_title));
        getBaliActivity().setBottomSheetVisibility(View.GONE);
        setupRecyclerView();
    }

    private void setupRecyclerView() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        Drawable dividerDrawable = ContextCompat.getDrawable(getActivity(), R.drawable.divider);
        RecyclerView.ItemDecoration dividerItemDecoration = new DividerItemDecoration(dividerDrawable, true, true);
        mRecyclerView.addItemDecoration(dividerItemDecoration);

        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // With no cache of off-screen views, rows that scroll back in always go through
        // onBindViewHolder again.
        mRecyclerView.setItemViewCacheSize(0);

        // Passes mHistoryItems itself, so later appends only need notifyDataSetChanged.
        mAdapter = new HistoryAdapter(getContext(), mHistoryItems);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void setData(HistoryViewModel viewModel) {
        mProgressBar.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.VISIBLE);

        mViewModel = viewModel;
        // The dictionary reaches the adapter before notifyDataSetChanged below rebinds the rows,
        // so operation titles can be named.
        mAdapter.setDictionary(mViewModel.dictionary);

        addOperationItems(mViewModel.dictionary, mViewModel.report.data);
        // Paginate watches scrolling, calls the callbacks below and adds a loading row at the end
        // of the list.
        Paginate.with(mRecyclerView, getPaginateCallbacks())
                .addLoadingListItem(true)
                .build();

        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void showError(Throwable throwable) {
        Log.e(TAG, String.valueOf(throwable.getMessage()));
    }

    /**
     * Rows without an option get null lookups. For rows with an option, a lookup that finds
     * nothing leaves null too, and the adapter then shows only that row's payout and date.
     */
    private void addOperationItems(Dictionary dictionary, List<History> ops) {
        for (History history : ops) {
            if (history.option == null) {
                mHistoryItems.add(new HistoryItem(history, null, null, null));
            } else {
                mHistoryItems.add(new HistoryItem(
                        history,
                        dictionary.getOptionTypeById(history.option.type_id),
                        dictionary.getAssetById(history.option.asset_id),
                        dictionary.getTimeFrameById(history.option.time_frame_id)
                ));
            }
        }
    }

    @Override
    public void setReport(Report report) {
        // Later pages are resolved against the dictionary from the first load.
        addOperationItems(mViewModel.dictionary, report.data);
        mAdapter.notifyDataSetChanged();

        // Cleared only after the rows are added, so the next check by Paginate sees the new size.
        mIsLoadingMore = false;
    }

    private Paginate.Callbacks getPaginateCallbacks() {
        return new Paginate.Callbacks() {
            @Override
            public void onLoadMore() {
                // The offset is the number of rows already held. For example, after two pages of
                // 20 the next request asks for 20 rows starting at 40.
                ReportReq req = new ReportReq(LIMIT, mHistoryItems.size());
                mPresenter.getReport(req);
                mIsLoadingMore = true;
            }

            @Override
            public boolean isLoading() {
                return mIsLoadingMore;
            }

            @Override
            public boolean hasLoadedAllItems() {
                // Compares the total from the first report with the rows held. With total 45 and
                // LIMIT 20, the loads give 20, then 40, then 45 rows, and paging stops at 45.
                return mViewModel.report.total <= mHistoryItems.size();
            }
        };
    }
}
