/*
 * Finds the views for BaseEditionActivity's bound fields and later clears them. The one-argument
 * constructor searches the activity window's decor view. Every lookup is required, so a missing id
 * or a wrong view type fails during construction with a message that names the field. unbind nulls
 * the same five fields and can succeed only once.
 */
package com.evtevia.editions.edition;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evtevia.editions.R;
import com.evtevia.editions.view.PeekableViewPager;
import com.evtevia.editions.view.fullscreen.EditionOverlay;

public class BaseEditionActivity_ViewBinding implements Unbinder {
  private BaseEditionActivity target;

  @UiThread
  public BaseEditionActivity_ViewBinding(BaseEditionActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BaseEditionActivity_ViewBinding(BaseEditionActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType also checks and casts to the given class; statusBarBg is a plain
    // View, so its lookup needs no cast.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.edition_viewpager, "field 'viewPager'", PeekableViewPager.class);
    target.statusBarBg = Utils.findRequiredView(source, R.id.status_bar_bg, "field 'statusBarBg'");
    target.editionContainer = Utils.findRequiredViewAsType(source, R.id.edition_container, "field 'editionContainer'", FrameLayout.class);
    target.editionOverlay = Utils.findRequiredViewAsType(source, R.id.edition_overlay, "field 'editionOverlay'", EditionOverlay.class);
    target.editionCoordinator = Utils.findRequiredViewAsType(source, R.id.edition_coordinator, "field 'editionCoordinator'", CoordinatorLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseEditionActivity target = this.target;
    // The first unbind clears target, so any second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the reference first means this object no longer holds the activity, even while the
    // fields are being cleared.
    this.target = null;

    target.viewPager = null;
    target.statusBarBg = null;
    target.editionContainer = null;
    target.editionOverlay = null;
    target.editionCoordinator = null;
  }
}
