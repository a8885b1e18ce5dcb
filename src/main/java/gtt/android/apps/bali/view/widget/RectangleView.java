/*
 * Outline variant of TriangleView. It strokes the view's full bounds as a rectangle 3 px wide and
 * adds a horizontal line from the right edge at mid-height.
 */
package gtt.android.apps.bali.view.widget;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

public class RectangleView extends TriangleView {


    public RectangleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initPath() {
        mPath.reset();
        int h = getHeight();
        int w = getWidth();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(3);
        mPath.moveTo(0, 0);
        mPath.lineTo(0, h);
        mPath.lineTo(w, h);
        mPath.lineTo(w, 0);
        mPath.lineTo(0, 0);
        // The moveTo starts a separate stroke: with w=200 and h=40 it runs from (200,20) to
        // (300,20), 100 px past the right edge.
        mPath.moveTo(w, h / 2);
        mPath.lineTo(w + 100, h / 2);
        mPath.close();
    }
}
