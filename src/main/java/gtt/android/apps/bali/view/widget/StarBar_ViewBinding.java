/*
 * Butter Knife binder for StarBar. The constructor finds the five star images under source and
 * stores them in mStar1 to mStar5, and unbind sets them back to null.
 */
package gtt.android.apps.bali.view.widget;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import gtt.android.apps.bali.R;

public class StarBar_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, so a second unbind reaches the IllegalStateException below.
     */
    private StarBar target;

    public StarBar_ViewBinding(StarBar target) {
        this(target, target);
    }

    public StarBar_ViewBinding(StarBar target, View source) {
        this.target = target;

        // Each lookup throws if its id is absent or not an ImageView, so after binding none of the
        // five star fields is null.
        target.mStar1 = Utils.findRequiredViewAsType(source, R.id.star_1, "field 'mStar1'", ImageView.class);
        target.mStar2 = Utils.findRequiredViewAsType(source, R.id.star_2, "field 'mStar2'", ImageView.class);
        target.mStar3 = Utils.findRequiredViewAsType(source, R.id.star_3, "field 'mStar3'", ImageView.class);
        target.mStar4 = Utils.findRequiredViewAsType(source, R.id.star_4, "field 'mStar4'", ImageView.class);
        target.mStar5 = Utils.findRequiredViewAsType(source, R.id.star_5, "field 'mStar5'", ImageView.class);
    }

    @Override
    public void unbind() {
        StarBar target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Only these fields are cleared; StarBar's mStars list still holds the same image views.
        target.mStar1 = null;
        target.mStar2 = null;
        target.mStar3 = null;
        target.mStar4 = null;
        target.mStar5 = null;
    }
}
