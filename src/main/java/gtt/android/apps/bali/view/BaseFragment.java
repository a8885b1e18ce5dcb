/*
 * Base for plain fragments. It inflates the layout a subclass names, binds its ButterKnife fields,
 * and releases them in onDestroyView before the superclass tears the view down. It also offers a
 * cast to the host activity and a helper for tinted drawables.
 */
package gtt.android.apps.bali.view;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import gtt.android.apps.bali.utils.ResourcesUtils;

public abstract class BaseFragment extends Fragment {
    public static String errorPrefix = "base_error_";

    protected abstract int getLayoutId();
    private Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        unbinder.unbind();
        super.onDestroyView();
    }

    public BaliActivity getBaliActivity() {
        return (BaliActivity) getActivity();
    }

    /**
     * Loads the drawable and the color by resource id and applies SRC_IN, which keeps the
     * drawable's alpha shape and paints all of it in the given color.
     */
    public Drawable getColoredDrawable(int drawable, int color) {
        Drawable dr = ResourcesUtils.getDrawable(getContext(), drawable);
        int clr = ResourcesUtils.getColor(getContext(), color);
        dr.setColorFilter(clr, PorterDuff.Mode.SRC_IN);
        return dr;
    }

}
