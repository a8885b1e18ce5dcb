/*
 * Feeds a RecyclerView with one row per OptionItem, showing the asset, stake, type, time frame,
 * forecast, current rate and a small price chart. Each bind hands the item to a holder. The holder
 * hides the row until the asset, type and time frame are all present, then fills every view from
 * the item. Tapping a row opens OptionDetailDialog for that item through the activity's support
 * fragment manager.
 */
package gtt.android.apps.bali.view.options;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import gtt.android.apps.bali.R;
import gtt.android.apps.bali.model.dto.Option;
import gtt.android.apps.bali.model.dto.OptionType;
import gtt.android.apps.bali.utils.FormatUtils;
import gtt.android.apps.bali.utils.OptionUtils;
import gtt.android.apps.bali.utils.ResourcesUtils;
import gtt.android.apps.bali.utils.StringUtils;
import gtt.android.apps.bali.view.BaseViewHolder;
import gtt.android.apps.bali.view.chart.OptionLineChart;

import java.util.List;

public class OptionsAdapter extends RecyclerView.Adapter<OptionsAdapter.OptionViewHolder> {
    private static final String TAG = "OptionsAdapter";
    private static final int PRECISION = 5;

    private Context mContext;
    /**
     * The list is held by reference, not copied, so the caller's later changes show once the
     * adapter is notified.
     */
    private List<OptionItem> mElements;

    public OptionsAdapter(Context context, List<OptionItem> elements) {
        this.mContext = context;
        this.mElements = elements;
    }

    @Override
    public OptionsAdapter.OptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.option_item, parent, false);
        return new OptionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(OptionViewHolder holder, int position) {
        holder.setItem(mElements.get(position));
    }

    @Override
    public int getItemCount() {
        return mElements.size();
    }

    private FragmentManager getFragmentManager() {
        // Assumes the adapter was built with a FragmentActivity context; any other context fails
        // this cast when a row is tapped.
        return ((FragmentActivity)mContext).getSupportFragmentManager();
    }

    public class OptionViewHolder extends BaseViewHolder implements View.OnClickListener {
        private OptionItem item;

        @BindView(R.id.asset_bet) TextView assetBet;
        @BindView(R.id.option_type_time_frame) TextView optionTypeTimeFrame;
        @BindView(R.id.current_rate) TextView currentRate;
        @BindView(R.id.forecast) TextView forecast;
        @BindView(R.id.forecast2) TextView forecast2;
        @BindView(R.id.chart) OptionLineChart chart;
        @BindView(R.id.sta_bonus) ImageView staBonusImg;
        @BindView(R.id.arrow) ImageView arrowImg;

        public OptionViewHolder(View itemView) {
            super(itemView);
            // The whole row is the click target, and onClick uses whatever item was bound last.
            itemView.setOnClickListener(this);
        }

        public void setItem(OptionItem item) {
            this.item = item;

            // Items whose asset, type or time frame are not yet known show an empty row rather
            // than crash or keep the recycled row's old content.
            itemView.setVisibility(View.INVISIBLE);
            if (item.asset == null) return;
            if (item.optionType == null) return;
            if (item.timeFrame == null) return;
            itemView.setVisibility(View.VISIBLE);
            onBind();
        }

        private void onBind() {
            Option option = item.option;
            int decimals = item.asset.decimals;
            // The chart size follows the same period / bar_size rule that OptionItem uses to cap
            // its bars, so 300 / 60 gives 5 points.
            int size = item.timeFrame.period/item.timeFrame.bar_size;
            double forecast = OptionUtils.getForecast(option);

            assetBet.setText(StringUtils.concat(", ", item.asset.name,
                FormatUtils.money(option.amount, option.currency_id)));
            String optionTypeStr = ResourcesUtils.getStringByKey(mContext,
                item.optionType.name, "base_option_type");
            String timeframeStr = ResourcesUtils.getStringByKey(mContext,
                item.timeFrame.name, "base_timeframe");
            optionTypeTimeFrame.setText(StringUtils.concat(", ", optionTypeStr, timeframeStr));

            // A bonus wins over sta_money when both are set, and with neither the icon is removed
            // from the layout.
            staBonusImg.setVisibility(View.VISIBLE);
            if (option.bonus != 0) {
                staBonusImg.setImageDrawable(ResourcesUtils.getDrawable(mContext, R.drawable.icon_bonus));
            } else if (option.sta_money != 0) {
                staBonusImg.setImageDrawable(ResourcesUtils.getDrawable(mContext, R.drawable.icon_sta));
            } else {
                staBonusImg.setVisibility(View.GONE);
            }

            // Range options have a second forecast, which is shown in its own field and passed to
            // the chart as a second level.
            if (option.type_id == OptionType.Type.RANGE.getValue()) {
                forecast2.setVisibility(View.VISIBLE);
                forecast2.setText(FormatUtils.fixedNumber(option.forecast_2, decimals));
                chart.setData(item.bars, size, forecast, option.forecast_2);
            } else {
                forecast2.setVisibility(View.GONE);
                chart.setData(item.bars, size, forecast);
            }
            // When isManually() is true the row is disabled, so a tap does not open the detail
            // dialog. Other rows get the light black background and stay enabled.
            if (option.isManually()) {
                itemView.setEnabled(false);
            } else {
                itemView.setBackgroundColor(ResourcesUtils.getColor(mContext, R.color.bg_black_light));
                itemView.setEnabled(true);
            }
            arrowImg.setImageDrawable(OptionUtils.getDirectionDrawable(option, mContext));
            this.forecast.setText(FormatUtils.markerNumber(forecast, decimals));
            currentRate.setText(FormatUtils.markerNumber(item.lastRate.value, decimals));
            currentRate.setTextColor(OptionUtils.getColorByType(mContext,option,item.lastRate.value));
            // Forces a redraw with the data just set, since a recycled holder's chart may still
            // show another item's bars.
            chart.invalidate();
            // A line needs two points, so with zero or one bar the chart keeps its space in the
            // layout but stays hidden.
            if (item.bars.size() > 1) {
                chart.setVisibility(View.VISIBLE);
            } else {
                chart.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onClick(View v) {
            // The dialog is shown under the fixed tag option_dialog.
            OptionDetailDialog.newInstance(item)
                    .show(getFragmentManager(), "option_dialog");
        }
    }
}
