/*
 * Binds each view field of BaliActivity to the view with the matching resource id inside a root
 * view, and nulls those fields on unbind. The one-argument constructor uses the activity window's
 * decor view as the root. The required lookups from ButterKnife's Utils fail at bind time if an id
 * is absent or the view has the wrong type. The descriptive string passed with each lookup names
 * the field in that failure message.
 */
package gtt.android.apps.bali.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import gtt.android.apps.bali.R;

public class BaliActivity_ViewBinding implements Unbinder {
  private BaliActivity target;

  @UiThread
  public BaliActivity_ViewBinding(BaliActivity target) {
    // Uses the whole window's decor view, so the layout must already be set before this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BaliActivity_ViewBinding(BaliActivity target, View source) {
    this.target = target;

    target.mContainer = Utils.findRequiredViewAsType(source, R.id.container, "field 'mContainer'", ViewGroup.class);
    target.mNavContainer = Utils.findRequiredViewAsType(source, R.id.nav_container, "field 'mNavContainer'", ViewGroup.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mAppBarLayout = Utils.findRequiredViewAsType(source, R.id.app_bar_layout, "field 'mAppBarLayout'", AppBarLayout.class);
    target.mDrawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'mDrawerLayout'", DrawerLayout.class);
    target.mCoordinator = Utils.findRequiredViewAsType(source, R.id.coordinator, "field 'mCoordinator'", CoordinatorLayout.class);
    target.mBalance = Utils.findRequiredViewAsType(source, R.id.balance_txt, "field 'mBalance'", TextView.class);
    target.mBonus = Utils.findRequiredViewAsType(source, R.id.bonus_txt, "field 'mBonus'", TextView.class);
    target.mSta = Utils.findRequiredViewAsType(source, R.id.sta_txt, "field 'mSta'", TextView.class);
    target.mBonusImg = Utils.findRequiredViewAsType(source, R.id.bonus_img, "field 'mBonusImg'", ImageView.class);
    target.mStaImg = Utils.findRequiredViewAsType(source, R.id.sta_img, "field 'mStaImg'", ImageView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    // These fields are declared as plain View, so they are looked up without a type cast.
    target.mDataLayout = Utils.findRequiredView(source, R.id.account_data_layout, "field 'mDataLayout'");
    target.mOptionsContainer = Utils.findRequiredView(source, R.id.options_container, "field 'mOptionsContainer'");
    target.mOptionsCount = Utils.findRequiredViewAsType(source, R.id.options_count, "field 'mOptionsCount'", TextView.class);
    target.mOptionsCountLayout = Utils.findRequiredViewAsType(source, R.id.options_count_layout, "field 'mOptionsCountLayout'", ViewGroup.class);
    target.mUpArrow = Utils.findRequiredViewAsType(source, R.id.up_arrow, "field 'mUpArrow'", ImageView.class);
    target.mBottomSheet = Utils.findRequiredView(source, R.id.bottom_sheet, "field 'mBottomSheet'");
  }

  @Override
  @CallSuper
  public void unbind() {
    BaliActivity target = this.target;
    // A second unbind throws. The target reference is cleared before the fields, so this binding
    // no longer points at the activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContainer = null;
    target.mNavContainer = null;
    target.mToolbar = null;
    target.mAppBarLayout = null;
    target.mDrawerLayout = null;
    target.mCoordinator = null;
    target.mBalance = null;
    target.mBonus = null;
    target.mSta = null;
    target.mBonusImg = null;
    target.mStaImg = null;
    target.mTitle = null;
    target.mDataLayout = null;
    target.mOptionsContainer = null;
    target.mOptionsCount = null;
    target.mOptionsCountLayout = null;
    target.mUpArrow = null;
    target.mBottomSheet = null;
  }
}
