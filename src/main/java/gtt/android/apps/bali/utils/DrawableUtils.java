package gtt.android.apps.bali.utils;

import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;

/**
 * Recolours view backgrounds in place.
 */
public class DrawableUtils {

    private DrawableUtils() {}

    /**
     * Fills the drawable with the colour. The drawable is mutated first, so other views built from
     * the same resource keep their colour. A null drawable is ignored.
     */
    public static void setColor(Drawable drawable, int color) {
        if (drawable == null) {
            return;
        }
        Drawable mutated = drawable.mutate();
        if (mutated instanceof GradientDrawable) {
            ((GradientDrawable) mutated).setColor(color);
        } else if (mutated instanceof ShapeDrawable) {
            ((ShapeDrawable) mutated).getPaint().setColor(color);
            // The Paint is changed outside the drawable's own setters, so it is asked to redraw;
            // the other branches redraw through their setters.
            mutated.invalidateSelf();
        } else if (mutated instanceof ColorDrawable) {
            ((ColorDrawable) mutated).setColor(color);
        } else {
            // Any other drawable type is tinted: SRC_IN keeps its alpha shape and paints it the
            // colour.
            mutated.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }
}
