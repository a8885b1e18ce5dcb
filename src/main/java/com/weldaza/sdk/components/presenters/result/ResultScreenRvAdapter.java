/*
 * Shows result rows in a RecyclerView, each with a left label, a right value and an optional
 * second line under the right value. On each bind, a side is shown only when the item has a value
 * for it, theme colours are applied, and the item's right-bottom text, if any, fills the second
 * line. After the right text has been laid out, a right value that wraps is split: its first word
 * stays on top and the other words move to the second line. Whenever the second line gets text,
 * its measured height is passed to addMargin, which uses the adapter's context for screen density.
 */
package com.weldaza.sdk.components.presenters.result;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldaza.sdk.R;
import com.weldaza.sdk.components.ThemeManager;

import java.util.List;

public class ResultScreenRvAdapter extends RecyclerView.Adapter<ResultScreenRvAdapter.ViewHolder> {

    /**
     * Stored as passed in, so it is the same list that bind reads by position and that
     * getItemCount reports.
     */
    private final List<ResultObject> values;
    /**
     * Read only in addMargin, to get the display density.
     */
    private final Context context;

    public ResultScreenRvAdapter(Context context, List<ResultObject> objects) {
        this.context = context;
        this.values = objects;
    }

    @Override
    public ResultScreenRvAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View itemLayoutView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.ecmp_result_items_layout, parent, false);
        // create ViewHolder
        return new ResultScreenRvAdapter.ViewHolder(itemLayoutView);
    }

    @Override
    public void onBindViewHolder(final ResultScreenRvAdapter.ViewHolder viewHolder, final int position) {

        // Visibility is set on every bind, so a recycled holder shows each side whenever the item
        // has a value for it.
        ResultObject item = values.get(position);

        //--- LEFT TEXT SETUP
        if (item.getLeft() != null) {
            viewHolder.textViewLeft.setVisibility(View.VISIBLE);
            viewHolder.textViewLeft.setText(item.getLeft());
        } else {
            viewHolder.textViewLeft.setVisibility(View.GONE);
        }

        //--- RIGHT TEXT SETUP
        if (item.getRight() != null) {
            viewHolder.textViewRight.setVisibility(View.VISIBLE);
            viewHolder.textViewRight.setText(item.getRight());
        } else {
            viewHolder.textViewRight.setVisibility(View.GONE);
        }

        //--- RIGHT BOTTOM TEXT SETUP
        if (viewHolder.viewRightBottom != null) {
            // Hidden first, so a reused holder does not keep the second line of its previous item;
            // setupRightBottomLine shows it again only for non-null, non-empty right-bottom text.
            viewHolder.viewRightBottom.setVisibility(View.GONE);
        }
        setupRightBottomLine(viewHolder.viewRightBottom, item.getRightBottom(), viewHolder.textViewRightBottom);
        //--- THEME TEXT COLOR SETUP
        viewHolder.textViewLeft.setTextColor(ThemeManager.getInstance().getTheme().supportiveTextColor);
        viewHolder.textViewRight.setTextColor(ThemeManager.getInstance().getTheme().fieldTextColor);

        //--- LINE BREAK TEXT HANDLE
        viewHolder.textViewRight.setSingleLine(false);
        // getLineCount depends on the view's laid-out width, so the split waits for a global
        // layout pass; the listener removes itself after its first run.
        viewHolder.textViewRight.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                lineBreakHandle(viewHolder.textViewRight, viewHolder.viewRightBottom, viewHolder.textViewRightBottom);
                viewHolder.textViewRight.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    @Override
    public int getItemCount() {
        return values.size();
    }

    // inner class to hold a reference to each item of RecyclerView
    static class ViewHolder extends RecyclerView.ViewHolder {

        TextView textViewLeft;
        TextView textViewRight;
        LinearLayout viewRightBottom;
        TextView textViewRightBottom;

        ViewHolder(View itemLayoutView) {
            super(itemLayoutView);

            textViewLeft = itemLayoutView.findViewById(R.id.textViewLeft);
            textViewRight = itemLayoutView.findViewById(R.id.textViewRight);
            viewRightBottom = itemLayoutView.findViewById(R.id.rightBottomContainer);
            textViewRightBottom = itemLayoutView.findViewById(R.id.textViewRightBottom);
        }
    }

    /**
     * Runs only for right text that wraps; it then replaces any item right-bottom text already
     * shown with the words split off here.
     */
    private void lineBreakHandle(TextView textViewRight, LinearLayout viewRightBottom, TextView textViewRightBottom) {

        if (textViewRight.getLineCount() > 1) {

            // Splits on single spaces only. Words are rejoined with single spaces, so "Main Street
            // Bank" leaves "Main" on top and "Street Bank" below.
            String[] words = textViewRight.getText().toString().split(" ");
            // split drops trailing empty strings, so text made only of spaces gives an empty array
            // and the view is left with a single space.
            textViewRight.setText(words.length > 0 ? words[0] : " ");

            StringBuilder rest = new StringBuilder();
            // Starts at the second word and puts a space before every word but the first one
            // appended.
            for (int i = 1; i < words.length; i++) {
                if (i > 1) {
                    rest.append(" ");
                }
                rest.append(words[i]);
            }

            setupRightBottomLine(viewRightBottom, rest.toString(), textViewRightBottom);
        }
    }

    /**
     * Does nothing for a null container or null or empty text, so visibility stays as the caller
     * left it.
     */
    private void setupRightBottomLine(LinearLayout viewRightBottom, String text, final TextView textViewRightBottom) {

        if (viewRightBottom != null && text != null && !text.equals("")) {
            viewRightBottom.setVisibility(View.VISIBLE);
            textViewRightBottom.setVisibility(View.VISIBLE);
            textViewRightBottom.setText(text);
            textViewRightBottom.setTextColor(ThemeManager.getInstance().getTheme().fieldTextColor);
            // The measured height is only known after layout; the listener removes itself before
            // using it, so it runs once.
            textViewRightBottom.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    textViewRightBottom.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    int height = textViewRightBottom.getMeasuredHeight();
                    addMargin(height, viewRightBottom);
                }
            });
        }
    }

    /**
     * Replaces the container's layout params with new match-parent, wrap-content ones. The top
     * margin is -10 dp, truncated to int, and the bottom margin is the text height plus that
     * value: at density 1.5 this gives -15, and a 45 px text gives a bottom margin of 30.
     */
    private void addMargin(Integer height, LinearLayout viewRightBottom) {

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float density = metrics.density;

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int dp = (int) (-10 * density);
        params.setMargins(0, dp, 0, height + dp);
        viewRightBottom.setLayoutParams(params);
    }
}
