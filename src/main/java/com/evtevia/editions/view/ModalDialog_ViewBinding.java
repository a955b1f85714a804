/*
 * Looks up the views of a ModalDialog's layout by id, stores them in the dialog's fields, and
 * clears those fields again on unbind. The one-argument constructor searches the dialog window's
 * decor view and hands off to the two-argument constructor, which does all the lookups. unbind
 * works once per binding object; a second call throws.
 */
package com.evtevia.editions.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evsanor.sdk.R;

public class ModalDialog_ViewBinding implements Unbinder {
  private ModalDialog target;

  /**
   * Searches the whole dialog window, so the dialog's content must already be set, or the required
   * lookups below fail.
   */
  public ModalDialog_ViewBinding(ModalDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each required lookup throws when its id is missing from source, and the message names the
   * field. So the layout must contain all thirteen views, each of the class given.
   */
  public ModalDialog_ViewBinding(ModalDialog target, View source) {
    this.target = target;

    // Only this id comes from the imported R class; every other id is taken from the editions R
    // class.
    target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", ViewGroup.class);
    target.container = Utils.findRequiredViewAsType(source, com.evtevia.editions.R.id.container, "field 'container'", ViewGroup.class);
    target.content = Utils.findRequiredViewAsType(source, com.evtevia.editions.R.id.content, "field 'content'", ViewGroup.class);
    target.headerTitle = Utils.findRequiredViewAsType(source, com.evtevia.editions.R.id.header_title, "field 'headerTitle'", TextView.class);
    target.beforeLogoTitleView = Utils.findRequiredViewAsType(source, com.evtevia.editions.R.id.before_logo_title_view, "field 'beforeLogoTitleView'", TextView.class);
    target.title = Utils.findRequiredViewAsType(source, com.evtevia.editions.R.id.title_view, "field 'title'", TextView.class);
    target.icon = Utils.findRequiredViewAsType(source, com.evtevia.editions.R.id.icon, "field 'icon'", ImageView.class);
    target.message = Utils.findRequiredViewAsType(source, com.evtevia.editions.R.id.message, "field 'message'", TextView.class);
    target.okButton = Utils.findRequiredViewAsType(source, com.evtevia.editions.R.id.ok_button, "field 'okButton'", Button.class);
    target.cancelButton = Utils.findRequiredViewAsType(source, com.evtevia.editions.R.id.cancel_button, "field 'cancelButton'", Button.class);
    // The divider is kept as a plain View, so its class is not checked.
    target.buttonDivider = Utils.findRequiredView(source, com.evtevia.editions.R.id.button_divider, "field 'buttonDivider'");
    target.buttonContainer = Utils.findRequiredViewAsType(source, com.evtevia.editions.R.id.button_container, "field 'buttonContainer'", ViewGroup.class);
    target.extraViewContainer = Utils.findRequiredViewAsType(source, com.evtevia.editions.R.id.extra_view_container, "field 'extraViewContainer'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    // Copying target into a local and nulling the field first makes any later unbind call hit the
    // null check and throw, rather than run again.
    ModalDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping every view reference means the dialog no longer holds the view hierarchy once
    // bindings are cleared.
    target.root = null;
    target.container = null;
    target.content = null;
    target.headerTitle = null;
    target.beforeLogoTitleView = null;
    target.title = null;
    target.icon = null;
    target.message = null;
    target.okButton = null;
    target.cancelButton = null;
    target.buttonDivider = null;
    target.buttonContainer = null;
    target.extraViewContainer = null;
  }
}
