/*
 * Binds a gift campaign block into a card in the reading flow and handles its claim, open and
 * share actions. bind picks a default or custom-background layout, tints text, buttons and
 * container from the item's colours, loads the avatar, background image and issue thumbnail, and
 * shows share and open controls according to the claim state. The click handlers read mData and
 * mService, which bind sets, so they rely on bind having run first; clean releases what bind
 * loaded. Claiming goes through GiftService, then rewrites the offer text and asks the flow
 * listener to open the newspaper, while sharing fetches a direct link. Every asynchronous request
 * is held in one CompositeDisposable, and one progress dialog field is shown and dismissed around
 * each request.
 */
package com.evsanor.pressreader.android.reading.nativeflow.vh;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.analytics.AnalyticsTracker;
import com.evsanor.pressreader.android.core.catalog.Newspaper;
import com.evsanor.pressreader.android.core.graphics.LoadIssueThumbnailParams;
import com.evsanor.pressreader.android.core.graphics.glide.PRLibraryGlideModule;
import com.evsanor.pressreader.android.core.graphics.glide.transformation.TopCropTransformation;
import com.evsanor.pressreader.android.core.net.GiftService;
import com.evsanor.pressreader.android.core.sharing.Sharing;
import com.evsanor.pressreader.android.di.ServiceLocator;
import com.evsanor.pressreader.android.navigation.NavigationController;
import com.evsanor.pressreader.android.reading.nativeflow.blocks.CampaignGiftBlock;
import com.evsanor.pressreader.android.reading.nativeflow.flows.FlowListener;
import com.evsanor.pressreader.android.reading.nativeflow.model.CampaignGiftItem;
import com.evsanor.pressreader.android.reading.nativeflow.model.SmartFlowConfig;
import com.evsanor.pressreader.android.reading.nativeflow.views.ArticlePreviewLayoutManager;
import com.evsanor.pressreader.android.reading.smartflow.ArticleHtmlController;
import com.evsanor.pressreader.android.thumbnail.NewspaperThumbnailView;
import com.evsanor.pressreader.android.view.AvatarView;

import ep.odyssey.PdfDocumentController;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

public class CampaignGiftViewHolder extends FlowItemViewHolder<CampaignGiftBlock> {

    private final View mContainerView;
    private final View mDefaultLayout;
    private final View mCustomLayout;
    private final ImageView mImageBackground;
    private final Button mOpenButton;

    private final NewspaperThumbnailView mThumbnailView;
    private final TextView mThumbnailTitle;

    private final AvatarView mAvatarDefault;
    private final AvatarView mAvatarCustom;

    private final TextView mUserDefault;
    private final TextView mUserDescriptionDefault;
    private final TextView mUserCustom;
    private final TextView mUserDescriptionCustom;

    private final View mCustomShadow;
    private final View mShareParent;
    private final Button mShareButton;
    private final TextView mShareDescription;
    private final Button mShareButtonNotClaimed;
    private final TextView mText;

    /**
     * Set by bind and nulled by clean; orderAndOpen does nothing while it is null.
     */
    public FlowListener mFlowListener;
    
    /**
     * Holds every Rx subscription this holder starts; bind and clean call clear, which disposes
     * the current ones but keeps the container usable for later adds.
     */
    private final CompositeDisposable mSubscriptions = new CompositeDisposable();

    private CampaignGiftItem mData;

    private Service mService;

    /**
     * Replaced by initProgressDialog and set to null by dismissProgressDialog or by the dialog's
     * own cancel listener.
     */
    protected volatile Dialog mProgressDialog;

    /**
     * URL last handed to Glide for the background, so rebinding the same URL skips a reload; null
     * whenever no background is loaded.
     */
    private String mBackgroundUrl;

    public static CampaignGiftViewHolder create(ViewGroup parent) {
        // Inflates with the parent's layout params but without attaching, leaving attachment to
        // the caller.
        View giftView = LayoutInflater.from(parent.getContext()).inflate(R.layout.campaign_issue_gift, parent, false);
        return new CampaignGiftViewHolder(giftView);
    }

