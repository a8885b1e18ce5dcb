/*
 * Marker view that shows a value at the set precision, using the close for candle entries and y
 * otherwise, next to a triangle whose color can be set. When a chart has been registered, draw
 * recomputes the marker's vertical position from a stored y value through the chart's left-axis
 * transformer. A stored candle entry supplies that value from its close. Detaching from the window
 * drops the chart reference, after which the given position is used as is.
 */
package gtt.android.apps.bali.view.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointD;
import com.github.mikephil.charting.utils.Transformer;

import gtt.android.apps.bali.utils.FormatUtils;
import gtt.android.apps.bali.view.widget.TriangleView;

public class ChartMarkerView extends MarkerView {

    TextView mTxtMarker;

    TriangleView mTriangleView;

    private CandleEntry entry;
    private float yValue;
    /**
     * Decimal places for the text; this is 0 until setPrecision is called.
     */
    private int precision;

    public void setColor(int color) {
        mTriangleView.setColor(color);
    }

    /**
     * Constructor. Sets up the MarkerView with a custom layout resource.
     *
     * @param context
     * @param layoutResource the layout resource to use for the MarkerView
     */
    public ChartMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        ButterKnife.bind(this);
    }

    private BaliLineChart chart;

    /**
     * Only stores the chart that draw uses to position the marker.
     */
    public void setRefreshContentListener(BaliLineChart chart) {
        this.chart = chart;
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // The text is set before the base refresh runs.
        mTxtMarker.setText(formatEntry(e));
        super.refreshContent(e, highlight);
    }

    @Override
    protected void onDetachedFromWindow() {
        chart = null;
        super.onDetachedFromWindow();
    }

    @Override
    public void draw(Canvas canvas, float posX, float posY) {
        if (entry != null) {
            // A stored candle entry overrides any value set through setYValueForPositioning.
            setYValueForPositioning(entry.getClose());
        }
        if (chart != null) {
            Transformer trans = chart.getTransformer(YAxis.AxisDependency.LEFT);
            // Only y is taken from the conversion; the given x is kept.
            MPPointD pos = trans.getPixelForValues(posX, yValue);
            posY = (float) pos.y;
        }

        super.draw(canvas, posX, posY);
    }

    public void setPrecision(int precision) {
        this.precision = precision;
    }

    protected String formatEntry(Entry e) {
        if (e instanceof CandleEntry) {
            CandleEntry ce = (CandleEntry) e;
            return FormatUtils.markerNumber(ce.getClose(), precision);
        } else {
            return FormatUtils.markerNumber(e.getY(), precision);
        }
    }

    public void setYValueForPositioning(float yValue) {
        this.yValue = yValue;
    }

    public void setCandleEntry(CandleEntry entry) {
        this.entry = entry;
    }
}
