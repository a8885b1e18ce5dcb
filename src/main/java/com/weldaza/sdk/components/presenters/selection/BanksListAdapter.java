/*
 * Builds list rows for banks through an ArrayAdapter. Each getView inflates a new row, applies
 * theme colours, and sets up a background drawable. The drawable is tinted only once, and every
 * row uses that same drawable. Each logo starts from the default resource given to the
 * constructor, and then the bank sets up its own logo. The row title shows the bank's name.
 */
package com.weldaza.sdk.components.presenters.selection;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldaza.sdk.R;
import com.weldaza.sdk.components.ThemeManager;
import com.weldaza.sdk.entities.init.Bank;

import java.util.List;

public class BanksListAdapter extends ArrayAdapter<Bank> {

    /**
     * Read by position in getView and for the count; the same list is also handed to the
     * ArrayAdapter superclass.
     */
    private final List<Bank> banks;
    private final Context context;
    private final int defaultLogoResource;
    /**
     * Created on the first getView and reused for every later row, so theme shadow and background
     * colour are read only at that moment.
     */
    private Drawable tintedDrawable;
    private final String TITLE = "title";

    public BanksListAdapter(@NonNull Context context, List<Bank> banks, int defaultLogoResource) {
        // Passes -1 as the layout resource because getView is overridden and inflates its own row
        // layout.
        super(context, -1, banks);
        this.banks = banks;
        this.context = context;
        this.defaultLogoResource = defaultLogoResource;
    }

    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = layoutInflater.inflate(R.layout.ecmp_payment_method_layout, parent, false);
        Bank bank = banks.get(position);
        ImageView logoView = rowView.findViewById(R.id.imageViewItemImg);
        TextView titleView = rowView.findViewById(R.id.textViewItemTitle);
        ImageView selectionView = rowView.findViewById(R.id.imageViewSelection);
        ImageView background = rowView.findViewById(R.id.imageViewBackground);
        FrameLayout backgroundLogo = rowView.findViewById(R.id.backgroundLogo);
        titleView.setTextColor(ThemeManager.getInstance().getTheme().fieldTextColor);

        //bg drawable
        if (tintedDrawable == null) {
            tintedDrawable = context.getResources().getDrawable(ThemeManager.getInstance().getTheme().showShadow ? R.drawable.ecmp_shadow : R.drawable.ecmp_no_shadow);
            tintedDrawable.setColorFilter(ThemeManager.getInstance().getTheme().fieldBackgroundColor, PorterDuff.Mode.MULTIPLY);
        }

        //selection icon
        selectionView.setColorFilter(ThemeManager.getInstance().getTheme().primaryTintColor);
        background.setBackground(tintedDrawable);

        // The default logo is set first, so whatever bank.setupLogo does is applied on top of it.
        logoView.setImageResource(defaultLogoResource);
        bank.setupLogo(logoView);

        // The logo frame gets either the main background drawable or the plain field background
        // colour, depending on the theme flag.
        if (ThemeManager.getInstance().getTheme().showLightAPSLogosOnSelection)
            backgroundLogo.setBackgroundResource(R.drawable.ecmp_background_main);
        else backgroundLogo.setBackgroundColor(ThemeManager.getInstance().getTheme().fieldBackgroundColor);
        titleView.setText(bank.getName());

        return rowView;
    }

    @Override
    public int getCount() {
        return banks.size();
    }
}
