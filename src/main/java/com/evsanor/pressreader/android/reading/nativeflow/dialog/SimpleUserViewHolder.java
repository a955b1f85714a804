/*
 * Binds one user row, showing a nickname and avatar, and reports taps with the user's profile id.
 * clean clears the avatar image load when the holder is cleaned, and bind resets text, image and
 * clickability for each profile.
 */
package com.evsanor.pressreader.android.reading.nativeflow.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.graphics.glide.PRLibraryGlideModule;
import com.evsanor.pressreader.android.core.usermodel.SimpleUserProfile;
import com.evsanor.pressreader.android.view.AvatarView;
import com.evsanor.pressreader.android.view.ViewHolderCleanable;

public class SimpleUserViewHolder extends ViewHolderCleanable {

    private final AvatarView avatar;
    private final TextView username;

    public SimpleUserViewHolder(View itemView) {
        super(itemView);

        avatar = itemView.findViewById(R.id.avatar);
        username = itemView.findViewById(R.id.username);
    }

    @Override
    public void clean() {
        // Clears the image request on the avatar so a recycled row does not receive a previous
        // user's picture.
        PRLibraryGlideModule.clear(itemView.getContext(), avatar);
    }

    public void bind(SimpleUserProfile profile, final OnUserListener listener) {

        final String nickname = profile.nickname;
        final String pic = profile.photoUrl;
        final String id = profile.profileId;

        username.setText(nickname);
        avatar.load(nickname, pic);

        // A row without a profile id is disabled and gets no new click handler, since there is no
        // profile to open.
        if (TextUtils.isEmpty(id)) {
            itemView.setEnabled(false);
        } else {
            itemView.setEnabled(true);
            itemView.setOnClickListener(view -> {
                // The listener is checked at tap time, so a null listener makes taps a no-op.
                if (listener != null) {
                    listener.showUser(id);
                }
            });
        }


    }

    public interface OnUserListener {
        void showUser(String profileId);
    }

}
