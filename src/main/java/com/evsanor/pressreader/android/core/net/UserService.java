/*
 * Wraps the social-profile and user endpoints as Rx Singles built on JsonRequestHelper. Most reads
 * go to the primary service from ServiceLocator, while follow, unfollow, getUser and
 * uploadCoverImage act on the Service passed in. Ids placed in paths are URL-encoded, and paging
 * and filter values go in query parameters. Follow changes are broadcast on RxBus, and the cover
 * upload chains the image server upload with a profile update.
 */
package com.evsanor.pressreader.android.core.net;

import com.google.gson.JsonElement;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.events.UserFollowedEvent;
import com.evsanor.pressreader.android.core.usermodel.Followers;
import com.evsanor.pressreader.android.core.usermodel.FullUserProfile;
import com.evsanor.pressreader.android.core.usermodel.SimpleUserProfile;
import com.evsanor.pressreader.android.di.ServiceLocator;
import com.evsanor.pressreader.android.rx.RxBus;
import com.evsanor.pressreader.android.utils.file.FileUtil;
import com.evsanor.pressreader.android.utils.json.JsonHelper;
import com.evsanor.pressreader.android.utils.multipart.MultipartUtility;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.io.InputStream;
import java.net.URLEncoder;

public class UserService {

    public static Single<Followers> follow(Service service, String localSocialInfoId) {
        return sendSimpleRequest(service, localSocialInfoId, "follow");
    }

    public static Single<Followers> unfollow(Service service, String localSocialInfoId) {
        return sendSimpleRequest(service, localSocialInfoId, "unfollow");
    }

    /**
     * Posts the action to the profile's endpoint and parses the reply's info object on the
     * computation scheduler. After a successful parse it posts UserFollowedEvent with the new
     * follower data. Failed requests post no event.
     */
    private static Single<Followers> sendSimpleRequest(Service service, String localSocialInfoId, String action) {
        return new JsonRequestHelper(service, "social/profiles/" + localSocialInfoId + "/" + action)
                .post()
                .observeOn(Schedulers.computation())
                .map(result -> Followers.parse(result.getAsJsonObject().get("info")))
                .doOnSuccess(followers -> RxBus.getDefault().postEvent(new UserFollowedEvent(localSocialInfoId, followers)));
    }

    public static Single<JsonElement> getUserProfileName(String accountNumber) {
        return new JsonRequestHelper(
                ServiceLocator.getInstance().getServiceManager().getPrimaryService(),
                "social/GetUserProfileName"
        )
                .appendQueryParameter("enAccountNumber", accountNumber)
                .get();
    }

    public static Single<JsonElement> userSettings() {
        return new JsonRequestHelper(
                ServiceLocator.getInstance().getServiceManager().getPrimaryService(),
                "user/settings"
        ).get();
    }

    public static Single<JsonElement> getCurrentProfile() {
        return new JsonRequestHelper(
                ServiceLocator.getInstance().getServiceManager().getPrimaryService(),
                "social/profiles/current"
        ).get();
    }

    /**
     * Calls the same endpoint as getProfile but maps the reply into a SimpleUserProfile. The
     * profile is built from SocialInfo, and whether the current user follows this user comes from
     * the nested UserFollowers.IsFollowing value.
     */
    public static Single<SimpleUserProfile> getSimpleProfile(String userId) {
        return new JsonRequestHelper(
                ServiceLocator.getInstance().getServiceManager().getPrimaryService(),
                "social/profiles/" + URLEncoder.encode(userId) + "/full"
        )
                .get()
                .map(result -> {
                    SimpleUserProfile simpleUserProfile = new SimpleUserProfile(
                            result.getAsJsonObject().get("SocialInfo")
                    );

                    simpleUserProfile.isFollowedByCurrentUser = JsonHelper.getAsBoolean(result, "UserFollowers.IsFollowing");

                    return simpleUserProfile;
                });
    }

    public static Single<JsonElement> getProfile(String userId) {
        return new JsonRequestHelper(
                ServiceLocator.getInstance().getServiceManager().getPrimaryService(),
                "social/profiles/" + URLEncoder.encode(userId) + "/full"
        ).get();
    }

    /**
     * Unlike the profile reads above, this uses the v2 users endpoint on the given service and
     * binds the whole reply into a FullUserProfile.
     */
    public static Single<FullUserProfile> getUser(Service service, String userId) {
        return new JsonRequestHelper(
                service,
                "v2/users/" + URLEncoder.encode(userId) + "/full")
                .get()
                .map(result -> new FullUserProfile().bindUser(result));
    }

