package gtt.android.apps.bali.view.chart;

import com.github.mikephil.charting.data.LineDataSet;

/** Line chart's data set factory.
 */
public class DataSetFactory {

    /** Barrier line width. **/
    private static final int BARRIER_LINE_WIDTH = 0;

    /** Regular line width. **/
    private static final int LINE_WIDTH = 1;

    /** Options line width. **/
    private static final int OPTION_LINE_WIDTH = 1;

    /**
     * Only static factory methods; never instantiated.
     */
    private DataSetFactory() {
    }

    /**
     * Create line data set.
     * @param lineColor The color of the line.
     * @param fillColor The fill color.
     * @return Line data set with given params.
     */
    public static LineDataSet getLineDataSet(int lineColor, int fillColor) {
        // Starts with a null entry list; entries are added later by the chart code that owns the
        // set.
        LineDataSet dataSet = new LineDataSet(null, "line");
        dataSet.setDrawCircles(false);
        dataSet.setLineWidth(LINE_WIDTH);
        dataSet.setDrawFilled(true);
        dataSet.setColor(lineColor);
        dataSet.setFillColor(fillColor);
        dataSet.setDrawValues(false);
        return dataSet;
    }

    /**
     * Create line data set for options chart.
     * @param lineColor The color of the line.
     * @param fillColor The fill color.
     * @return Line data set with given params.
     */
    public static LineDataSet getOptionLineDataSet(int lineColor, int fillColor) {
        LineDataSet dataSet = new LineDataSet(null, "line");
        dataSet.setDrawCircles(false);
        dataSet.setLineWidth(OPTION_LINE_WIDTH);
        dataSet.setDrawFilled(true);
        dataSet.setColor(lineColor);
        dataSet.setFillColor(fillColor);
        dataSet.setDrawValues(false);
        return dataSet;
    }

    /**
     * Create line data set for options chart limit.
     * @param color The color of the line.
     * @return Line data set with given params.
     */
    public static LineDataSet getOptionLimitDataSet(int color) {
        LineDataSet dataSet = new LineDataSet(null, "limit");
        dataSet.setDrawCircles(false);
        dataSet.setLineWidth(OPTION_LINE_WIDTH);
        dataSet.setColor(color);
        dataSet.setDrawValues(false);
        return dataSet;
    }

    /**
     * Create line data set for dot.
     * @param color The color of the line.
     * @return Line data set with given params.
     */
    public static LineDataSet getDotDataSet(int color) {
        LineDataSet dataSet = new LineDataSet(null, "dot");
        // The dot is drawn as a filled circle in the line colour, with the hole in the same colour
        // so it appears solid.
        dataSet.setDrawCircles(true);
        dataSet.setCircleColor(color);
        dataSet.setCircleHoleColor(color);
        // Circle radius passed to the chart library, in its own units.
        dataSet.setCircleRadius(3);
        dataSet.setLineWidth(OPTION_LINE_WIDTH);
        dataSet.setDrawFilled(true);
        dataSet.setDrawValues(false);
        // Highlight crosshairs are disabled so touching the chart does not mark the dot.
        dataSet.setDrawHorizontalHighlightIndicator(false);
        dataSet.setDrawVerticalHighlightIndicator(false);
        return dataSet;
    }

    /**
     * Upper/down barrier data set.
     * @param color The color of the line.
     * @param name  Name of the line.
     * @return Line data set with given params.
     */
    public static LineDataSet getBarrierDataSet(int color, String name) {
        // The name doubles as the set label, so separate barriers can be told apart.
        LineDataSet dataSet = new LineDataSet(null, name);
        dataSet.setDrawValues(false);
        dataSet.setDrawCircles(false);
        // Uses a zero line width.
        dataSet.setLineWidth(BARRIER_LINE_WIDTH);
        dataSet.setDrawFilled(false);
        dataSet.setColor(color);
        // Barriers never draw highlight crosshairs.
        dataSet.setDrawHorizontalHighlightIndicator(false);
        dataSet.setDrawVerticalHighlightIndicator(false);
        return dataSet;
    }

    /**
     * Line data set for upper range barrier.
     * @param lineColor The color of the line.
     * @param fillColor The fill color.
     * @return Line data set with given params.
     */
    public static LineDataSet getRangeUpDataSet(int lineColor, int fillColor) {
        // Only the upper range set is filled; the lower one is not.
        LineDataSet dataSet = new LineDataSet(null, "range_up");
        dataSet.setDrawCircles(false);
        dataSet.setLineWidth(LINE_WIDTH);
        dataSet.setDrawFilled(true);
        dataSet.setFillColor(fillColor);
        dataSet.setColor(lineColor);
        dataSet.setDrawValues(false);
        return dataSet;
    }

    /**
     * Line data set for lower range barrier.
     * @param lineColor The color of the line.
     * @return Line data set with given params.
     */
    public static LineDataSet getRangeDownDataSet(int lineColor) {
        LineDataSet dataSet = new LineDataSet(null, "range_down");
        dataSet.setDrawCircles(false);
        dataSet.setLineWidth(LINE_WIDTH);
        dataSet.setDrawFilled(false);
        dataSet.setColor(lineColor);
        dataSet.setDrawValues(false);
        return dataSet;
    }
}
