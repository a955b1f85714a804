/*
 * Fills in the header of a channel's profile page in a reading flow: name, title, location, social
 * links, cover, avatar, following/follower/collection counters, a follow button and a preview of
 * up to three collections. The constructor builds the counter rows once. bind stores the profile
 * and service, then each setup method reads from that shared ChannelProfileHeader. While the view
 * is attached, a bus subscription updates the model on each UserFollowedEvent and redraws the
 * counters and button. Follow clicks only start a UserService request; the new state reaches the
 * screen through that event. Collection taps go to the FlowListener when online, or to a read-only
 * dialog when offline.
 */
package com.evsanor.pressreader.android.reading.nativeflow.vh;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.NetworkConnectionManager;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.configuration.GlobalConfiguration;
import com.evsanor.pressreader.android.core.events.UserFollowedEvent;
import com.evsanor.pressreader.android.core.graphics.glide.transformation.TopCropInsideTransformation;
import com.evsanor.pressreader.android.core.net.UserService;
import com.evsanor.pressreader.android.di.ServiceLocator;
import com.evsanor.pressreader.android.reading.nativeflow.blocks.ChannelProfileHeader;
import com.evsanor.pressreader.android.reading.nativeflow.dialog.CollectionViewHolder;
import com.evsanor.pressreader.android.reading.nativeflow.dialog.UsersDialog;
import com.evsanor.pressreader.android.reading.nativeflow.events.CollectionsEvent;
import com.evsanor.pressreader.android.reading.nativeflow.flows.FlowListener;
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection;
import com.evsanor.pressreader.android.reading.nativeflow.model.SmartFlowConfig;
import com.evsanor.pressreader.android.reading.nativeflow.views.ArticleFontSizeManager;
import com.evsanor.pressreader.android.reading.nativeflow.views.ArticlePreviewLayoutManager;
import com.evsanor.pressreader.android.reading.nativeflow.views.SocialNetworksView;
import com.evsanor.pressreader.android.reading.smartflow.ArticleHtmlController;
import com.evsanor.pressreader.android.rx.RxBus;
import com.evsanor.pressreader.android.view.AvatarView;
import com.evsanor.pressreader.android.view.ButtonEx;
import com.evsanor.pressreader.android.view.RecyclerViewAdapter;
import com.evsanor.pressreader.android.view.ViewUtils;

