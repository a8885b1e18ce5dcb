/*
 * Draws a row of dot views in a LinearLayout, one per page, and recolours them as the ViewPager
 * changes page. Count, initial page, size and spacing are set first; show then builds the dots and
 * highlights the initial page. Building the dots also registers this object as a page change
 * listener. cleanup clears every listener on the pager. Selected page indexes are taken modulo the
 * page count.
 */
package com.weldaza.sdk.components.presenters.selection;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.weldaza.sdk.R;
import com.weldaza.sdk.components.ThemeManager;

public class PageIndicators implements ViewPager.OnPageChangeListener {

    private Context mContext;
    private ViewPager mViewPager;
    private LinearLayout mContainer;
    private int mPageCount;
    private int mInitialPage = 0;
    private int mSpacing;
    private int mSize;

    private int defaultSizeInDp = 12;
    private int defaultSpacingInDp = 12;

    public PageIndicators(Context context, LinearLayout container, ViewPager pager) {
        // Fails at construction when the pager has no adapter yet.
        if (pager.getAdapter() == null)
            throw new IllegalArgumentException("ViewPager does not have an adapter set on it.");

        mContext = context;
        mContainer = container;
        mViewPager = pager;
    }

    /**
     * Must be positive for show to draw anything, and non-zero before any page change arrives,
     * because onPageSelected divides by it.
     */
    public void setPageCount(int pageCount) {
        mPageCount = pageCount;
    }

    public void setInitialPage(int pageIndex) {
        mInitialPage = pageIndex;
    }

    /**
     * Takes a dimension resource id; 0 keeps the default spacing of 12 dp.
     */
    public void setSpacingRes(int spacingRes) {
        mSpacing = spacingRes;
    }

    /**
     * Takes a dimension resource id; 0 keeps the default size of 12 dp.
     */
    public void setSize(int sizeDimen) {
        mSize = sizeDimen;
    }

    public void show() {
        initIndicators();
        setIndicatorAsSelected(mInitialPage);
    }

    private void initIndicators() {
        // Returns before registering the listener, so with no container or no pages, page changes
        // are not tracked.
        if (mContainer == null || mPageCount <= 0) return;
        mViewPager.addOnPageChangeListener(this);

        Resources res = mContext.getResources();
        int size = 0;
        int spacing = 0;

        // Old dots are removed so that calling show again does not add a second row.
        mContainer.removeAllViews();

        for (int i = 0; i < mPageCount; i++) {
            View indicator = new View(mContext);

            // The cast truncates density before multiplying: density 2.75 becomes 2, giving 24 px.
            size = mSize != 0 ? res.getDimensionPixelSize(mSize) : (int)res.getDisplayMetrics().density * defaultSizeInDp;
            spacing = mSpacing != 0 ? res.getDimensionPixelSize(mSpacing) : (int)res.getDisplayMetrics().density * defaultSpacingInDp;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            // Every dot but the first gets the spacing as its left margin.
            params.setMargins(i != 0 ? spacing : 0, 0, 0, 0);
            indicator.setLayoutParams(params);

            // Dot 0 starts as selected; show then reselects mInitialPage.
            setSelectedView(indicator, i == 0);
            mContainer.addView(indicator);
        }
    }

    private void setSelectedView (View view, boolean selected) {
        // Each call loads a new drawable and multiplies it by the theme's selected or background
        // colour.
        Drawable selectorDrawable = mContext.getResources().getDrawable(R.drawable.ecmp_indicator_circle);

        int selectorColor = selected ?
                ThemeManager.getInstance().getTheme().selectorColor :
                ThemeManager.getInstance().getTheme().selectorBackgroundColor;

        selectorDrawable.setColorFilter(selectorColor , PorterDuff.Mode.MULTIPLY);
        view.setBackground(selectorDrawable);
    }

    private void setIndicatorAsSelected(int selectedIndex) {
        if (mContainer == null)
            return;

        for (int i = 0; i < mContainer.getChildCount(); i++) {
            setSelectedView(mContainer.getChildAt(i), i == selectedIndex);
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {
    }

    @Override
    public void onPageSelected(int i) {
        // With 3 dots, page 4 selects dot 1.
        setIndicatorAsSelected(i % mPageCount);
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    public void cleanup() {
        // Removes every listener on the pager, including any added elsewhere.
        mViewPager.clearOnPageChangeListeners();
    }
}
