/*
 * Marker view for the barrier line. It shows the entry's y value at the set precision in a
 * rectangle with a tail on each side. ButterKnife binds its child views in the constructor, and
 * setColor restyles the rectangle background, the text and both tails together.
 */
package gtt.android.apps.bali.view.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

import gtt.android.apps.bali.R;
import gtt.android.apps.bali.utils.FormatUtils;
import gtt.android.apps.bali.utils.ResourcesUtils;

public class BarrierMarkerView extends MarkerView {

    public enum Color {
        BLUE, GRAY
    }

    TextView mTxtMarker;
    RelativeLayout mLayout;
    View mLeftTail;
    View mRightTail;
    /**
     * Decimal places for the marker text; this stays 0 until setPrecision is called.
     */
    private int precision;

    /**
     * Constructor. Sets up the MarkerView with a custom layout resource.
     *
     * @param context
     * @param layoutResource the layout resource to use for the MarkerView
     */
    public BarrierMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        ButterKnife.bind(this);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        super.refreshContent(e, highlight);
        mTxtMarker.setText(FormatUtils.markerNumber(e.getY(), precision));
        // Requests a redraw so the new text appears.
        invalidate();
    }

    @Override
    public void draw(Canvas canvas, float posX, float posY) {
        // The given x is ignored and 0 is always passed to the base draw; only y follows the
        // caller.
        super.draw(canvas, 0, posY);
    }

    public void setWidth(int width) {
        // Changes only the layout params width, which takes effect when the view is next measured
        // and laid out.
        mLayout.getLayoutParams().width = width;
    }

    public void setColor(Color color) {
        final int colorResId;
        final int backgroundResId;
        // Any value other than BLUE, including null, gets the gray styling.
        if (color == Color.BLUE) {
            colorResId = R.color.bg_blue;
            backgroundResId = R.drawable.bg_marker_blue;
        } else {
            colorResId = R.color.border_gray;
            backgroundResId = R.drawable.bg_marker_grey;
        }

        ResourcesUtils.setViewBackground(mTxtMarker, getContext(), backgroundResId);
        // One resolved color is shared by the text and both tails.
        final int tailColor = ResourcesUtils.getColor(getContext(), colorResId);
        mTxtMarker.setTextColor(tailColor);
        mLeftTail.setBackgroundColor(tailColor);
        mRightTail.setBackgroundColor(tailColor);

    }

    public void setPrecision(int precision){
        this.precision = precision;
    }

}
