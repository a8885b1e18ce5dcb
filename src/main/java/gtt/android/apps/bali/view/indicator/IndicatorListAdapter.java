/*
 * Supplies the rows of a recycler list of indicator names. Each row shows the localized string
 * found by its element's key, plus an optional close icon. Position 0 is always styled as a dark
 * header with no close icon. The other rows depend on the mode: in INDICATOR_TYPES the presenter
 * gets a click listener for the key and the background follows isFull, and in INDICATORS the
 * presenter styles the row itself. Bound holders are remembered so that setEnabledIndicatorTypes
 * can recolor them later, and getItemsWidths estimates the row widths that IndicatorRecyclerView
 * uses to pick a span count.
 */
package gtt.android.apps.bali.view.indicator;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.mikephil.charting.utils.Utils;

import gtt.android.apps.bali.R;
import gtt.android.apps.bali.presenter.CommonIndicatorSettingsPresenter;
import gtt.android.apps.bali.utils.DrawableUtils;
import gtt.android.apps.bali.utils.ResourcesUtils;

import java.util.ArrayList;
import java.util.List;

public class IndicatorListAdapter extends RecyclerView.Adapter<IndicatorListAdapter.ViewHolder> {
    private Context context;
    private CommonIndicatorSettingsPresenter presenter;
    private List<Element> list;

    /**
     * textSize and padding are in dp and converted before use, while closeIconSize is added to
     * widths as plain pixels.
     */
    private final int textSize = 16;
    private final int closeIconSize = 50;
    private final int padding = 20;
    /**
     * Holders collected by onBindViewHolder for later recoloring; entries are only ever added,
     * never removed or cleared.
     */
    private List<ViewHolder> viewHolders = new ArrayList<ViewHolder>();
    private Mode mode = Mode.INDICATOR_TYPES;
    /**
     * When true, INDICATOR_TYPES rows get the disabled background instead of blue.
     */
    private boolean isFull;
    private boolean showCloseIcon = false;

    public void setShowCloseIcon(boolean showCloseIcon) {
        this.showCloseIcon = showCloseIcon;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setIsFull(boolean full) {
        this.isFull = full;
    }

    public static enum Mode {
        INDICATOR_TYPES,
        INDICATORS
    }

    public static class Element {
        public String keyName;
        public Integer mapKey;

        public Element(int mapKey, String keyName) {
            this.mapKey = mapKey;
            this.keyName = keyName;
        }
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        public View indicator;
        public TextView text;
        public ImageView close;

        public ViewHolder(View itemView) {
            super(itemView);
            indicator = itemView;
            text = (TextView) itemView.findViewById(R.id.indicator_item);
            close = (ImageView) itemView.findViewById(R.id.close);
        }
    }

    public IndicatorListAdapter(List<Element> list, Context context, CommonIndicatorSettingsPresenter presenter ) {
        this.list = list;
        this.context = context;
        this.presenter = presenter;
    }

    @Override
    public IndicatorListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.indicator_item, parent, false);

        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // A holder is skipped only while it is bound to the "chart_indicator_indicators" element,
        // so a recycled holder can still join the list later when it is bound to another row.
        if (!viewHolders.contains(holder) && !list.get(position).keyName.equals("chart_indicator_indicators") ) { // TODO: Fix this hard codes
            viewHolders.add(holder);
        }
        // The header styling is set only here, so a holder reused from position 0 keeps the dark
        // background unless a later handler recolors it.
        if (position == 0) {
            holder.indicator.setBackgroundColor(ResourcesUtils.getColor(context, R.color.bg_dark));
            holder.close.setVisibility(View.GONE);
        }
        holder.text.setText(ResourcesUtils.getStringByKey(context, list.get(position).keyName ));

        if (position != 0) {
            if (mode == Mode.INDICATOR_TYPES) {
                handleAsIndicatorTypes(holder, position);
                holder.close.setVisibility(View.GONE);
            } else {
                handleAsIndicators(holder, position);
            }
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Returns one estimate per element, in list order, in pixels. Example at density 2: padding
     * 20dp gives 40, text 100 gives 140, and the close icon adds 50 for 190.
     */
    public int[] getItemsWidths() {
        int[] widths = new int[list.size()];
        int i = 0;
        for (Element element: list) {
            int width = (int) Utils.convertDpToPixel( padding );

            width += getTextWidth(ResourcesUtils.getStringByKey(context, element.keyName) );

            if (showCloseIcon) width += closeIconSize;

            widths[i++] = width;
        }

        return widths;
    }

    /**
     * Does nothing in INDICATORS mode. Otherwise it recolors every remembered holder: enabled
     * means blue with black text, disabled means grey with white text.
     */
    public void setEnabledIndicatorTypes(boolean b) {
        if (mode == Mode.INDICATORS) return;
        int bgColor;
        int textColor;

        if (b) {
            bgColor = R.color.bg_blue;
            textColor = R.color.text_black;
        } else {
            bgColor = R.color.bg_disabled;
            textColor = R.color.text_white;
        }

        for (ViewHolder holder: viewHolders) {
            holder.text.setTextColor(ResourcesUtils.getColor(context, textColor) );
            DrawableUtils.setColor(holder.indicator.getBackground(), ResourcesUtils.getColor(context, bgColor) );
        }

    }

    /**
     * getTextBounds gives the tight glyph box of the text at 16dp in the default typeface, and a
     * new Paint is made on each call.
     */
    private int getTextWidth(String text) {
        Paint p = new Paint();
        Rect rect = new Rect();

        p.setTypeface(Typeface.DEFAULT);
        p.setTextSize(Utils.convertDpToPixel(textSize));
        p.getTextBounds(text, 0, text.length(), rect);

        return rect.width();
    }
    //////////////Handlers
    private void handleAsIndicatorTypes(ViewHolder holder, int position) {
        // The presenter wires the click on the text view for this element's key.
        presenter.setIndicatorOnClickListener(holder.text, list.get(position).keyName);
        holder.text.setTextColor(ResourcesUtils.getColor(context, R.color.text_white ));
        int bgColor = isFull ? R.color.bg_disabled : R.color.bg_blue;
        DrawableUtils.setColor(holder.indicator.getBackground(), ResourcesUtils.getColor(context, bgColor) );
    }

    private void handleAsIndicators(ViewHolder holder, int position) {
        // The whole row view is handed to the presenter with its position, and no color is set
        // here.
        presenter.handleIndicator(holder.indicator, position);
    }




}