    public CampaignGiftViewHolder(View itemView) {
        super(itemView);
        mContainerView = itemView.findViewById(R.id.gift_container);

        mDefaultLayout = itemView.findViewById(R.id.defaultLayout);
        mCustomLayout = itemView.findViewById(R.id.customLayout);
        mImageBackground = itemView.findViewById(R.id.imageBackground);

        mOpenButton = itemView.findViewById(R.id.open_button);

        mThumbnailView = itemView.findViewById(R.id.thumbnail);
        mThumbnailTitle = itemView.findViewById(R.id.thumbnailTitle);

        mAvatarDefault = itemView.findViewById(R.id.avatarDefault);
        mAvatarCustom = itemView.findViewById(R.id.avatarCustom);

        mUserDefault = itemView.findViewById(R.id.user);
        mUserDescriptionDefault = itemView.findViewById(R.id.userDescription);

        mUserCustom = itemView.findViewById(R.id.userCustom);
        mUserDescriptionCustom = itemView.findViewById(R.id.userDescriptionCustom);
        mCustomShadow = itemView.findViewById(R.id.customShadow);

        mShareParent = itemView.findViewById(R.id.share_parent);
        mShareButton = itemView.findViewById(R.id.share_button);
        mShareDescription = itemView.findViewById(R.id.share_description);
        mShareButtonNotClaimed = itemView.findViewById(R.id.share_button_not_claimed);

        mText = itemView.findViewById(R.id.text);

        // The thumbnail and the open button share one listener, and both share buttons route to
        // onShareClick, so each action has one code path.
        View.OnClickListener openListener = (v) -> onOpenClick();
        mThumbnailView.setOnClickListener(openListener);
        mOpenButton.setOnClickListener(openListener);

        mShareButton.setOnClickListener(v -> onShareClick());
        mShareButtonNotClaimed.setOnClickListener(v -> onShareClick());
    }

    @Override
    public void clean() {
        mFlowListener = null;
        mAvatarDefault.clear();
        mAvatarCustom.clear();
        dismissProgressDialog();
        // Disposing pending requests here keeps their callbacks from writing into views after the
        // holder is released.
        mSubscriptions.clear();
        PRLibraryGlideModule.clear(itemView.getContext(), mImageBackground);
        // Resetting the remembered URL forces the next bind to reload the background, even when
        // the URL is the same.
        mBackgroundUrl = null;
        mThumbnailView.cleanup();
    }

    @Override
    public void bind(Service service, CampaignGiftBlock data, FlowListener flowListener, PdfDocumentController pdfDocumentController, ArticlePreviewLayoutManager articleLayoutManager, ArticleHtmlController.Mode contentControllerMode) {
        this.mService = service;
        this.mData = data.getData();
        // Dropping the previous item's subscriptions first stops a late result from writing into
        // this item's views.
        mSubscriptions.clear();
        dismissProgressDialog();
        mFlowListener = flowListener;
        boolean useCustomBackground = !TextUtils.isEmpty(mData.mBackgroundUrl);
        mDefaultLayout.setVisibility(useCustomBackground ? View.GONE : View.VISIBLE);
        mCustomLayout.setVisibility(useCustomBackground ? View.VISIBLE : View.GONE);

        // Only the avatar in the visible layout is loaded; the other one is cleared so it keeps no
        // old image.
        AvatarView usedAvatar = useCustomBackground ? mAvatarCustom : mAvatarDefault;
        if (useCustomBackground) {
            mAvatarDefault.clear();
        } else {
            mAvatarCustom.clear();
        }

        int backgroundColor = 0xFFFFFFFF;
        if (!TextUtils.isEmpty(mData.mBackgroundColor)) {
            // Forces full opacity: "#80336699" parses to 0x80336699 and becomes 0xFF336699. An
            // unparseable string makes Color.parseColor throw.
            backgroundColor = 0xFF000000 | Color.parseColor(mData.mBackgroundColor);
        }
        mContainerView.setBackgroundColor(backgroundColor);

        // Fades from the same colour with zero alpha to the opaque colour, e.g. 0x00336699 to
        // 0xFF336699, blending the image into the container.
        GradientDrawable shadowDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[] {backgroundColor & 0x00FFFFFF, backgroundColor});
        mCustomShadow.setBackground(shadowDrawable);

        if (TextUtils.isEmpty(mData.mBackgroundUrl)) {
            PRLibraryGlideModule.clear(itemView.getContext(), mImageBackground);
            mImageBackground.setVisibility(View.GONE);
            mBackgroundUrl = null;
        } else {
            mImageBackground.setVisibility(View.VISIBLE);
            // Loads only when the URL differs from the last one loaded into this view.
            if (!mData.mBackgroundUrl.equals(mBackgroundUrl)) {
                // The load waits for the config to emit, since a relative path needs its download
                // URL as a prefix.
                mSubscriptions.add(SmartFlowConfig.getInstance().observeOn(AndroidSchedulers.mainThread()).subscribe(config -> {
                    // A relative path such as "img/a.jpg" becomes getDownloadUrl() + "img/a.jpg";
                    // "https" URLs also match the "http" prefix. The item field itself is
                    // rewritten, so a later bind compares the full URL with mBackgroundUrl.
                    if (!mData.mBackgroundUrl.startsWith("http")) {
                        SmartFlowConfig value = SmartFlowConfig.getInstance().getValue();
                        mData.mBackgroundUrl = value.getDownloadUrl() + mData.mBackgroundUrl;
                    }
                    mBackgroundUrl = mData.mBackgroundUrl;
                    Glide.with(ServiceLocator.getInstance().getContext())
                            .load(mData.mBackgroundUrl)
                            .apply(RequestOptions.bitmapTransform(new TopCropTransformation()))
                            .into(mImageBackground);
                }));
            }
        }

