/*
 * Supplies a user profile page to the native flow: a header block first, then pages of the user's
 * feed. It also keeps a file cache of the current user's raw feed items for offline use. A null
 * profile id means the signed-in user, whose real id is looked up when needed and stored in
 * profileId. The constructor starts loading the profile and its collections at once and publishes
 * the combined model through a ReplaySubject. getData turns that model into the header on the
 * first call, then pages by tailToken until an empty page or offline mode sets atEnd.
 */
package com.evsanor.pressreader.android.reading.nativeflow.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.bumptech.glide.Glide;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.evsanor.pressreader.android.core.NetworkConnectionManager;
import com.evsanor.pressreader.android.core.Optional;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.graphics.glide.ArticleImageLoaderFactory;
import com.evsanor.pressreader.android.core.layout.Article;
import com.evsanor.pressreader.android.core.layout.Image;
import com.evsanor.pressreader.android.core.net.UserService;
import com.evsanor.pressreader.android.core.usermodel.FullUserProfile;
import com.evsanor.pressreader.android.di.ServiceLocator;
import com.evsanor.pressreader.android.reading.nativeflow.blocks.ArticleCardView;
import com.evsanor.pressreader.android.reading.nativeflow.blocks.ChannelProfileHeader;
import com.evsanor.pressreader.android.reading.nativeflow.blocks.EndOfStreamView;
import com.evsanor.pressreader.android.reading.nativeflow.blocks.FlowBlock;
import com.evsanor.pressreader.android.reading.nativeflow.dataservice.CollectionsDataService;
import com.evsanor.pressreader.android.reading.nativeflow.dataservice.UserDataService;
import com.evsanor.pressreader.android.reading.nativeflow.views.ArticlePreviewLayoutManager;
import com.evsanor.pressreader.android.utils.file.FileUtil;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.ReplaySubject;
import io.reactivex.subjects.Subject;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import javax.inject.Inject;
import javax.inject.Named;

public class ProfileDataProvider extends DataProvider {

    /**
     * Name of an app-private file holding a JSON array of the current user's raw feed items. It is
     * appended page by page and read back when offline.
     */
    protected static final String PROFILE_FEED_DATA_CACHE = "profile_feed_cache";
    private static final int PAGE_SIZE = 20;

    @Inject
    CollectionsDataService mCollectionsService;
    @Inject
    UserDataService mUserDataService;
    @Inject
    @Named("BackgroundLayoutManager")
    ArticlePreviewLayoutManager mLayoutManager;

    private String profileId;
    /**
     * Keeps the constructor's value, so a null here still marks the provider as showing the
     * current user after profileId has been resolved.
     */
    private String mOriginalProfileId;
    /**
     * "0" asks for the first page; each non-empty page replaces it with the response's Token.
     */
    private String tailToken = "0";
    private final String mBookmarkId;
    private boolean atEnd;
    private boolean headerLoaded;
    private boolean mIsPrivateProfile;

    /**
     * A ReplaySubject replays the profile loaded in the constructor to any subscriber, including
     * one that subscribes after it completed.
     */
    private Subject<FullUserProfile> getFullProfileModelSubject = ReplaySubject.create();

    public static boolean isCacheExists() {
        return ServiceLocator.getInstance().getContext().getFileStreamPath(PROFILE_FEED_DATA_CACHE).exists();
    }

    public ProfileDataProvider(Service service, String profileId, String bookmarkId) {
        super(service);
        this.profileId = profileId;
        this.mOriginalProfileId = profileId;
        this.mBookmarkId = bookmarkId;

        // Injection must happen before the load below, which uses mUserDataService and
        // mCollectionsService.
        ServiceLocator.getInstance().getServiceComponent().inject(this);

        // When online and showing the current user, the old cache is deleted so the file rebuilt
        // by onRawDataReady holds only this session's pages.
        if (NetworkConnectionManager.isNetworkAvailable() && profileId == null) {
            ServiceLocator.getInstance().getContext().deleteFile(PROFILE_FEED_DATA_CACHE);
        }

        // zipWith waits for both the profile and the collections requests and pairs their results.
        // An error in either goes to the subject's onError.
        getProfileId()
                .flatMap(p -> getProfile(p)
                        .zipWith(getCollections(p), Pair::new)
                        .map(x -> new FullUserProfile()
                                .bindUser(x.first)
                                .bindCollections(x.second.getAsJsonArray())))
                .subscribe(fullUserProfile -> {
                    getFullProfileModelSubject.onNext(fullUserProfile);
                    getFullProfileModelSubject.onComplete();
                }, getFullProfileModelSubject::onError);
    }

