/*
 * Shows a user's profile flow and lets its owner replace the cover image. The change-cover button
 * opens a popup whose choices ask the listener for a camera photo or a gallery image, and
 * updateProfileCover takes a chosen image as a content Uri and uploads it. loadProfile decides
 * whether the profile is the signed-in user's, which controls that button, and attaches an adapter
 * over the profile data. Uploads run asynchronously, tracked in the base view's subscription set,
 * while the spinner and cover button swap places.
 */
package com.evsanor.pressreader.android.reading.nativeflow.flows;

import android.graphics.PorterDuff;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.widget.PopupMenu;

import com.bluelinelabs.conductor.Router;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.logger.Timber;
import com.evsanor.pressreader.android.core.net.UserService;
import com.evsanor.pressreader.android.di.ServiceLocator;
import com.evsanor.pressreader.android.navigation.NavigationController;
import com.evsanor.pressreader.android.reading.nativeflow.NativeSmartFlow;
import com.evsanor.pressreader.android.reading.nativeflow.adapters.ProfileDataProvider;
import com.evsanor.pressreader.android.reading.nativeflow.views.ArticlePreviewLayoutManager;
import com.evsanor.pressreader.android.reading.nativeflow.views.adapters.FlowAdapter;
import com.evsanor.pressreader.android.reading.smartflow.ArticleHtmlController;
import com.evsanor.pressreader.android.view.model.UserInfo;

import ep.odyssey.PdfDocumentController;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.InputStream;

public class ProfileView extends FlowBlockListView {

    private final View mChangeCover;
    private final ProgressBar mProgress;
    /**
     * True when the shown profile belongs to the signed-in user; loadProfile sets it, and it
     * decides whether the cover button is shown.
     */
    private boolean mIsCurrentUserProfile;

    public ProfileView(NativeSmartFlow flow,
                       FlowListener listener,
                       PdfDocumentController controller,
                       ArticlePreviewLayoutManager layoutManager) {
        super(flow, ArticleHtmlController.Mode.Profile, listener, controller, layoutManager);

        mChangeCover = findViewById(R.id.change_cover);
        // The flag is still false here, so the cover button starts hidden until loadProfile runs.
        mChangeCover.setVisibility(mIsCurrentUserProfile ? VISIBLE : GONE);
        mChangeCover.setOnClickListener(v -> {

            PopupMenu popup = new PopupMenu(getContext(), mChangeCover);
            popup.getMenuInflater().inflate(R.menu.accounts_pick_photo, popup.getMenu());
            popup.setOnMenuItemClickListener(item -> {
                if (item.getItemId() == R.id.menu_photo) {
                    mListener.requestCoverImagePhoto();
                } else if (item.getItemId() == R.id.menu_gallery) {
                    mListener.requestCoverImage();
                }
                // Returns true for any item, so every click counts as handled even when neither id
                // matched.
                return true;
            });
            popup.show();
        });

        mProgress = findViewById(R.id.progress);
        mProgress.getIndeterminateDrawable().setColorFilter(0xFFFFFFFF, PorterDuff.Mode.SRC_IN);
    }

    public void loadProfile(Service service, String id, String name) {
        // A null or empty id means the signed-in user's own profile, since TextUtils.isEmpty
        // covers both.
        final boolean isCurrentUser = TextUtils.isEmpty(id);

        if (isCurrentUser) {
            setHomeIcon(R.drawable.ic_settings_black_24dp, false, false,
                    v -> {
                        Router router = NavigationController.getConductorMainRouter(getContext());
                        if (router != null) {
                            ServiceLocator.getInstance()
                                    .getNavigationController()
                                    .openAccountsWithPrimaryService(router);
                        }
                    });
        }

        UserInfo info = service.getUserInfo();
        // A non-empty id still counts as the own profile when it equals the signed-in user's
        // profile id; with no user info only an empty id qualifies.
        mIsCurrentUserProfile = isCurrentUser || (info != null && id.equals(info.getUserProfileId()));
        mChangeCover.setVisibility(mIsCurrentUserProfile ? VISIBLE : GONE);

        mToolbar.setBackgroundResource(R.color.transparent);
        mRecyclerView.setPadding(0, 0, 0, 0);

        final ProfileDataProvider dataProvider = new ProfileDataProvider(service, id, name);
        mAdapter = new FlowAdapter(dataProvider, mListener, mPdfDocumentController, mArticlePreviewLayoutManager, mMode, true, null);
        mRecyclerView.setAdapter(mAdapter);
        mMenuNav.setVisibility(VISIBLE);
    }

    public void updateProfileCover(Uri uri) {
        // The spinner replaces the cover button before the stream is opened, and each failure path
        // below hides it again.
        showUploadCoverProgress(true);
        InputStream inputStream;

        try {
            inputStream = getContext().getContentResolver()
                    .openInputStream(uri);
        } catch (Exception e) {
            inputStream = null;
            // Any failure to open the Uri is logged and handled like a missing stream, leaving
            // inputStream null.
            Timber.e("NativeSmartFlow", e.getMessage());
        }

        if (null != inputStream) {
            // The image goes to the primary service from the service manager, not to the service
            // given to loadProfile, and is sent with a fixed JPEG content type.
            mSubscription.add(UserService.uploadCoverImage(ServiceLocator.getInstance().getServiceManager().getPrimaryService(),
                    "image/jpeg", inputStream, null)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(url -> {
                        reloadProfileCover(url);
                    }, throwable -> {
                        showUploadCoverProgress(false);
                        throwable.printStackTrace();
                    }));
        } else {
            showUploadCoverProgress(false);
        }
    }


    private void reloadProfileCover(String url) {
    }

    @Override
    protected boolean isListenAvailable() {
        return false;
    }

    private void showUploadCoverProgress(boolean visible) {
        mProgress.setVisibility(visible ? VISIBLE : GONE);
        mChangeCover.setVisibility(visible ? GONE : VISIBLE);
    }

}
