/*
 * Binds the four view fields of SettingsActivity by id from a source view, which defaults to the
 * window's decor view, and clears them on unbind. ButterKnife's required-view helpers fail when a
 * view is missing or has the wrong type, and their message names the field. A second unbind throws
 * because the target is cleared on the first.
 */
package com.evtevia.editions.settings;

import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evsanor.sdk.R;

public class SettingsActivity_ViewBinding implements Unbinder {
  private SettingsActivity target;

  public SettingsActivity_ViewBinding(SettingsActivity target) {
    // The decor view holds the whole window content, so every id set by setContentView can be
    // found from it.
    this(target, target.getWindow().getDecorView());
  }

  public SettingsActivity_ViewBinding(SettingsActivity target, View source) {
    this.target = target;

    target.root = Utils.findRequiredView(source, R.id.root, "field 'root'");
    target.settingsRoot = Utils.findRequiredViewAsType(source, com.ledevoir.journaltablette.and.R.id.settings_root, "field 'settingsRoot'", FrameLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, com.evtevia.editions.R.id.settings_toolbar, "field 'toolbar'", Toolbar.class);
    target.statusBarBackground = Utils.findRequiredView(source, com.evtevia.editions.R.id.settings_status_bar_bg, "field 'statusBarBackground'");
  }

  @Override
  public void unbind() {
    SettingsActivity target = this.target;
    // Guards against a repeated unbind, which would otherwise silently null fields of an activity
    // that is no longer tracked.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.root = null;
    target.settingsRoot = null;
    target.toolbar = null;
    target.statusBarBackground = null;
  }
}
