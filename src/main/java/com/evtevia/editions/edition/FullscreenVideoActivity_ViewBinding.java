/*
 * ButterKnife binding that fills FullscreenVideoActivity's videoPlayer and root fields from a view
 * tree and clears them on unbind. The one-argument constructor searches the window's decor view,
 * and each findRequired call throws when its id is absent or of the wrong type.
 */
package com.evtevia.editions.edition;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.afollestad.easyvideoplayer.EasyVideoPlayer;
import com.evtevia.editions.R;

public class FullscreenVideoActivity_ViewBinding implements Unbinder {
  private FullscreenVideoActivity target;

  @UiThread
  public FullscreenVideoActivity_ViewBinding(FullscreenVideoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FullscreenVideoActivity_ViewBinding(FullscreenVideoActivity target, View source) {
    this.target = target;

    target.videoPlayer = Utils.findRequiredViewAsType(source, R.id.video_player, "field 'videoPlayer'", EasyVideoPlayer.class);
    // root is looked up through the SDK's R class rather than the app's, matching the activity's
    // annotation.
    target.root = Utils.findRequiredView(source, com.evsanor.sdk.R.id.root, "field 'root'");
  }

  @Override
  @CallSuper
  public void unbind() {
    FullscreenVideoActivity target = this.target;
    // A second unbind fails fast, because target is nulled on the first call before the fields are
    // cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.videoPlayer = null;
    target.root = null;
  }
}
