/*
 * Draws a filled, left-pointing arrow tag in one color behind its children. Each onDraw rebuilds
 * mPath from the current width and height through initPath, then fills it with mPaint. Subclasses
 * override initPath to draw other shapes with the same path and paint.
 */
package gtt.android.apps.bali.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import gtt.android.apps.bali.R;
import gtt.android.apps.bali.utils.ResourcesUtils;
import gtt.android.apps.bali.utils.ViewUtils;

public class TriangleView extends FrameLayout {

    /**
     * Depth of the arrow tip in dp, converted once to pixels in mTriangleWidth.
     */
    public static final int TRIANGLE_WIDTH = 12;
    int mColor;

    protected Paint mPaint;
    protected Path mPath;
    private int mTriangleWidth;

    public TriangleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ButterKnife.bind(this);
        // FrameLayout skips onDraw by default; clearing this flag is what lets the path be
        // painted.
        setWillNotDraw(false);
        mColor = ResourcesUtils.getColor(context, R.color.chart_line_color);
        mPath = new Path();
        mPaint = new Paint();
        mPaint.setColor(mColor);
        mTriangleWidth = ViewUtils.dpToPx(getContext(), TRIANGLE_WIDTH);
    }


    /**
     * Only the paint changes; the new color appears on the next draw.
     */
    public void setColor(int color) {
        mColor = color;
        mPaint.setColor(mColor);
    }

    protected void initPath() {
        mPath.reset();
        int h = getHeight();
        int w = getWidth();

        // Tip at the left edge, mid-height, body from mTriangleWidth to the right edge: with
        // w=100, h=40 and mTriangleWidth=24 the points are (0,20), (24,40), (100,40), (100,0),
        // (24,0).
        mPath.moveTo(0, h / 2);
        mPath.lineTo(mTriangleWidth, h);
        mPath.lineTo(w, h);
        mPath.lineTo(w, 0);
        mPath.lineTo(mTriangleWidth, 0);
        mPath.lineTo(0, h / 2);
        mPath.close();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Rebuilt on every draw so the shape follows the view's current size.
        initPath();
        canvas.drawPath(mPath, mPaint);
    }

}