    /**
     * Pages forward from afterBookmarkId using continuationToken and pageSize. onlyToday switches
     * on the helper's PR verification with key.
     */
    public static Single<JsonElement> getFeed(String userId, String afterBookmarkId, boolean onlyToday, String continuationToken, int pageSize) {
        return new JsonRequestHelper(
                ServiceLocator.getInstance().getServiceManager().getPrimaryService(),
                "social/profiles/" + URLEncoder.encode(userId) + "/feed"
        )
                .appendQueryParameter("direction", "1")
                .appendQueryParameter("token", continuationToken)
                .appendQueryParameter("pageSize", String.valueOf(pageSize))
                .appendQueryParameter("bookmarkId", afterBookmarkId)
                .enablePrVerificationWithKey(onlyToday)
                .get();
    }

    /**
     * Returns up to take opinions per page. The next page comes from the ContinuationToken
     * returned by the server.
     */
    public static Single<JsonElement> getOpinions(String userId, String continuationToken, int take) {
        return new JsonRequestHelper(
                ServiceLocator.getInstance().getServiceManager().getPrimaryService(),
                "v2/users/" + URLEncoder.encode(userId) + "/opinions")
                .appendQueryParameter("useContentProxy", "true")
                .appendQueryParameter("orderBy", String.valueOf(2))
                .appendQueryParameter("take", String.valueOf(take))
                .appendQueryParameter("ContinuationToken", continuationToken)
                .get();
    }

    /**
     * Skip and take page through the followers list, and this overload passes an empty filter.
     */
    public static Single<JsonElement> getFollowers(String socialInfoId, int skip, int take) {
        return getFollowers(socialInfoId, skip, take, "");
    }

    public static Single<JsonElement> getFollowers(String socialInfoId, int skip, int take, String filter) {
        return new JsonRequestHelper(
                ServiceLocator.getInstance().getServiceManager().getPrimaryService(),
                "social/profiles/" + URLEncoder.encode(socialInfoId) + "/followers"
        )
                .appendQueryParameter("useContentProxy", "true")
                .appendQueryParameter("skip", String.valueOf(skip))
                .appendQueryParameter("take", String.valueOf(take))
                .appendQueryParameter("filter", filter)
                .appendQueryParameter("orderBy", String.valueOf(3))
                .get();
    }

    /**
     * Same paging as getFollowers, but for the accounts this profile follows.
     */
    public static Single<JsonElement> getFollows(String socialInfoId, int skip, int take) {
        return getFollows(socialInfoId, skip, take, "");
    }

    public static Single<JsonElement> getFollows(String socialInfoId, int skip, int take, String filter) {
        return new JsonRequestHelper(
                ServiceLocator.getInstance().getServiceManager().getPrimaryService(),
                "social/profiles/" + URLEncoder.encode(socialInfoId) + "/follows"
        )
                .appendQueryParameter("useContentProxy", "true")
                .appendQueryParameter("skip", String.valueOf(skip))
                .appendQueryParameter("take", String.valueOf(take))
                .appendQueryParameter("filter", filter)
                .appendQueryParameter("orderBy", String.valueOf(3))
                .get();
    }

    /**
     * Uploads the image to the channel background store, then sets the returned image id as the
     * current profile's background with fixed transformations. It emits the ImageId from the
     * server's reply.
     */
    public static Single<String> uploadCoverImage(Service service, String fileName, InputStream inputStream, MultipartUtility.UploadListener uploadListener) {
        JsonElement transformations = new JsonHelper.JsonBuilder()
                .add(
                        "scale",
                        17
                )
                .add("translate", new JsonHelper.JsonBuilder()
                        .add("x", 0)
                        .add("y", 0)
                        .build())
                .build();
        return ImageServerUploadService
                .upload(service, "channel-bg-images", fileName, inputStream, uploadListener)
                .flatMap(imageId -> {
                    // The input stream is closed here only after a successful upload, because this
                    // step does not run when the upload fails.
                    FileUtil.closeStream(inputStream);
                    return new JsonRequestHelper(service, "v1/social/profiles/current/backgroundimage")
                            .setRequestBody(new JsonHelper.JsonBuilder()
                                    .add("imageId", imageId)
                                    .add("transformations", transformations)
                                    .build())
                            .post();
                })
                .map(result -> result.getAsJsonObject().get("ImageId").getAsString());

    }
}
