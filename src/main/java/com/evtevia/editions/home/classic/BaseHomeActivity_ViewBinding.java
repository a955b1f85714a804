/*
 * Binds the views and one pixel dimension of a BaseHomeActivity by looking up required ids under a
 * source view, and clears those view fields again on unbind. The constructor fills the fields.
 * unbind nulls them and drops the target, so the binding can be cleared only once.
 */
package com.evtevia.editions.home.classic;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evtevia.editions.R;
import com.evtevia.editions.view.LiveModeIndicatorView;

public class BaseHomeActivity_ViewBinding implements Unbinder {
    private BaseHomeActivity target;

    @UiThread
    public BaseHomeActivity_ViewBinding(BaseHomeActivity target) {
        // Uses the window's decor view as the source, so the ids are searched across the whole
        // window content.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public BaseHomeActivity_ViewBinding(BaseHomeActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType fails when the id is missing or the view has another type, and
        // the quoted field name goes into that error message.
        target.homeContent = Utils.findRequiredViewAsType(source, R.id.home_content, "field 'homeContent'", ViewGroup.class);
        target.navigationBar = Utils.findRequiredViewAsType(source, R.id.home_content_navbar, "field 'navigationBar'", HomeNavigationBar.class);
        target.firstButton = Utils.findRequiredViewAsType(source, R.id.edition_home_first_button, "field 'firstButton'", ImageView.class);
        target.firstButtonIndicator = Utils.findRequiredViewAsType(source, R.id.edition_home_first_indicator, "field 'firstButtonIndicator'", LiveModeIndicatorView.class);
        target.liveButtonIndicatorContainer = Utils.findRequiredView(source, R.id.edition_home_live_button_indicator_container, "field 'liveButtonIndicatorContainer'");

        Resources res = source.getContext().getResources();
        // Read once as a primitive pixel count; unbind leaves it in place.
        target.navBarButtonSize = res.getDimensionPixelSize(R.dimen.home_nav_bar_button_size);
    }

    @Override
    @CallSuper
    public void unbind() {
        // The target is copied and nulled before its fields are cleared, so a second call finds
        // null and throws instead of clearing twice.
        BaseHomeActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.homeContent = null;
        target.navigationBar = null;
        target.firstButton = null;
        target.firstButtonIndicator = null;
        target.liveButtonIndicatorContainer = null;
    }
}
