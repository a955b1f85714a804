/*
 * Fetches subscription behaviour-profile JSON from the primary service. manageSubscription narrows
 * the reply down to its "manage" action.
 */
package com.evsanor.pressreader.android.core.net;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.evsanor.pressreader.android.di.ServiceLocator;

import io.reactivex.Single;
import io.reactivex.functions.Function;

public class BehaviourProfilesService {

    public static Single<JsonElement> behaviourProfiles(String id) {
        return new JsonRequestHelper(ServiceLocator.getInstance().getServiceManager().getPrimaryService(), "subscriptions/behaviourprofiles/" + id).get();
    }

    /**
     * Returns the first element of "actions" whose name is "manage". If none matches, the mapper
     * returns null, which RxJava 2 turns into an error rather than an empty result. A missing
     * "actions" array or "name" field also ends in an error.
     */
    public static Single<JsonObject> manageSubscription(String subscriptionId) {
        return new JsonRequestHelper(ServiceLocator.getInstance().getServiceManager().getPrimaryService(),
                                     "subscriptions/behaviourprofiles/" + subscriptionId + "/cases/ManageSubscription").get()
                .map(new Function<JsonElement, JsonObject>() {
                    @Override
                    public JsonObject apply(JsonElement jsonElement) {
                        // find "manage" action and return it as json object
                        for (JsonElement actionObj : jsonElement.getAsJsonObject().getAsJsonArray("actions")) {
                            JsonObject action = actionObj.getAsJsonObject();
                            if ("manage".equals(action.get("name").getAsString())) {
                                return action;
                            }
                        }
                        return null;
                    }
                });
    }
}