        // One text colour from the item is applied to every text view on the card.
        TextView[] textMainColorElements = {mText, mUserDefault, mUserDescriptionDefault, mUserCustom, mUserDescriptionCustom, mShareDescription};
        for (TextView textElement : textMainColorElements) {
            textElement.setTextColor(mData.mTextColor);
        }

        mText.setText(mData.mOfferText);
        TextView[] userSpecificTextViews = {mUserDescriptionDefault, mUserDescriptionCustom};
        for (TextView userSpecificTextView : userSpecificTextViews) {
            userSpecificTextView.setText(mData.mOfferMotto);
            // An empty motto hides both description views rather than leaving a blank line.
            userSpecificTextView.setVisibility(TextUtils.isEmpty(mData.mOfferMotto) ? View.GONE : View.VISIBLE);
        }

        // When sharing is allowed, exactly one of these two is visible: the panel once claimed,
        // the standalone button before; when it is not allowed, neither shows.
        mShareParent.setVisibility(mData.mCanShare && mData.mClaimed ? View.VISIBLE : View.GONE);
        mShareButtonNotClaimed.setVisibility(mData.mCanShare && !mData.mClaimed ? View.VISIBLE : View.GONE);
        // The open button shows only for status 40 on a gift that cannot be managed and is not yet
        // claimed.
        mOpenButton.setVisibility((mData.mStatus == 40 && !mData.mCanManage && !mData.mClaimed) ? View.VISIBLE : View.GONE);

        Button[] buttonsWithMainColor = {mShareButton, mOpenButton};
        for (Button colorButton : buttonsWithMainColor) {
            // With no colour given, the buttons fall back to the green resource; unlike the
            // background colour, this value's alpha is kept.
            colorButton.setBackgroundColor(TextUtils.isEmpty(mData.mButtonsColor) ?
                    itemView.getContext().getResources().getColor(R.color.pressreader_main_green) : Color.parseColor(mData.mButtonsColor));
        }

        if (mData.mCountRemaining > 0 && mData.mStatus == 40 && !mData.mClaimed) {
            // The count is wrapped in bold tags, e.g. 5 becomes "<b>5</b>" inside the copies_left
            // string, and then rendered by Html.fromHtml.
            mThumbnailTitle.setText(Html.fromHtml(ServiceLocator.getInstance().getContext().getString(R.string.copies_left, "<b>" + mData.mCountRemaining + "</b>")));
        } else {
            mThumbnailTitle.setText(R.string.menu_issue_open);
        }

        mUserDefault.setText(mData.mNickName);
        mUserCustom.setText(mData.mNickName);
        usedAvatar.load(mData.mNickName, mData.mAvatarUrl);

        boolean thumbnailValid = false;
        // A thumbnail is built only for gift type 1 with a newspaper attached; otherwise it is
        // cleaned up below.
        if (mData.mGiftType == 1 && mData.mNewspaper != null) {
            final LoadIssueThumbnailParams loadIssueThumbnailParams = new LoadIssueThumbnailParams(mData.mNewspaper) {
                @Override
                public com.bumptech.glide.RequestBuilder<android.graphics.Bitmap> createRequest(View thumbView) {
                    // Builds the request from the holder's itemView, not from the view passed in.
                    return createRequest(itemView, 80);
                }
            };

            final int maxWidth = articleLayoutManager.maxWidth;
            final int maxHeight = articleLayoutManager.maxHeight / 2;

            loadIssueThumbnailParams.width = maxWidth;
            int mHeight = maxHeight;
            if (mData.mThumbnailHeight > 0 && mData.mThumbnailWidth > 0) {
                // Keeps the issue's aspect ratio within half the layout height: with maxWidth 600
                // and maxHeight 500, an 800x1200 issue gives 900, capped to 500; 1000x500 gives
                // 300. Missing sizes leave 500.
                mHeight = Math.min(maxHeight, (int) (mData.mThumbnailHeight * 1F * maxWidth / mData.mThumbnailWidth));
            }

            mThumbnailView.buildItem(maxWidth, mHeight, loadIssueThumbnailParams);

            mThumbnailView.requestLayout();
            thumbnailValid = true;
        }

