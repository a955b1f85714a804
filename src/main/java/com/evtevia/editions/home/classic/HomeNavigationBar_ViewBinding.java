/*
 * Binds the container and slider views of a HomeNavigationBar by id under a source view, and
 * copies two colors and two pixel dimensions from its resources. unbind clears only the two view
 * fields and marks the binding cleared, so a second unbind throws.
 */
package com.evtevia.editions.home.classic;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.content.ContextCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.flexbox.FlexboxLayout;
import com.evtevia.editions.R;

public class HomeNavigationBar_ViewBinding implements Unbinder {
    private HomeNavigationBar target;

    @UiThread
    public HomeNavigationBar_ViewBinding(HomeNavigationBar target) {
        // The bar is its own source, since init inflates its layout into itself.
        this(target, target);
    }

    @UiThread
    public HomeNavigationBar_ViewBinding(HomeNavigationBar target, View source) {
        this.target = target;

        target.container = Utils.findRequiredViewAsType(source, R.id.home_navigation_bar_container, "field 'container'", FlexboxLayout.class);
        target.slider = Utils.findRequiredView(source, R.id.home_navigation_bar_slider, "field 'slider'");

        Context context = source.getContext();
        Resources res = context.getResources();
        // ContextCompat.getColor resolves the color resources through the view's context.
        target.iconSelectedColor = ContextCompat.getColor(context, R.color.home_tab_icon_selected);
        target.iconUnselectedColor = ContextCompat.getColor(context, R.color.home_tab_icon_unselected);
        // getDimensionPixelSize turns the dimension into a whole pixel count.
        target.buttonSize = res.getDimensionPixelSize(R.dimen.home_nav_bar_button_size);
        target.buttonPadding = res.getDimensionPixelSize(R.dimen.home_nav_bar_button_padding);
    }

    @Override
    @CallSuper
    public void unbind() {
        HomeNavigationBar target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // The colors and sizes are primitives and keep their values after unbind.
        target.container = null;
        target.slider = null;
    }
}
