/*
 * Loads a user's feed page by page and turns each page into flow blocks. getData requests up to 20
 * items for the profile, starting from tailToken. It retries a failed request up to three times
 * and parses the reply on the computation scheduler. A non-empty FeedItems array stores the
 * reply's Token as the next tailToken and is converted to blocks with the profile's request
 * parameters. An empty array sets atEnd and yields a single end-of-stream block, and any other
 * reply shape ends in an IOException.
 */
package com.evsanor.pressreader.android.reading.nativeflow.adapters;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.net.UserService;
import com.evsanor.pressreader.android.core.usermodel.SimpleUserProfile;
import com.evsanor.pressreader.android.reading.nativeflow.blocks.EndOfStreamView;
import com.evsanor.pressreader.android.reading.nativeflow.blocks.FlowBlock;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ProfileFeedDataProvider extends AbstractDataProvider {
    private SimpleUserProfile mProfile;
    /**
     * Passed unchanged to every feed request and fixed for the lifetime of the provider.
     */
    private final boolean mEnableProfileVerification;

    public ProfileFeedDataProvider(Service mainService, SimpleUserProfile profile, boolean enableProfileVerification) {
        super(mainService);
        mProfile = profile;
        mEnableProfileVerification = enableProfileVerification;
    }

    @Override
    protected Observable<List<FlowBlock>> getData() {

        // tailToken is read when this request is built, so a request started before the previous
        // reply stored its token reuses the old token.
        return UserService.getFeed(mProfile.profileId, null, mEnableProfileVerification, tailToken, 20)
                .retry(3)
                .observeOn(Schedulers.computation())
                .flatMap((JsonElement element) -> {
                    JsonObject json = element.getAsJsonObject();
                    if (json.has("FeedItems")) {
                        JsonElement itemsElement = json.get("FeedItems");
                        if (itemsElement.isJsonArray()) {
                            JsonArray array = itemsElement.getAsJsonArray();
                            if (array.size() == 0) {
                                atEnd = true;
                                List<FlowBlock> list = new ArrayList<>();
                                list.add(new EndOfStreamView());
                                return Single.just(list);
                            }
                            // The token is stored only for non-empty pages; an empty page leaves
                            // it as it was. If the reply has no Token, get returns null and this
                            // line throws, which the stream delivers as an error.
                            tailToken = json.get("Token").getAsString();
                            return convertToFlowObjectList(array, getItemsRequestParams());
                        }

                    }
                    return Single.error(new IOException("Something went wrong"));
                }).toObservable();
    }

    @Override
    protected HashMap<String, String> getItemsRequestParams() {
        // A new map is built on every call, so changes a caller makes to it do not reach later
        // requests.
        return new HashMap<String, String>(){{
            put("socialProfileId", mProfile.profileId);
        }};
    }

    @Override
    public String getTitle() {
        return mProfile.nickname;
    }

    @Override
    protected String getViewType() {
        return "profile";
    }
}
