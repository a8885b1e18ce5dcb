/*
 * Draws dividers in a vertical RecyclerView. It first reserves space with getItemOffsets, then
 * draws the same dividers into that space in onDraw. Both methods apply the same rules: a top
 * divider only on adapter position 0 when enabled, and a bottom divider on every row except the
 * last unless the last divider is enabled. A null drawable turns off both offsets and drawing.
 */
package gtt.android.apps.bali.view.widget;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws the divider drawable between the rows of a vertical list, and optionally above the first
 * row and below the last one. Each row is offset by the divider's height so dividers never cover
 * content.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Drawable mDivider;
    private final boolean mShowFirstDivider;
    private final boolean mShowLastDivider;

    public DividerItemDecoration(Drawable divider, boolean showFirstDivider, boolean showLastDivider) {
        mDivider = divider;
        mShowFirstDivider = showFirstDivider;
        mShowLastDivider = showLastDivider;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        if (mDivider == null) {
            return;
        }
        int position = parent.getChildAdapterPosition(view);
        // Rows with no adapter position, such as ones being removed, get neither space nor a
        // divider.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int height = dividerHeight();
        if (position == 0 && mShowFirstDivider) {
            outRect.top = height;
        }
        // With three rows and both flags off, rows 0 and 1 get a bottom divider and row 2 gets
        // none.
        if (!isLast(parent, position) || mShowLastDivider) {
            outRect.bottom = height;
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        if (mDivider == null) {
            return;
        }
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int height = dividerHeight();

        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Margins and translation are included so dividers line up with the reserved space and
            // follow rows while they animate.
            int childTop = child.getTop() - params.topMargin + Math.round(child.getTranslationY());
            int childBottom = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());

            if (position == 0 && mShowFirstDivider) {
                // This fills the gap that getItemOffsets reserved above the first row.
                mDivider.setBounds(left, childTop - height, right, childTop);
                mDivider.draw(canvas);
            }
            if (!isLast(parent, position) || mShowLastDivider) {
                // This fills the bottom gap that getItemOffsets reserved below the row.
                mDivider.setBounds(left, childBottom, right, childBottom + height);
                mDivider.draw(canvas);
            }
        }
    }

    /**
     * A drawable without an intrinsic height (a plain colour) is drawn one pixel high.
     */
    private int dividerHeight() {
        int height = mDivider.getIntrinsicHeight();
        return height > 0 ? height : 1;
    }

    /**
     * With no adapter, no row counts as last, so every row gets a bottom divider.
     */
    private static boolean isLast(RecyclerView parent, int position) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        return adapter != null && position == adapter.getItemCount() - 1;
    }
}