import ep.odyssey.PdfDocumentController;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ChannelProfileViewHolder extends FlowItemViewHolder<ChannelProfileHeader> {
    /**
     * Listener that ties the follow-event subscription to window attachment; bind replaces it with
     * a new instance each time.
     */
    private View.OnAttachStateChangeListener mChangeListener;

    /**
     * Declaration order matters: the constructor adds one row per constant in this order, and
     * buildInfo finds a row by the constant's ordinal.
     */
    private enum InfoEnum {
        following,
        followers,
        collections,
        isPrivate
    }

    /**
     * Holds one counter row, with a number and a label; the private row has no title text set.
     */
    private static class ChannelInfoViewHolder extends RecyclerView.ViewHolder {
        public final TextView txtCount;
        public final TextView txtTitle;

        private ChannelInfoViewHolder(@NonNull View itemView) {
            super(itemView);
            this.txtCount = itemView.findViewById(R.id.count);
            this.txtTitle = itemView.findViewById(R.id.title);
        }
    }

    /**
     * Inflates without attaching to the parent, because the RecyclerView attaches the holder's
     * view itself.
     */
    public static ChannelProfileViewHolder create(ViewGroup parent) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.channel_header, parent, false);
        return new ChannelProfileViewHolder(v);
    }

    private final TextView title;
    private final TextView name;
    private final AvatarView avatar_image;
    private final ImageView mChannelCover;
    private final TextView channel_address;
    private final View channel_private;

    private final View posts_header;

    private final SocialNetworksView socialNetworksView;
    private final ButtonEx follow;
    private final View followDivider;


    private final TextView collections_count;
    private final View collections_see_all;
    private final ViewGroup collections_list;

    /**
     * Indexed by InfoEnum ordinal, so its order must match the enum's.
     */
    private List<ChannelInfoViewHolder> channelHolders = new ArrayList<>();

    private ChannelProfileHeader mChannelProfile;
    private Service mService;
    /**
     * Subscription to UserFollowedEvent, created on attach and disposed on detach.
     */
    private Disposable mFollowing;

    private ChannelProfileViewHolder(@NonNull View itemView) {
        super(itemView);

        title = itemView.findViewById(R.id.channel_title);
        name = itemView.findViewById(R.id.channel_name);
        avatar_image = itemView.findViewById(R.id.avatar);
        mChannelCover = itemView.findViewById(R.id.channel_cover);
        channel_address = itemView.findViewById(R.id.channel_address);
        channel_private = itemView.findViewById(R.id.channel_private);

        posts_header = itemView.findViewById(R.id.posts_header);

        socialNetworksView = itemView.findViewById(R.id.socialNetworks);

        follow = itemView.findViewById(R.id.follow);
        // The button's label is shown in capitals whatever the case of the string resource.
        follow.setTextAllCaps(true);
        followDivider = itemView.findViewById(R.id.followDivider);

        ViewGroup followersLayout = itemView.findViewById(R.id.channelInfoList);

        collections_count = itemView.findViewById(R.id.collections_count);
        collections_see_all = itemView.findViewById(R.id.collections_see_all);
        collections_list = itemView.findViewById(R.id.collections_list);

        // Each row starts out GONE. buildInfo later shows a row only if its count is positive, or
        // for the private row, only when the flag is set.
        for (InfoEnum ie : InfoEnum.values()){
            View v;
            if (ie == InfoEnum.isPrivate) {
                v = LayoutInflater.from(itemView.getContext()).inflate(R.layout.channel_items_private, followersLayout, false);
            }else {
                v = LayoutInflater.from(itemView.getContext()).inflate(R.layout.channel_items_count, followersLayout, false);
            }
            followersLayout.addView(v);
            ChannelInfoViewHolder channelListViewHolder = new ChannelInfoViewHolder(v);
            channelHolders.add(channelListViewHolder);
            if (ie.equals(InfoEnum.following)){
                channelListViewHolder.txtTitle.setText(R.string.following);
            }else if(ie.equals(InfoEnum.followers)){
                channelListViewHolder.txtTitle.setText(R.string.followers);
            }else if(ie.equals(InfoEnum.collections)){
                channelListViewHolder.txtTitle.setText(R.string.collections);
            }else if(ie.equals(InfoEnum.isPrivate)){

            }
            v.setVisibility(View.GONE);
        }

    }

    /**
     * Releases the avatar's image when the holder is recycled.
     */
    @Override
    public void clean() {
        avatar_image.clear();
    }

    @Override
    public void bind(Service service, ChannelProfileHeader channel, FlowListener listener,
                     PdfDocumentController pdfDocumentController,
                     ArticlePreviewLayoutManager layoutManager, ArticleHtmlController.Mode htmlMode ) {
        // Held for later follow and unfollow requests, which run after bind returns.
        mService = service;
        mChannelProfile = channel;

        mChangeListener = new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(@NonNull View v) {
                mFollowing = RxBus.getDefault().observerFor(UserFollowedEvent.class)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(event -> {
                            // The event concerns this channel. Its follower data replaces the
                            // model's, the followed flag is taken from it, and the button leaves
                            // its progress state set by the click handler.
                            if (event.profileId.equals(mChannelProfile.getProfileId())) {
                                mChannelProfile.getData().followers = event.followers;
                                mChannelProfile.getData().profile.isFollowedByCurrentUser = mChannelProfile.getData().followers.isFollowing;
                                follow.setEnabled(true);
                                follow.showProgress(false);
                                setupFollowersBlock(listener);
                            } else if (mChannelProfile.isMe()) {
                                if (event.followers.isFollowing) {
                                    mChannelProfile.getData().followers.following.setTotal(mChannelProfile.getData().followers.following.total() + 1);
                                    mChannelProfile.getData().followers.following.clear();
                                }else {
                                    mChannelProfile.getData().followers.following.setTotal(mChannelProfile.getData().followers.following.total() - 1);
                                    mChannelProfile.getData().followers.following.clear();
                                }
                                setupFollowersBlock(listener);
                            }
                        });
            }

            @Override
            public void onViewDetachedFromWindow(@NonNull View v) {
                // Null when the view detaches without having attached during this bind.
                if (mFollowing != null) {
                    mFollowing.dispose();
                }
                // The listener unregisters itself after disposing the subscription.
                v.removeOnAttachStateChangeListener(mChangeListener);
            }
        };
        itemView.addOnAttachStateChangeListener(mChangeListener);

        // Applies the reader's current article font sizes: headline style for the name, subtitle
        // style for the title and location.
        ArticleFontSizeManager.INSTANCE.setHeadLineAppearance(name);
        ArticleFontSizeManager.INSTANCE.setSubtitleAppearance(title);
        ArticleFontSizeManager.INSTANCE.setSubtitleAppearance(channel_address);

        // Each setup method reads the profile stored just above, so the two assignments must come
        // first.
        setupPublicInfo();
        setupCover();
        setupAvatar();
        setupFollowersBlock(listener);
        setupCollectionsBlock(listener);
    }

    /**
     * Rows whose count is zero or negative are hidden. A clickable row shows its number in green
     * and gets the click handler; a non-clickable one is grey and keeps no new handler. Example:
     * following total 12 on another user's page gives a grey "12" with nothing attached.
     */
    private void buildInfo(InfoEnum infoEnum, int count, boolean clickable, View.OnClickListener onClickListener) {
        ChannelInfoViewHolder channelListViewHolder = channelHolders.get(infoEnum.ordinal());
        if (count > 0) {
            channelListViewHolder.itemView.setVisibility(View.VISIBLE);
            // Formats with the device locale, so digits follow the user's locale.
            channelListViewHolder.txtCount.setText(String.format(Locale.getDefault(), "%d", count));
            int color = channelListViewHolder.txtCount.getContext().getResources().getColor(clickable ? R.color.pressreader_main_green : R.color.grey_15);
            channelListViewHolder.txtCount.setTextColor(color);

            if (clickable) channelListViewHolder.itemView.setOnClickListener(onClickListener);
        } else {
            channelListViewHolder.itemView.setVisibility(View.GONE);
        }
    }

    /**
     * Row without a number: only shown or hidden.
     */
    private void buildInfo(InfoEnum infoEnum, boolean showPrivate) {
        ChannelInfoViewHolder channelListViewHolder = channelHolders.get(infoEnum.ordinal());
        if (showPrivate) {
            channelListViewHolder.itemView.setVisibility(View.VISIBLE);
        } else {
            channelListViewHolder.itemView.setVisibility(View.GONE);
        }
    }
    
    /**
     * Stores the URL only; the image is not reloaded until bind runs setupCover again.
     */
    public void updateCover(String coverUrl) {
        mChannelProfile.getData().profile.backgroundImage = coverUrl;
    }

    private void setupCover() {
        final String coverUrl = mChannelProfile.getData().profile.backgroundImage;
        // With no cover URL the cover view is left as it is.
        if (!TextUtils.isEmpty(coverUrl)) {
            SmartFlowConfig.getInstance()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(config -> {
                        // The URL is the configured download base, the cover path and a width
                        // query. Before layout the item's width is 0, so the real screen width is
                        // used instead, e.g. 0 on a 1080-pixel-wide screen gives "?width=1080".
                        String url = config.getDownloadUrl() + coverUrl + "?width=";
                        url += itemView.getWidth() > 0 ? itemView.getWidth() :
                                GlobalConfiguration.getRealScreenSize(itemView.getContext()).x;

                        // Loads with the locator's context rather than the view's, then crops with
                        // the top kept.
                        Glide.with(ServiceLocator.getInstance().getContext())
                                .load(url)
                                .apply(new RequestOptions().transform(new TopCropInsideTransformation()))
                                .into(mChannelCover);
                    });
            // Made visible at once, before the asynchronous load sets the image.
            mChannelCover.setVisibility(View.VISIBLE);
        }
    }

    private void setupAvatar() {
        final String username = mChannelProfile.getData().profile.nickname;
        avatar_image.load(username, mChannelProfile.getData().profile.photoUrl);
    }

    /**
     * The title line has three cases: no title hides it; a title without a company shows the title
     * alone; with both, the channel_full_title resource formats the pair.
     */
    private void setupPublicInfo() {
        String username = mChannelProfile.getData().profile.nickname;
        name.setText(username);

        String channel_title = mChannelProfile.getData().profile.publicInfo.title;
        String channel_company = mChannelProfile.getData().profile.publicInfo.company;
        if (TextUtils.isEmpty(channel_title)) {
            title.setVisibility(View.GONE);
        } else if (TextUtils.isEmpty(channel_company)) {
            title.setText(channel_title);
        } else {
            title.setText(itemView.getContext().getString(R.string.channel_full_title, channel_title, channel_company));
        }

        String location = mChannelProfile.getData().profile.location;
        if (!TextUtils.isEmpty(location)) {
            channel_address.setText(location);
        } else {
            channel_address.setVisibility(View.GONE);
        }

        // Each link is passed as stored, whether set or not; SocialNetworksView decides what to
        // show for each.
        socialNetworksView.facebook(mChannelProfile.getData().profile.publicInfo.facebook);
        socialNetworksView.google(mChannelProfile.getData().profile.publicInfo.google);
        socialNetworksView.twitter(mChannelProfile.getData().profile.publicInfo.twitter);
        socialNetworksView.web( mChannelProfile.getData().profile.publicInfo.website);
        socialNetworksView.phone( mChannelProfile.getData().profile.publicInfo.tel);
        socialNetworksView.email(mChannelProfile.getData().profile.publicInfo.email);
    }

    private void setupCollectionsBlock(FlowListener itemsListener) {
        // Cleared first so rows from an earlier bind are not added twice.
        collections_list.removeAllViews();

        // With no collections, the whole header around "see all" is hidden.
        if (mChannelProfile.getData().collections.isEmpty()) {
            ((View) collections_see_all.getParent()).setVisibility(View.GONE);
        } else {
            // The shown number is the total, which may exceed the number of loaded entries, e.g.
            // "(7)".
            collections_count.setText(String.format("(%s)", mChannelProfile.getData().collections.total()));

            // At most three rows are shown, so "see all" is hidden when every loaded collection
            // already fits, e.g. a size of 3 hides it and a size of 5 keeps it.
            if (mChannelProfile.getData().collections.size() < 4) {
                collections_see_all.setVisibility(View.GONE);
            }

            final Context context = itemView.getContext();
            collections_see_all.setOnClickListener(v -> showCollectionList(context, itemsListener));

            // Adds at most three rows, with a separator before every row except the first.
            for (int i = 0 ; i < mChannelProfile.getData().collections.size() && i < 3; i++ ) {
                if (i > 0) {
                    final View sep = ViewUtils.createItemSeparator(context);
                    collections_list.addView(sep);
                }

                Collection collection = mChannelProfile.getData().collections.get(i);
                final ViewGroup parent = (ViewGroup) LayoutInflater.from(context)
                        .inflate(R.layout.collections_listview_item, collections_list, false);
                ((TextView) parent.findViewById(R.id.title)).setText(collection.getName());
                ((TextView) parent.findViewById(R.id.count)).setText(collection.getCount());
                // A tap on a row opens that collection, not just the list.
                parent.setOnClickListener(v -> showCollections(this.collections_see_all.getContext(), itemsListener, collection));
                collections_list.addView(parent);
            }
            collections_list.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hands the full collection list to the flow listener, then announces the chosen collection on
     * the bus so the opened view can select it. A null choice opens the list with no selection.
     */
    private void showCollectionList(FlowListener itemsListener, Collection initCollection){
        itemsListener.showCollections(mChannelProfile.getProfileId(), mChannelProfile.getData().collections, initCollection);
            if (initCollection != null) {
                RxBus.getDefault().postEvent(CollectionsEvent.collectionSelectedEvent(initCollection));
            }
    }

    /**
     * Shows the list dialog before setting the adapter because the row click handler needs the
     * shown dialog to dismiss it.
     */
    private void showCollectionList(Context context, FlowListener itemsListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.Theme_Pressreader_Info_Dialog_Alert)
                                                        .setTitle(context.getString(R.string.collections));

        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));

        builder.setPositiveButton(R.string.btn_ok, null);
        builder.setView(list);
        final AlertDialog dialog = builder.show();
        list.setAdapter(new RecyclerViewAdapter() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new CollectionViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.simple_user_layout, parent,false));
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                Collection collection = mChannelProfile.getData().collections.get(position);
                ((CollectionViewHolder)holder).bind(collection);
                holder.itemView.setOnClickListener(v -> {
                    // Taps do nothing offline; online they open the collection and close the
                    // dialog.
                    if (NetworkConnectionManager.isNetworkAvailable()) {
                        showCollectionList(itemsListener, collection);
                        dialog.dismiss();
                    }
                });
            }

            @Override
            public int getItemCount() {
                return mChannelProfile.getData().collections.size();
            }
        });
    }

    /**
     * Visibility rules: the follow button shows only for another user's public channel; the
     * divider only on your own page; the "private" label only for another user's private channel;
     * the posts header unless it is another user's private channel.
     */
    private void setupFollowersBlock(FlowListener listener) {
        boolean isMe = mChannelProfile.isMe();
        follow.setVisibility(isMe || mChannelProfile.getData().profile.isPrivate ? View.GONE : View.VISIBLE);
        followDivider.setVisibility(isMe ? View.VISIBLE : View.GONE);

        channel_private.setVisibility(!isMe && mChannelProfile.getData().profile.isPrivate ? View.VISIBLE : View.GONE);

        posts_header.setVisibility(isMe || !mChannelProfile.getData().profile.isPrivate ? View.VISIBLE : View.GONE);


        // Following and follower counts are clickable only on your own page, where they open the
        // user lists.
        buildInfo(InfoEnum.following, mChannelProfile.getData().followers.following.total(), isMe, view -> {
            if (isMe) showAllFollowingDialog(itemView.getContext(), listener);
        });
        buildInfo(InfoEnum.followers, mChannelProfile.getData().followers.followers.total(), isMe, view -> {
            if (isMe) showAllFollowersDialog(itemView.getContext(), listener);
        });
        // The collections counter is always clickable and opens the list dialog.
        buildInfo(InfoEnum.collections, mChannelProfile.getData().collections.total(), true, view -> {
            showCollectionList(itemView.getContext(), listener);
        });
        // The private marker row appears only on your own page when your channel is private.
        buildInfo(InfoEnum.isPrivate, isMe && mChannelProfile.getData().profile.isPrivate);

        // Your own page has no follow button, so the button state and handler below are skipped.
        if (isMe) {
            return;
        }

        // A followed channel shows the "following" label with a green icon; otherwise "follow"
        // with a white icon.
        if (mChannelProfile.getData().profile.isFollowedByCurrentUser) {
            follow.updateState(R.string.following, R.drawable.ic_following_boxed, true);
            follow.icon.setColorFilter(itemView.getResources().getColor(R.color.pressreader_main_green), PorterDuff.Mode.SRC_ATOP);
        } else {
            follow.updateState(R.string.follow, R.drawable.ic_follow_boxed, false);
            follow.icon.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        }

        // A click blocks the button until an answer arrives. Success is ignored here because the
        // matching UserFollowedEvent updates the model and the button.
        View.OnClickListener listen = v -> {
            follow.setEnabled(false);
            follow.showProgress(true);
            // A failed request brings no event, so the button is given back here.
            Consumer<Throwable> onFailed = e -> {
                follow.setEnabled(true);
                follow.showProgress(false);
            };
            // The request is chosen from the model's current flag, so a tap toggles the follow
            // state.
            if (mChannelProfile.getData().profile.isFollowedByCurrentUser) {
                UserService.unfollow(mService, mChannelProfile.getProfileId())
                        .observeOn(AndroidSchedulers.mainThread()).subscribe(followers -> {}, onFailed);
            } else {
                UserService.follow(mService, mChannelProfile.getProfileId())
                        .observeOn(AndroidSchedulers.mainThread()).subscribe(followers -> {}, onFailed);
            }
        };
        follow.setOnClickListener(listen);
    }

    /**
     * When online, the collections are opened only if the list is non-empty. When offline, a
     * read-only dialog lists the cached collections.
     */
    protected void showCollections(Context context, FlowListener listener, Collection initCollection) {
        if (NetworkConnectionManager.isNetworkAvailable()) {
            if(mChannelProfile.getData().collections != null && mChannelProfile.getData().collections.size() > 0) {
                showCollectionList(listener, initCollection);
            }
        } else{
            showOfflineCollections(context);
        }
    }

    /**
     * Same list as the online dialog but its rows have no click handler, so nothing can be opened
     * without a connection.
     */
    private void showOfflineCollections(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.Theme_Pressreader_Info_Dialog_Alert)
                .setTitle(context.getString(R.string.collections));

        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(new RecyclerViewAdapter() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new CollectionViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.simple_user_layout, parent,false));
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                Collection collection = mChannelProfile.getData().collections.get(position);
                ((CollectionViewHolder)holder).bind(collection);
            }

            @Override
            public int getItemCount() {
                return mChannelProfile.getData().collections.size();
            }
        });

        builder.setPositiveButton(R.string.btn_ok, null);
        builder.setView(list);
        builder.show();
    }

    /**
     * Opens the follower list of this profile; picking a user goes to the listener's showUser.
     */
    private void showAllFollowersDialog(Context context, FlowListener itemsListener) {
        new UsersDialog(context, mChannelProfile.getProfileId(), R.string.followers,
                mChannelProfile.getData().followers.followers, itemsListener::showUser );
    }

    /**
     * Same as the followers dialog but for the profiles this channel follows.
     */
    private void showAllFollowingDialog(Context context, FlowListener itemsListener) {
        new UsersDialog(context, mChannelProfile.getProfileId(), R.string.following, mChannelProfile.getData().followers.following, itemsListener::showUser);
    }
}
