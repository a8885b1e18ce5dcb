/*
 * Applies a typeface chosen by a layout attribute and lets callers switch the text between its
 * original colors and a disabled color. The constructor records the colors from the layout, reads
 * the font code, and passes it to FontUtils. setViewEnabled later restores those recorded colors
 * or applies the disabled one, together with the enabled flag.
 */
package gtt.android.apps.bali.view.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import butterknife.ButterKnife;

import gtt.android.apps.bali.R;
import gtt.android.apps.bali.utils.FontUtils;
import gtt.android.apps.bali.utils.ResourcesUtils;

/**
 * Custom TextView to add Fonts
 */
public class BaliTextView extends AppCompatTextView {

    private static String FONT_LIGHT = "Roboto-Light";
    protected ColorStateList mTextColor;
    int mTextColorDisabled;

    private int mTextTypeface;

    public BaliTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ButterKnife.bind(this);

        mTextColorDisabled = ResourcesUtils.getColor(context, R.color.text_disabled);
        // The colors are captured after super() applies the layout attributes, so they reflect the
        // XML text color and can be restored later.
        mTextColor = getTextColors();

        // Attrs
        TypedArray array = context.getTheme().obtainStyledAttributes(attrs, R.styleable
                .BaliTextView, 0, 0);
        // When the layout omits the font attribute, code 0 is passed to FontUtils.
        mTextTypeface = array.getInt(R.styleable.BaliTextView_font, 0);

        // Set font
        setFont();
    }

    private void setFont() {
        Typeface typeface = FontUtils.getFont(getContext(), mTextTypeface);
        setTypeface(typeface);
    }

    /**
     * Changes color and enabled state together, so calling setEnabled alone leaves the text color
     * unchanged.
     */
    public void setViewEnabled(boolean enabled) {

        if (enabled) {
            setTextColor(mTextColor);
        } else {
            setTextColor(mTextColorDisabled);
        }
        setEnabled(enabled);
    }
}
