/*
 * Fills a triangle across the bottom quarter of the view in a color loaded from resources. The
 * path is rebuilt from the current width and height on every draw, so it follows size changes
 * without extra hooks.
 */
package gtt.android.apps.bali.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import butterknife.ButterKnife;

import gtt.android.apps.bali.R;
import gtt.android.apps.bali.utils.ResourcesUtils;

public class FavoritesView extends View {

    /**
     * Paint keeps its default fill style, so the closed path is drawn solid.
     */
    Paint mPaint;
    Path mPath;
    int mColor;

    public FavoritesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ButterKnife.bind(this);

        // Load color
        mColor = ResourcesUtils.getColor(context, R.color.bg_black_light);

        // Init path
        mPath = new Path();

        // Init paint
        mPaint = new Paint();
        mPaint.setColor(mColor);
    }

    private void initPath() {
        // reset prevents segments from earlier draws piling up in the reused path.
        mPath.reset();
        // With a width of 200 and a height of 100, the points are (0,100), (100,75) and (200,100),
        // giving a triangle 25 pixels tall.
        int height = getHeight();
        int width = getWidth();


        mPath.moveTo(0,height);                             // Start (bottom left)
        mPath.lineTo(width/2, 3*height/4);                  // Apex
        mPath.lineTo(width, height);                        // Bottom right
        mPath.lineTo(0,height);                            // Back to origin to close the path


        mPath.close();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Init / reinit the graphic object
        initPath();

        // Draw the path
        canvas.drawPath(mPath, mPaint);
    }
}