        if (!thumbnailValid) {
            // Cleanup stops a recycled holder from keeping the previous item's issue image.
            mThumbnailView.cleanup();
        }
    }

    private void onOpenClick() {
        // Closes any dialog left from an earlier request before starting a new one.
        dismissProgressDialog();

        if (!mData.mClaimed) {
            // A device account is asked to sign in instead of claiming the gift.
            if (mService.isDeviceAccount()) {
                mFlowListener.requestAuthorization();
            } else if (mData.mNewspaper != null) {
                initProgressDialog();

                // mData.mNewspaper is non-null here; its cid is sent with the claim.
                mSubscriptions.add(GiftService.allocateGift(mData.mCampaignId, mData.mProfileId, mData.mNewspaper.cid)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(() -> {
                        // Marks the gift claimed locally, so the next click goes straight to
                        // orderAndOpen.
                        mData.mClaimed = true;

                        // Looks up the newspaper to build the congratulation text, storing it in
                        // mOfferText too so a later bind shows it.
                        mSubscriptions.add(ServiceLocator.getInstance()
                                .getNewspaperProvider().getNewspaperObs(mData.mNewspaper.cid)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(newspaperOptional -> {
                                    final Newspaper newspaper = newspaperOptional.getValue();
                                    if (newspaper != null) {
                                        final String text = ServiceLocator.getInstance().getContext().getString(R.string.gift_congratulation, newspaper.getTitle());
                                        mData.mOfferText = text;
                                        mText.setText(text);
                                    }
                                }));

                        // Puts the card into its claimed state by hand, matching what bind shows
                        // for a claimed item, then opens the issue.
                        mOpenButton.setVisibility(View.GONE);
                        mThumbnailTitle.setText(R.string.menu_issue_open);
                        dismissProgressDialog();
                        orderAndOpen();
                    }, (e) -> {
                        // On failure the gift stays unclaimed and the error message is shown in an
                        // alert dialog.
                        dismissProgressDialog();

                        ServiceLocator.getInstance().getUserNotification().createAlertDialog(NavigationController.getActivity(itemView.getContext()),
                                ServiceLocator.getInstance().getContext().getString(R.string.error_dialog_title), e.getMessage()).show();

                    }));
            }
        } else {
            // A gift already claimed just opens the issue without calling the service again.
            orderAndOpen();
        }
    }

    private void orderAndOpen() {
        // Opening needs both a listener and a newspaper; without either the click has no effect.
        if (mFlowListener != null && mData.mNewspaper != null) {
            mFlowListener.openNewspaper(mData.mNewspaper, true);
        }
    }

    private void onShareClick() {
        // The link is fetched fresh from the service on every share click.
        initProgressDialog();

        mSubscriptions.add(GiftService.getDirectLink(mData.mCampaignId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((link) -> {
                    dismissProgressDialog();
                    // Only the link is shared, with empty accompanying text.
                    String text = "";
                    Sharing.share(NavigationController.getActivity(itemView.getContext()), text, link);
                    // Analytics is reported after the share call, and only on success.
                    ServiceLocator.getInstance().getAnalyticsTracker().PR_Shared(AnalyticsTracker.SharedContent.Campaign, mData.mCampaignId);
                }, (e) -> {
                    dismissProgressDialog();
                    // A failed link request shows a toast, not a dialog.
                    Toast.makeText(NavigationController.getActivity(itemView.getContext()), e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
                }));
    }

    private void initProgressDialog() {
        // An existing dialog that is still showing is reused, so overlapping requests show only
        // one.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            return;
        }

        mProgressDialog = ServiceLocator.getInstance().getUserNotification().showProgressDialog(
                itemView.getContext(),
                "",
                ServiceLocator.getInstance().getContext().getResources().getString(R.string.dlg_processing),
                true, true, null);
        mProgressDialog.setCanceledOnTouchOutside(true);
        // Cancelling drops the reference while the request keeps running; its callbacks then call
        // dismissProgressDialog, which finds null and does nothing.
        mProgressDialog.setOnCancelListener(dialogInterface -> mProgressDialog = null);
    }

    /**
     * Safe to call repeatedly: it dismisses only a showing dialog and always ends with the field
     * null.
     */
    private void dismissProgressDialog() {
        if (mProgressDialog != null) {
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }

            mProgressDialog = null;
        }
    }

}
