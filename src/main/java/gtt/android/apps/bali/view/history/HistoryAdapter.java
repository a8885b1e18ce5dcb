/*
 * Shows the trading history as a list where each row is either an expired option or an account
 * operation such as a deposit, bonus or STA change. The fragment passes in its list of HistoryItem
 * rows and later the Dictionary. onBindViewHolder hands each row to HistoryViewHolder.bind, which
 * picks a layout mode from the operation's type id and then fills or hides views. Tapping an
 * option row opens OptionDetailDialog through the activity's fragment manager, so the Context
 * given must be a FragmentActivity.
 */
package gtt.android.apps.bali.view.history;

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
import gtt.android.apps.bali.model.dto.Dictionary;
import gtt.android.apps.bali.model.dto.Operation;
import gtt.android.apps.bali.model.dto.OperationType;
import gtt.android.apps.bali.model.dto.Option;
import gtt.android.apps.bali.utils.FormatUtils;
import gtt.android.apps.bali.utils.ResourcesUtils;
import gtt.android.apps.bali.utils.StringUtils;
import gtt.android.apps.bali.utils.TimeUtils;
import gtt.android.apps.bali.view.BaseViewHolder;
import gtt.android.apps.bali.view.options.OptionDetailDialog;
import gtt.android.apps.bali.view.options.OptionItem;

import java.util.List;

