/*
 * RecyclerView adapter that shows a string array, one string per row. Each row is inflated from
 * indicator_item, and its text goes into the TextView of that id. The array is kept as given, so
 * the row count is its current length.
 */
package gtt.android.apps.bali.view.indicator;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import gtt.android.apps.bali.R;

public class IndicatorAdapter extends RecyclerView.Adapter<IndicatorAdapter.IndicatorViewHolder> {

    protected String[] mIndicators;

    public static class IndicatorViewHolder extends RecyclerView.ViewHolder {
        public View view;

        public IndicatorViewHolder(View v) {
            super(v);

            view = v;
        }
    }

    public IndicatorAdapter(String[] indicators) {
        mIndicators = indicators;
    }

    @Override
    public IndicatorAdapter.IndicatorViewHolder onCreateViewHolder(ViewGroup parent,
                                                                   int viewType) {
        // Inflated without attaching, since the RecyclerView attaches the row itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.indicator_item, parent, false);
        return new IndicatorViewHolder(v);
    }


    @Override
    public void onBindViewHolder(IndicatorViewHolder holder, int position) {

        // The TextView is looked up on each bind rather than cached in the holder.
        TextView textView = (TextView) holder.view.findViewById(R.id.indicator_item);

        textView.setText(mIndicators[position]);
    }

    @Override
    public int getItemCount() {
        return mIndicators.length;
    }

}
