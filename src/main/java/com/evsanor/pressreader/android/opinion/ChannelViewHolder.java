/*
 * Shows one user profile as a list row. The constructor builds a SearchListItem in code and sets
 * up its divider once. bind then fills in the avatar and nickname for a SimpleUserProfile and
 * makes a tap open that profile's feed.
 */
package com.evsanor.pressreader.android.opinion;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.bluelinelabs.conductor.Router;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.configuration.GlobalConfiguration;
import com.evsanor.pressreader.android.core.usermodel.SimpleUserProfile;
import com.evsanor.pressreader.android.di.ServiceLocator;
import com.evsanor.pressreader.android.navigation.NavigationController;
import com.evsanor.pressreader.android.search.SearchListItem;
import com.evsanor.pressreader.android.view.ViewHolderCleanable;

public class ChannelViewHolder extends ViewHolderCleanable {

    public final SearchListItem view;

    /**
     * The divider's visibility, color and equal side margins are set once per holder, because they
     * do not vary from one profile to the next.
     */
    public ChannelViewHolder(Context context) {
        super(new SearchListItem(context, null));
        view = (SearchListItem) itemView;
        view.divider.setVisibility(View.VISIBLE);
        view.divider.setBackgroundColor(Color.parseColor("#E5E5E5"));
        ((ViewGroup.MarginLayoutParams) view.divider.getLayoutParams()).leftMargin = GlobalConfiguration.getDimensionSize(21);
        ((ViewGroup.MarginLayoutParams) view.divider.getLayoutParams()).rightMargin = GlobalConfiguration.getDimensionSize(21);
    }

    @Override
    public void clean() {
        view.clean();
    }

    public void bind(final SimpleUserProfile profile) {
        view.imageParent.setVisibility(View.VISIBLE);
        view.image.load(profile.nickname, profile.photoUrl);
        view.txtTitle.setText(profile.nickname);
        // A new listener is set on each bind and captures that call's profile, so a recycled row
        // always opens the profile bound last. The router is looked up from the item's context at
        // tap time.
        view.setOnClickListener(v -> {
            Router router = NavigationController.getConductorMainRouter(itemView.getContext());
            ServiceLocator.getInstance().getNavigationController().openProfileFeed(router, profile.profileId);
        });
        // The left inset depends on the device: tablets use the keyline_1 dimension resource, and
        // other devices use GlobalConfiguration.getDimensionSize(14).
        int offset = GlobalConfiguration.isTablet() ? itemView.getResources().getDimensionPixelOffset(R.dimen.keyline_1) : GlobalConfiguration.getDimensionSize(14);
        ((ViewGroup.MarginLayoutParams) view.contentView.getLayoutParams()).leftMargin = offset;
    }
}
