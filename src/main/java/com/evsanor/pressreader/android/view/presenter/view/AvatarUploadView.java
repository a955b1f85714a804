/*
 * Callbacks a view supplies for avatar upload: launch an activity for a result, refresh the avatar
 * from a Service, and expose its ImageView.
 */
package com.evsanor.pressreader.android.view.presenter.view;

import android.content.Intent;
import android.widget.ImageView;

import com.evsanor.pressreader.android.core.Service;

public interface AvatarUploadView {
    void startActivityForResult(Intent intent, int requestCode);
    void updateAvatarView(Service service);
    ImageView getAvatarView();
}
