/*
 * A button that applies a light font and switches between its normal look and a disabled look. The
 * constructor captures the background and text colors set from XML, and loads a disabled text
 * color and background from resources. setViewEnabled, or the deprecated enable and disable, swaps
 * between these two sets and toggles the enabled state to match.
 */
package gtt.android.apps.bali.view.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.Button;

import butterknife.ButterKnife;

import gtt.android.apps.bali.R;
import gtt.android.apps.bali.utils.FontUtils;
import gtt.android.apps.bali.utils.ResourcesUtils;

public class BaliButton extends Button {

    private static String FONT_LIGHT = "Roboto-Light";

    protected Drawable mBackground;
    protected ColorStateList mTextColor;

    int mTextColorDisabled;
    Drawable mBgDisabled;

    public BaliButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        ButterKnife.bind(this);

        // These are captured once, after super has applied the XML attributes. Enabling restores
        // exactly these values, so a background or text color set later from outside is replaced
        // on the next enable.
        mBackground = getBackground();
        mTextColor = getTextColors();

        mTextColorDisabled = ResourcesUtils.getColor(context, R.color.text_disabled);
        mBgDisabled = ResourcesUtils.getDrawable(context, R.drawable.bg_button_disabled);

        setFont();
    }

    private void setFont() {
        setTypeface(FontUtils.getFont(getContext(), FONT_LIGHT));
    }

    public void setFont(Typeface typeface) {
        setTypeface(typeface);
    }

    /**
     * @deprecated use setViewEnabled
     */
    @Deprecated
    public void disable() {
        setViewBackground(mBgDisabled);
        setTextColor(mTextColorDisabled);
        setEnabled(false);
    }

    /**
     * @deprecated use setViewEnabled
     */
    @Deprecated
    public void enable() {
        setViewBackground(mBackground);
        setTextColor(mTextColor);
        setEnabled(true);
    }

    public void setViewEnabled(boolean enabled) {
        if (enabled) {
            setViewBackground(mBackground);
            setTextColor(mTextColor);
        } else {
            setViewBackground(mBgDisabled);
            setTextColor(mTextColorDisabled);
        }
        setEnabled(enabled);
    }

    /**
     * setBackground exists only from API 16 (Jelly Bean), so older devices fall back to the
     * deprecated setBackgroundDrawable.
     */
    public void setViewBackground(Drawable drawable) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setBackground(drawable);
        } else {
            setBackgroundDrawable(drawable);
        }
    }

}
