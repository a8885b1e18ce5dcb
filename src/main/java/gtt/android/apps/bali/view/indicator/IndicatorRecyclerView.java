/*
 * Before each measure, it sets the span count of its StaggeredGridLayoutManager from the adapter's
 * estimated item widths, but only when the adapter is an IndicatorListAdapter. In that case the
 * layout manager must be a StaggeredGridLayoutManager, or the cast fails.
 */
package gtt.android.apps.bali.view.indicator;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.View;

public class IndicatorRecyclerView extends RecyclerView {

    public IndicatorRecyclerView(Context context) {
        super(context);
    }

    public IndicatorRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IndicatorRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        if (getAdapter() instanceof IndicatorListAdapter) {
            int width = View.MeasureSpec.getSize(widthSpec);
            StaggeredGridLayoutManager lm = (StaggeredGridLayoutManager) getLayoutManager();
            // The span count must be set before super.onMeasure so that the layout uses it in this
            // pass.
            lm.setSpanCount(calculateSpanCount(width));
        }
        super.onMeasure(widthSpec, heightSpec);
    }

    private int calculateSpanCount(int recyclerWidth) {
        IndicatorListAdapter adapter = (IndicatorListAdapter) getAdapter();
        int[] widths = adapter.getItemsWidths();
        int counter = 1;
        int sum = 0;
        for (int w: widths) {
                sum += w;
            if (sum > recyclerWidth) {
                counter++;
                sum = w;
            }
        }

        return counter;
    }

}
