/*
 * Fetches user profiles as JSON through UserService and keeps an offline copy of the current
 * user's profile in a private app file. getCurrentProfile picks the network or that file when it
 * is called, and each online success overwrites the file through cacheHeader. The cache therefore
 * exists only after one online load.
 */
package com.evsanor.pressreader.android.reading.nativeflow.dataservice;

import android.content.Context;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.evsanor.pressreader.android.core.NetworkConnectionManager;
import com.evsanor.pressreader.android.core.net.UserService;
import com.evsanor.pressreader.android.di.ServiceLocator;
import com.evsanor.pressreader.android.utils.file.FileUtil;

import io.reactivex.Single;

import java.io.FileOutputStream;
import java.io.IOException;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class UserDataService {

    private static final String PROFILE_HEADER_DATA_CACHE = "profile_header_cache";

    @Inject
    public UserDataService() {}

    public Single<JsonElement> getProfile(String profileId) {
        return UserService.getProfile(profileId);
    }

    public Single<JsonElement> getCurrentProfile(String profileId) {
        // The network check runs when this method is called, not on subscription. doAfterSuccess
        // writes the cache only after the subscriber has the profile, so a failed write does not
        // change the result already delivered.
        return NetworkConnectionManager.isNetworkAvailable() ? UserService.getProfile(profileId).doAfterSuccess(this::cacheHeader) : loadProfileFromCache();
    }

    private Single<JsonElement> loadProfileFromCache() {
        // If no cache file exists yet, openFileInput throws inside the callable and the Single
        // emits that error.
        return Single.fromCallable(() ->
                new JsonParser().parse(FileUtil.readStream(ServiceLocator.getInstance().getContext()
                        .openFileInput(PROFILE_HEADER_DATA_CACHE)).toString())
        );
    }

    private void cacheHeader(JsonElement jsonElement) throws IOException {
        FileOutputStream stream = ServiceLocator.getInstance().getContext().openFileOutput(PROFILE_HEADER_DATA_CACHE, Context.MODE_PRIVATE);
        stream.write(jsonElement.toString().getBytes());
        stream.close();
    }
}