public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.HistoryViewHolder> {
    private static final String TAG = "HistoryAdapter";

    private Context mContext;
    /**
     * The fragment passes in its own list and keeps appending to it before calling
     * notifyDataSetChanged, so the count and rows here follow those additions.
     */
    private List<HistoryItem> mElements;
    /**
     * Used only to name operation rows; while it is null, operation titles are not set.
     */
    private Dictionary mDictionary;

    public HistoryAdapter(Context context, List<HistoryItem> elements) {
        mContext = context;
        mElements = elements;
    }

    /**
     * Called by the fragment once data arrives; rows bound before this call get no operation
     * title.
     */
    public void setDictionary(Dictionary dictionary) {
        mDictionary = dictionary;
    }

    @Override
    public HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.history_item, parent, false);
        return new HistoryViewHolder(v);
    }

    @Override
    public void onBindViewHolder(HistoryViewHolder holder, int position) {
        holder.bind(mElements.get(position));
    }

    @Override
    public int getItemCount() {
        return mElements.size();
    }

    /**
     * Casts the Context given to the constructor; any other Context type throws ClassCastException
     * when a row is tapped.
     */
    private FragmentManager getFragmentManager() {
        return ((FragmentActivity) mContext).getSupportFragmentManager();
    }

    /**
     * One list row. The same holder is recycled for both row kinds, so each bind path sets the
     * visibility of the views it uses instead of relying on the previous row's state.
     */
    public class HistoryViewHolder extends BaseViewHolder implements View.OnClickListener {
        @BindView(R.id.option_type_time_frame) TextView optionTypeTimeFrame;
        @BindView(R.id.result) TextView result;
        @BindView(R.id.date_time) TextView dateTime;
        @BindView(R.id.bonus_img) ImageView bonusImg;
        @BindView(R.id.sta_used_img) ImageView staUsedImg;
        @BindView(R.id.sta_img) ImageView staImg;
        @BindView(R.id.asset_bet) TextView assetBet;
        @BindView(R.id.asset_bet_layout) View assetBetLayout;
        @BindView(R.id.operation) TextView operationTitle;
        /**
         * The row last bound; onClick reads its option and lookups.
         */
        HistoryItem item;

        public HistoryViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        /**
         * Expiry operations are shown as option rows; any other type id goes to the operation
         * layout.
         */
        public void bind(HistoryItem item) {
            this.item = item;
            Operation operation = this.item.history.operation;
            Option option = this.item.history.option;
            if (operation.type_id == OperationType.Type.EXPIRY.getValue()) {
                bindOption(option);
                // Only option rows are enabled. A disabled view does not fire its click listener,
                // so operation rows, whose option may be null, never open the detail dialog.
                itemView.setEnabled(true);
            } else {
                itemView.setEnabled(false);
                bindOperation(operation);
            }
        }

        private void bindOption(Option option) {
            // If any dictionary lookup came back null, the labels that need it are hidden and only
            // the payout and date are shown.
            if (item.asset != null && item.optionType != null && item.timeFrame != null) {
                assetBetLayout.setVisibility(View.VISIBLE);
                optionTypeTimeFrame.setVisibility(View.VISIBLE);
                operationTitle.setVisibility(View.GONE);

                // The first line reads the asset name, then the stake formatted in the option's
                // currency, joined by ", ".
                assetBet.setText(StringUtils.concat(", ",
                        item.asset.name,
                        FormatUtils.money(option.amount, item.history.option.currency_id)
                ));
                // The option type and time frame names are passed to ResourcesUtils.getStringByKey
                // with the prefixes base_option_type and base_timeframe rather than shown raw.
                optionTypeTimeFrame.setText(StringUtils.concat(", ",
                        ResourcesUtils.getStringByKey(mContext, item.optionType.name, "base_option_type"),
                        ResourcesUtils.getStringByKey(mContext, item.timeFrame.name, "base_timeframe")
                ));
                result.setText(FormatUtils.money(option.payout, option.currency_id));
                dateTime.setText(TimeUtils.getDtFromUtc(option.expiry_real_lts));

                // Any non-zero bonus, positive or negative, shows the bonus icon.
                bonusImg.setVisibility(option.bonus != 0 ? View.VISIBLE : View.GONE);

                if (option.staUsed()) {
                    staUsedImg.setVisibility(View.VISIBLE);
                    // The drawable is set again each time because bindOperation puts other
                    // drawables into this same ImageView.
                    staUsedImg.setImageDrawable(ResourcesUtils.getDrawable(mContext, R.drawable.icon_sta_used));
                } else {
                    staUsedImg.setVisibility(View.GONE);
                }

                // staImg is only shown here. bindOperation hides it.
                staImg.setVisibility(option.sta_money != 0 ? View.VISIBLE : View.GONE);
            } else {
                // Hides the views a previous row may have left visible, since recycled holders
                // keep their old visibility.
                hideOptionViews();
                operationTitle.setVisibility(View.GONE);
                result.setText(FormatUtils.money(option.payout, option.currency_id));
                dateTime.setText(TimeUtils.getDtFromUtc(option.expiry_real_lts));
            }
        }

        /**
         * Hides every view that only full option rows use; bindOperation and the fallback branch
         * of bindOption both start from this state.
         */
        private void hideOptionViews() {
            assetBetLayout.setVisibility(View.GONE);
            optionTypeTimeFrame.setVisibility(View.GONE);
            bonusImg.setVisibility(View.GONE);
            staUsedImg.setVisibility(View.GONE);
            staImg.setVisibility(View.GONE);
        }

        private void bindOperation(Operation operation) {
            hideOptionViews();
            operationTitle.setVisibility(View.VISIBLE);

            // Operation rows use the operation's own timestamp, whereas option rows use the
            // option's real expiry time.
            dateTime.setText(TimeUtils.getDtFromUtc(operation.lts));
            if (mDictionary != null) {
                OperationType operationType = mDictionary.getOperationType(operation.type_id);
                operationTitle.setText(getOperationName(operationType));
            }

            // Only the first non-zero of equity, bonus and sta is shown, in that order. For
            // example, equity 0, bonus 5 and sta 3 shows 5 with the bonus icon.
            if (operation.equity != 0) {
                result.setText(FormatUtils.money(operation.equity, operation.currency_id));
            } else if (operation.bonus != 0) {
                result.setText(FormatUtils.money(operation.bonus, operation.currency_id));
                staUsedImg.setVisibility(View.VISIBLE);
                staUsedImg.setImageDrawable(ResourcesUtils.getDrawable(mContext, R.drawable.icon_bonus));
            } else if (operation.sta != 0) {
                // sta is formatted as a plain integer, without a currency.
                result.setText(FormatUtils.intNumber(operation.sta));
                staUsedImg.setVisibility(View.VISIBLE);
                staUsedImg.setImageDrawable(ResourcesUtils.getDrawable(mContext, R.drawable.icon_sta));
            }
        }

        /**
         * Returns "" for a type the dictionary didn't find. The six known types map to localized
         * strings, and any other type falls back to its own name.
         */
        private String getOperationName(OperationType operationType) {
            if (operationType == null) {
                return "";
            }

            if (operationType.id == OperationType.Type.DEPOSIT.getValue()) {
                return mContext.getString(R.string.history_operation_type_deposit);
            } else if(operationType.id == OperationType.Type.WITHDRAWAL.getValue()) {
                return mContext.getString(R.string.history_operation_type_withdrawal);
            } else if(operationType.id == OperationType.Type.BONUS.getValue()) {
                return mContext.getString(R.string.history_operation_type_bonus);
            } else if(operationType.id == OperationType.Type.COMPENSATION.getValue()) {
                return mContext.getString(R.string.history_operation_type_compensation);
            } else if(operationType.id == OperationType.Type.STA.getValue()) {
                return mContext.getString(R.string.history_operation_type_sta);
            } else if(operationType.id == OperationType.Type.STA_EXPIRATION.getValue()) {
                return mContext.getString(R.string.history_operation_type_sta_expiry);
            }

            return operationType.getName();
        }

        @Override
        public void onClick(View v) {
            // Builds the dialog from the tapped row's option and its three lookups.
            OptionDetailDialog dialog = OptionDetailDialog.newInstance(
                    new OptionItem(item.history.option, item.optionType, item.asset, item.timeFrame));
            // "option_dialog" is the tag the dialog fragment is added under.
            dialog.show(getFragmentManager(), "option_dialog");
        }
    }
}