    private Single<Optional<String>> getProfileId() {
        // Only an empty id with a network connection triggers the lookup; offline, the empty id is
        // passed on as it is.
        if (TextUtils.isEmpty(profileId) && NetworkConnectionManager.isNetworkAvailable()) {
            return UserService.getCurrentProfile().map(new Function<JsonElement, Optional<String>>() {
                @Override
                public Optional<String> apply(final JsonElement jsonElement) throws Exception {
                    // Storing the resolved id lets later calls skip this request and makes
                    // getItemsRequestParams send the real id.
                    profileId = jsonElement.getAsJsonObject().get("ProfileId").getAsString();
                    return Optional.of(profileId);
                }
            });
        }
        return Single.just(Optional.of(profileId));
    }

    public boolean isTheSameProfile(String profileId) {
        // True when both values mean the current user, or when the argument equals the resolved
        // id. For example, a provider built with null that resolved to "abc" returns true for both
        // null and "abc".
        return (mOriginalProfileId == null && profileId == null) || (this.profileId != null && this.profileId.equals(profileId));
    }

    private Single<FlowBlock> getFullProfile() {
        // fromObservable takes the single replayed profile, and the header flags are set only when
        // it arrives. A failed load therefore leaves headerLoaded false, and the next getData
        // takes the header path again.
        return Single.fromObservable(getFullProfileModel().map(profile -> {
            headerLoaded = true;
            mIsPrivateProfile = profile.profile.isPrivate;
            return new ChannelProfileHeader(profile);
        }));
    }

    public Observable<FullUserProfile> getFullProfileModel() {
        return getFullProfileModelSubject;
    }

    private Single<JsonElement> getCollections(Optional<String> p) {
        return mOriginalProfileId != null ? mCollectionsService.getCollections(mService, p.getValue(), 0, false) : mCollectionsService.getCurrentUserCollections(mService, p.getValue());
    }

    private Single<JsonElement> getProfile(Optional<String> p) {
        return mOriginalProfileId != null ? mUserDataService.getProfile(p.getValue()) : mUserDataService.getCurrentProfile(p.getValue());
    }

    @Override
    protected Observable<List<FlowBlock>> getData() {
        if (headerLoaded) {
            return getFeed().toObservable();
        } else {
            // The header is wrapped in a one-element list so both branches emit List<FlowBlock>.
            return getFullProfile().toObservable().toList().toObservable();
        }
    }

    private Single<List<FlowBlock>> getFeed() {
        if (!NetworkConnectionManager.isNetworkAvailable()) {
            // Offline there is a single page: the whole cache is read, parsed and converted, and a
            // missing cache file fails the Single. atEnd is set first so no further page is
            // requested.
            atEnd = true;
            return convertToFlowObjects(Single.fromCallable(new Callable<JsonArray>() {
                @Override
                public JsonArray call() throws Exception {
                    StringBuilder out = FileUtil.readStream(ServiceLocator.getInstance().getContext().openFileInput(PROFILE_FEED_DATA_CACHE));
                    return new JsonParser().parse(out.toString()).getAsJsonArray();
                }
            }));
        }
        return getProfileId()
                .observeOn(Schedulers.computation())
                .flatMap(new Function<Optional<String>, Single<? extends List<FlowBlock>>>() {
                    @Override
                    public Single<? extends List<FlowBlock>> apply(final Optional<String> profileIdOptional) throws Exception {
                        // The id comes from getProfileId, so a current-user provider first
                        // resolves its id. Each page holds up to PAGE_SIZE items.
                        return UserService.getFeed(profileIdOptional.getValue(), mBookmarkId, false, tailToken, PAGE_SIZE)
                                .retry(3)
                                .observeOn(Schedulers.computation())
                                .flatMap(new Function<JsonElement, Single<? extends List<FlowBlock>>>() {
                                    @Override
                                    public Single<? extends List<FlowBlock>> apply(JsonElement jsonElement) throws Exception {
                                        JsonObject rawArticles = jsonElement.getAsJsonObject();
                                        if (rawArticles.has("FeedItems")) {
                                            JsonElement feedItems = rawArticles.get("FeedItems");
                                            if (feedItems.isJsonArray()) {
                                                JsonArray array = feedItems.getAsJsonArray();
                                                if (array.size() == 0) {
                                                    atEnd = true;
                                                    List<FlowBlock> flowObjects = new ArrayList<>();
                                                    flowObjects.add(new EndOfStreamView());
                                                    return Single.just(flowObjects);
                                                }
                                                // The Token is saved before conversion so the next
                                                // call continues after this page.
                                                tailToken = rawArticles.get("Token").getAsString();
                                                return convertToFlowObjectList(array, getItemsRequestParams());
                                            }
                                        }
                                        return Single.error(new IOException("Something went wrong"));
                                    }
                                });
                    }
                });
    }

