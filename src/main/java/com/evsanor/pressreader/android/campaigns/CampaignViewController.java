/*
 * Loads a gift campaign by the id in the argument bundle, styles the screen from it, and hands the
 * ad container to a video provider picked by the campaign's provider name. The provider reports
 * playback back through the listener methods: onTimeUpdate unlocks the open button once the
 * minimum watching time has passed, and onComplete claims the gift and opens the newspaper.
 * showCampaign sets mGiftItem, and the listener callbacks read it afterwards. A connectivity
 * subscription retries loading while no campaign has arrived.
 */
package com.evsanor.pressreader.android.campaigns;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evsanor.pressreader.android.BaseActivity;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.campaigns.providers.VideoProvider;
import com.evsanor.pressreader.android.campaigns.providers.VideoProviderFactory;
import com.evsanor.pressreader.android.core.NetworkConnectionManager;
import com.evsanor.pressreader.android.core.graphics.glide.transformation.TopCropTransformation;
import com.evsanor.pressreader.android.core.net.GiftService;
import com.evsanor.pressreader.android.di.ServiceLocator;
import com.evsanor.pressreader.android.mylibrary.OpenNewspaperHelper;
import com.evsanor.pressreader.android.mylibrary.OrderHelperBuilder;
import com.evsanor.pressreader.android.navigation.NavigationController;
import com.evsanor.pressreader.android.reading.nativeflow.model.CampaignGiftItem;
import com.evsanor.pressreader.android.reading.nativeflow.model.SmartFlowConfig;
import com.evsanor.pressreader.android.view.rx.RxProgressDialog;
import com.evsanor.pressreader.android.viewcontroller.BaseViewController;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class CampaignViewController extends BaseViewController implements VideoProvider.VideoProviderListener {
    /**
     * Key of the argument-bundle string passed to GiftService.promoBlock as the campaign id.
     */
    @SuppressWarnings("WeakerAccess")
    public static final String EXTRA_ID = "id";

    private CampaignGiftItem mGiftItem;
    private Button mOpenButton;
    private TextView mOfferText1;
    private TextView mOfferText2;
    private TextView mDisclaimerText;
    private View mCustomShadow;
    private ImageView mImageBackground;
    private ImageView mCustomLogo;
    private View mProgress;
    /**
     * Guards onComplete so the gift is allocated once; it is reset only when allocation fails, so
     * it stays true after success.
     */
    private volatile boolean isRunning = false;
    /**
     * Holds the load subscription first and is reassigned by onComplete, so onDestroyView disposes
     * whichever was started last.
     */
    private Disposable disposable;
    private Disposable network;
    /**
     * Collects the config lookups that resolve the logo and background image URLs.
     */
    private CompositeDisposable subscription = new CompositeDisposable();
    private VideoProvider videoProvider;
    private View view;

    public CampaignViewController(Bundle args) {
        super(args);
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_gifted_issue_campaign, container, false);
        // An empty listener still makes the root clickable, so taps are consumed here rather than
        // passing to views behind it.
        view.setOnClickListener(v -> {
        });
        mProgress = view.findViewById(R.id.progress);
        mCustomLogo = view.findViewById(R.id.customLogo);
        mOpenButton = view.findViewById(R.id.open_button);
        mOpenButton.setOnClickListener(v -> onComplete());
        // The button starts disabled and dimmed until onTimeUpdate reports enough watching time.
        mOpenButton.setEnabled(false);
        mOpenButton.setAlpha(0.5f);
        mCustomShadow = view.findViewById(R.id.customShadow);
        mImageBackground = view.findViewById(R.id.imageBackground);
        mOfferText1 = view.findViewById(R.id.userCustom1);
        mOfferText2 = view.findViewById(R.id.userCustom2);
        mDisclaimerText = view.findViewById(R.id.disclaimer);

        // Reloads when connectivity returns; the null check stops a reload once a campaign has
        // been shown.
        network = NetworkConnectionManager.subscribe(isConnected -> {
            if (isConnected && mGiftItem == null) {
                loadData();
            }
        });

        // The first load runs whatever the network state; a failure goes to showCampaignError.
        loadData();
        return view;
    }

    @Override
    protected void onDestroyView(View view) {
        if (disposable != null) {
            disposable.dispose();
        }
        if (network != null) {
            network.dispose();
        }
        if (videoProvider != null) {
            videoProvider.release();
        }
        super.onDestroyView(view);
    }

    private void loadData() {
        mProgress.setVisibility(View.VISIBLE);
        // Results are delivered on the main thread because both handlers touch views.
        disposable = GiftService.promoBlock(getArgs().getString(EXTRA_ID))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showCampaign, (e) -> showCampaignError());
    }

    private void showCampaign(CampaignGiftItem campaign) {
        mGiftItem = campaign;
        // When no provider matches, onError shows a toast and goes straight to onComplete, so the
        // gift is claimed without an ad.
        videoProvider = VideoProviderFactory.get(mGiftItem.mVideoAd.getProvider());
        if (videoProvider != null) {
            // Posted so initView runs after the current main-thread work, when the ad container is
            // in the inflated view.
            view.post(() -> videoProvider.initView(view.findViewById(R.id.adContainer), mGiftItem, this));
        } else {
            onError();
        }

        subscription.add(SmartFlowConfig.getInstance()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(config -> {
                    // A relative id is prefixed with the config download URL, e.g. "logo.png"
                    // becomes downloadUrl + "logo.png"; values starting with "http" are kept. The
                    // field is rewritten in place.
                    if (!mGiftItem.mOfferLogoImageId.startsWith("http")) {
                        mGiftItem.mOfferLogoImageId = config.getDownloadUrl() + mGiftItem.mOfferLogoImageId;
                    }
                    Glide.with(mCustomLogo).load(mGiftItem.mOfferLogoImageId).into(mCustomLogo);
                }));

        // Alpha is forced opaque: "#80112233" parses to 0x80112233, and OR with 0xFF000000 gives
        // 0xFF112233. An empty value gives opaque black.
        int backgroundColor = TextUtils.isEmpty(mGiftItem.mBackgroundColor) ? 0xFF000000 : 0xFF000000 | Color.parseColor(mGiftItem.mBackgroundColor);
        view.setBackgroundColor(backgroundColor);
        // The mask clears the alpha (0xFF112233 becomes 0x00112233), so the shadow fades from
        // transparent at the top to the solid background colour.
        mCustomShadow.setBackground(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0x00FFFFFF & backgroundColor, backgroundColor}));

        // With no background URL the image view is hidden and no config lookup is made.
        if (TextUtils.isEmpty(mGiftItem.mBackgroundUrl)) {
            mImageBackground.setVisibility(View.GONE);
        } else {
            mImageBackground.setVisibility(View.VISIBLE);
            subscription.add(SmartFlowConfig.getInstance()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(config -> {
                        // Same relative-to-absolute rewrite as the logo, using the config download
                        // URL.
                        if (!mGiftItem.mBackgroundUrl.startsWith("http")) {
                            mGiftItem.mBackgroundUrl = config.getDownloadUrl() + mGiftItem.mBackgroundUrl;
                        }
                        Glide.with(ServiceLocator.getInstance().getContext())
                                .load(mGiftItem.mBackgroundUrl)
                                .apply(RequestOptions.bitmapTransform(new TopCropTransformation()))
                                .into(mImageBackground);
                    }));
        }

        // mTextColor is applied as a colour int to all three text views.
        mOfferText1.setTextColor(mGiftItem.mTextColor);
        mOfferText2.setTextColor(mGiftItem.mTextColor);
        mDisclaimerText.setTextColor(mGiftItem.mTextColor);

        mOfferText1.setText(mGiftItem.mOfferText);
        // The motto line is hidden when empty rather than left blank.
        if (!TextUtils.isEmpty(mGiftItem.mOfferMotto)) {
            mOfferText2.setText(mGiftItem.mOfferMotto);
        } else {
            mOfferText2.setVisibility(View.GONE);
        }

        // The open button is visible only for status 40.
        mOpenButton.setVisibility(mGiftItem.mStatus == 40 ? View.VISIBLE : View.GONE);
        // Falls back to the app's green when the campaign gives no button colour.
        mOpenButton.setBackgroundColor(TextUtils.isEmpty(mGiftItem.mButtonsColor) ?
                getResources().getColor(R.color.pressreader_main_green) : Color.parseColor(mGiftItem.mButtonsColor));

        // The "all claimed" dialog appears when the status is not 40 or no copies remain, and only
        // if an activity is available. Each of its buttons finishes this controller.
        if (getActivity() != null && (mGiftItem.mStatus != 40 || mGiftItem.mCountRemaining == 0)) {

            Activity activity = getActivity();
            AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                    .setTitle(R.string.campaign_all_issues_claimed)
                    .setMessage(R.string.campaign_all_issues_claimed_description)
                    .setPositiveButton(R.string.close, (dialog, which) -> {
                        dialog.cancel();
                        finish();
                    });
            // The hotspots button is offered only when that feature is enabled in the app
            // configuration.
            if (ServiceLocator.getInstance().getAppConfiguration().getFeatures().isHotspotsEnable()) {
                builder.setNegativeButton(R.string.hotspots, (dialog, which) -> {
                    ServiceLocator.getInstance().getNavigationController().openHotspotMap(getMainRouter(), null);
                    dialog.cancel();
                    finish();
                });
            }
            builder.show();
        }

    }

    private void showCampaignError() {
        mProgress.setVisibility(View.GONE);
        // The progress is hidden first, then the dialog is skipped when the controller has no
        // activity or is detached.
        if (getActivity() == null || !isAttached()) {
            return;
        }

        // The dialog is chosen by the connectivity state at the time of the error.
        if (NetworkConnectionManager.isNetworkAvailable()) {
            new AlertDialog.Builder(getActivity()).setTitle(R.string.unexpected_error)
                    .setMessage(R.string.unexpected_error_description)
                    .setPositiveButton(R.string.close, (dialog, which) -> {
                        dialog.cancel();
                        finish();
                    })
                    .setNegativeButton(R.string.contact_us, (dialog, which) -> {
                        // "Contact us" opens settings through the navigation controller, then
                        // closes this screen.
                        ServiceLocator.getInstance().getNavigationController().openSettings(getMainRouter());
                        dialog.cancel();
                        finish();
                    })
                    .show();
        } else {
            // In the offline dialog the settings button opens wireless settings without finishing,
            // so the user can come back to this screen.
            new AlertDialog.Builder(getActivity()).setTitle(R.string.error_no_internet_connection)
                    .setMessage(R.string.error_no_internet_connection_description)
                    .setPositiveButton(R.string.close, (dialog, which) -> {
                        dialog.cancel();
                        finish();
                    })
                    .setNegativeButton(R.string.main_settings, (dialog, which) -> getActivity().startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS)))
                    .show();
        }
    }

    @Override
    public void onError() {
        // Called by showCampaign when no provider exists, and by the provider itself. Either way
        // it falls through to claiming the gift.
        mProgress.setVisibility(View.GONE);
        Toast.makeText(getActivity(), R.string.error_connection, Toast.LENGTH_SHORT).show();
        onComplete();
    }

    @Override
    public void onComplete() {
        if (isRunning) {
            return;
        }

        isRunning = true;

        // Allocates by campaign, profile and newspaper cid behind a progress dialog. On success it
        // opens the newspaper, waiting for readiness on the long payment flow, and finishes this
        // controller when that is done. On failure it clears the guard so the button can retry.
        disposable = GiftService.allocateGift(mGiftItem.mCampaignId, mGiftItem.mProfileId, mGiftItem.mNewspaper.cid)
                .compose(new RxProgressDialog<>(getActivity()))
                .subscribe(() -> OpenNewspaperHelper.openNewspaper((BaseActivity) NavigationController.getActivity(getActivity()), new OrderHelperBuilder.Options(mGiftItem.mNewspaper)
                        .setWaitForReady(true)
                        .setLongPaymentFlow(true), this::finish), (e) -> {
                    isRunning = false;
                    Toast.makeText(getActivity(), R.string.error_connection, Toast.LENGTH_SHORT).show();
                });
    }

    @Override
    public void onTimeUpdate(int time) {
        // Example: a minimum of 30 and a time of 12 give 18, shown as the countdown; at a time of
        // 30 or more the button is enabled. Once it is enabled, later updates change nothing.
        int timeLeft = mGiftItem.mVideoAd.getMinWatchingTime() - time;
        if (!mOpenButton.isEnabled()) {
            if (timeLeft > 0) {
                mOpenButton.setText(getString(R.string.gift_start_in, timeLeft));
            } else {
                // Enabling is posted to the button's queue so the change runs on the main thread.
                mOpenButton.post(() -> {
                    mOpenButton.setText(R.string.gift_start_reading);
                    mOpenButton.setEnabled(true);
                    mOpenButton.setAlpha(1f);
                });
            }
        }
    }

    @Override
    public void onAdStart() {
        // The spinner stays up from load until the ad actually starts.
        mProgress.setVisibility(View.GONE);
    }
}
