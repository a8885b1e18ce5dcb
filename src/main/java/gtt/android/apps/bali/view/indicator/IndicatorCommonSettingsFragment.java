/*
 * Fragment inside IndicatorActivity that lists indicator types and the indicators currently added.
 * onCreateView binds the views, wires the close button and creates a presenter over the shared
 * indicator interactor. It then builds two horizontal lists: a fixed list of four types and a list
 * backed by the indicators field, which the presenter also receives. The presenter calls back
 * through IndicatorCommonSettingsView to refresh the list, toggle the types and forward navigation
 * to the host activity. Indicator states are saved when the fragment is destroyed and when the
 * user closes the screen.
 */
package gtt.android.apps.bali.view.indicator;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.ButterKnife;

import gtt.android.apps.bali.BaliApplication;
import gtt.android.apps.bali.Interactor.IndicatorInteractor;
import gtt.android.apps.bali.R;
import gtt.android.apps.bali.presenter.CommonIndicatorSettingsPresenter;
import gtt.android.apps.bali.view.BaliActivity;

import java.util.ArrayList;
import java.util.List;

public class IndicatorCommonSettingsFragment extends Fragment implements IndicatorCommonSettingsView {

    public static final String tag = "IndicatorCommonSettings";

    ImageView mClose;
    /**
     * The same list object backs the indicators adapter and is handed to the presenter.
     */
    private List<IndicatorListAdapter.Element> indicators = new ArrayList<>();
    IndicatorRecyclerView typeList;
    IndicatorRecyclerView list;
    View lastDivider;
    private CommonIndicatorSettingsPresenter presenter;

    private IndicatorInteractor interactor;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        interactor = BaliApplication.get(getContext())
                .getIndicatorInteractor();
        View view = inflater.inflate(getLayoutId(), container, false);
        ButterKnife.bind(this, view);
        // The close listener is attached before the presenter exists, since it only needs the
        // interactor.
        setUIEventListeners();
        // The presenter must exist before the adapters, which receive it.
        presenter = new CommonIndicatorSettingsPresenter(interactor);
        presenter.attachView(this);
        setupIndicatorTypes();
        setupIndicators();
        ((IndicatorListAdapter)typeList.getAdapter()).setIsFull(indicators.size() > 6);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // States are saved on destroy as well as on close.
        interactor.saveStates();
    }

    /**
     * Both navigation callbacks cast the host activity, so this fragment works only inside
     * IndicatorActivity.
     */
    @Override
    public <T> void switchFragment(IndicatorView.IndicatorFragment fragment, T value) {
        ((IndicatorActivity) getActivity()).switchFragment(fragment, value);
    }

    @Override
    public void updateIndicatorsList(){
        list.getAdapter().notifyDataSetChanged();
        // The last divider is shown only when at least one indicator is listed.
        if(indicators.size() > 0) {
            lastDivider.setVisibility(View.VISIBLE);
        }
        else{
            lastDivider.setVisibility(View.GONE);
        }
    }

    @Override
    public void initIndicator(int indicatorId){
        ((IndicatorActivity) getActivity()).initIndicator(indicatorId);
    }

    protected int getLayoutId() {
        return R.layout.fg_common_indicator;
    }

    @Override
    public void setIndicatorTypesEnable(boolean enabled){
        ((IndicatorListAdapter)typeList.getAdapter()).setEnabledIndicatorTypes(enabled);
    }

    private void setUIEventListeners() {
        mClose.setOnClickListener(getOnBackClickListener());
    }

    private View.OnClickListener getOnBackClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startPrevActivity();
            }
        };
    }

    private void startPrevActivity() {
        // States are saved before BaliActivity is started and the current activity is finished.
        interactor.saveStates();
        startActivity(new Intent(getActivity(), BaliActivity.class));
        getActivity().finish();
    }
    private void setupIndicatorTypes(){
        List<IndicatorListAdapter.Element> elements = new ArrayList<>();
        // Type ids 0 to 3 match their list positions; the second argument is a string resource
        // key.
        elements.add(0, new IndicatorListAdapter.Element(0, "chart_indicator_indicators"));
        elements.add(1, new IndicatorListAdapter.Element(1, "chart_indicator_MA"));
        elements.add(2, new IndicatorListAdapter.Element(2, "chart_indicator_bollinger"));
        elements.add(3, new IndicatorListAdapter.Element(3, "chart_indicator_parabolicSAR"));
        typeList.setAdapter(new IndicatorListAdapter(elements, getContext(), presenter));
        // A single horizontal row.
        StaggeredGridLayoutManager trainingTypeOfSpeed = new StaggeredGridLayoutManager(
                1, StaggeredGridLayoutManager.HORIZONTAL);
        typeList.setLayoutManager(trainingTypeOfSpeed);
    }

    private void setupIndicators(){
        IndicatorListAdapter adapter  = new IndicatorListAdapter(indicators, getContext(), presenter);
        // INDICATORS mode with close icons sets this list apart from the type list, which keeps
        // the adapter defaults.
        adapter.setMode(IndicatorListAdapter.Mode.INDICATORS);
        adapter.setShowCloseIcon(true);
        list.setAdapter(adapter);
        // The presenter gets the same list object the adapter shows.
        presenter.setIndicatorList(indicators);
        StaggeredGridLayoutManager trainingTypeOfSpeed = new StaggeredGridLayoutManager(
                1, StaggeredGridLayoutManager.HORIZONTAL);
        list.setLayoutManager(trainingTypeOfSpeed);
    }
}