    @Override
    protected Observable<List<FlowBlock>> onDataReady(List<FlowBlock> r) {
        // Offline, the blocks pass through untouched. Online, each article card without a top
        // image gets the layout manager's best image, which is set on the article and preloaded
        // with Glide. This loop runs on the Android main thread; it edits the articles in r and
        // then emits the base class's list s.
        return super.onDataReady(r).flatMap(s -> {
            if (!NetworkConnectionManager.isNetworkAvailable()) {
                return Observable.just(s);
            }
            return Observable.fromCallable(() -> {
                for (FlowBlock flowBlock : r) {
                    if (flowBlock instanceof ArticleCardView) {
                        Article article = ((ArticleCardView) flowBlock).getArticle();
                        if (article.getTopImage() == null) {
                            Image image = mLayoutManager.findBestImage(article);
                            if (image != null) {
                                article.setTopImage(image);
                                Glide.with(ServiceLocator.getInstance().getContext())
                                        .load(ArticleImageLoaderFactory.createOnlineLoader(image)).preload();

                            }
                        }
                    }
                }
                return s;
            }).subscribeOn(AndroidSchedulers.mainThread());
        });
    }

    @Override
    protected void onRawDataReady(JsonArray rawFlowObjectList, int start, int count) {
        // Only the current user's feed is cached; providers for other profiles return at once.
        if (mOriginalProfileId != null) return;
        FileInputStream oldCacheStream = null;
        try {
            // A missing cache file is expected on the first page; the exception is swallowed and
            // the stream stays null.
            oldCacheStream = ServiceLocator.getInstance().getContext().openFileInput(PROFILE_FEED_DATA_CACHE);
        } catch (Exception e) {
        }
        try {
            if (oldCacheStream != null) {
                StringBuilder out = FileUtil.readStream(oldCacheStream);
                JsonArray oldRawFlowObjectList = new JsonParser().parse(out.toString()).getAsJsonArray();
                // New items are appended and the whole array is rewritten; for example, a 20-item
                // cache plus a 20-item page becomes a 40-item file.
                oldRawFlowObjectList.addAll(rawFlowObjectList);
                rawFlowObjectList = oldRawFlowObjectList;
            }
            FileOutputStream outputStream = ServiceLocator.getInstance().getContext().openFileOutput(PROFILE_FEED_DATA_CACHE, Context.MODE_PRIVATE);
            outputStream.write(rawFlowObjectList.toString().getBytes());
            outputStream.close();
        } catch (Exception e) {
            // Cache errors are only printed, so writing the cache never fails the feed.
            e.printStackTrace();
        }
    }

    @Override
    public boolean isAtEnd() {
        return atEnd;
    }

    @Override
    public void reset() {
        // Restarts paging from the first page and asks for the header again. The subject is not
        // recreated, so the header comes from the already loaded profile rather than a new
        // request.
        tailToken = "0";
        atEnd = false;
        headerLoaded = false;
    }

    @Override
    protected HashMap<String, String> getItemsRequestParams() {
        return new HashMap<String, String>() {{
            // Sends the resolved id once getProfileId has filled it in; before that it holds the
            // constructor's value.
            put("socialProfileId", profileId);
        }};
    }

    public String getProfileIdString() {
        return profileId;
    }

    public boolean isPrivateProfile() {
        // Stays false until the header has been built from the loaded profile.
        return mIsPrivateProfile;
    }

    @Override
    protected String getViewType() {
        return "profile";
    }
}
