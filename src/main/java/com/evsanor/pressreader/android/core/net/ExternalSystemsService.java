/*
 * Static calls for the profile and external-auth endpoints that link, unlink and authorize
 * external sign-in providers. The profile calls always use the primary service from the
 * ServiceLocator, while the authorization calls take an explicit Service. For browser-based login
 * the caller first obtains a key from getRequestKey and then passes that same key to
 * authorizeExtAuth together with the token and the navigated source. Bodies are built as Gson
 * JsonObjects and sent through JsonRequestHelper.
 */
package com.evsanor.pressreader.android.core.net;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.di.ServiceLocator;
import com.evsanor.pressreader.android.socialSignIn.LinkedSocialProfile;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.HashMap;
import java.util.Map;

public class ExternalSystemsService {

    /**
     * @return map &lt;linked social profiles keyed by its providers&gt;, empty on error
     */
    public static Single<Map<String, LinkedSocialProfile>> externalSystems() {
        // The response must be a JSON array of profile objects. Each object is deserialized on its
        // own, and a later entry with the same provider replaces an earlier one in the map.
        Service service = ServiceLocator.getInstance().getServiceManager().getPrimaryService();
        return new JsonRequestHelper(service, "profile/ExternalSystems")
                .get().map(jsonElements -> {
                    final Map<String, LinkedSocialProfile> linkedSocialProfiles = new HashMap<>();
                    for (JsonElement jsonElement : jsonElements.getAsJsonArray()) {
                        LinkedSocialProfile linkedSocialProfile = new Gson().fromJson(
                                jsonElement.toString(), LinkedSocialProfile.class);
                        linkedSocialProfiles.put(linkedSocialProfile.provider, linkedSocialProfile);
                    }
                    return linkedSocialProfiles;
                })
                .onErrorReturn(throwable -> new HashMap<>());
    }

    /**
     * Sends an HTTP DELETE with the provider appended as a path segment, and completes once the
     * request succeeds.
     */
    public static Completable unlinkAccount(String provider) {
        Service service = ServiceLocator.getInstance().getServiceManager().getPrimaryService();
        Single<JsonElement> single = new JsonRequestHelper(service, "profile/ExternalSystems/" + provider).delete();
        return Completable.fromSingle(single);
    }

    public static Single<JsonElement> authorizeToken(Service service, String provider,
                                        String token, String authType,
                                        boolean linkToCurrentAccount) {
        // JSON body with four properties. linkToCurrentAccount goes in as a JSON boolean, not as a
        // string.
        JsonObject body = new JsonObject();
        body.addProperty("provider", provider);
        body.addProperty("token", token);
        body.addProperty("linkToCurrentAccount", linkToCurrentAccount);
        body.addProperty("authType", authType);

        return new JsonRequestHelper(service, "ExternalAuth/AuthorizeToken")
                .setRequestBody(body)
                .post();
    }

    public static Single<JsonElement> authorizePerson(Service service, JsonObject body) {
        return new JsonRequestHelper(service, "ExternalAuth/AuthPerson")
                .setRequestBody(body)
                .post();
    }


    /**
     * Get request key for external auth login process
     * @return generated auth key
     */
    public static Single<String> getRequestKey(Service service) {
        // The response must be an object with a string "Key" field. If the field is absent, the
        // mapping throws and the Single fails.
        return new JsonRequestHelper(service, "ExternalAuth/GetRequestKey")
                .get().map(jsonElement -> jsonElement.getAsJsonObject().get("Key").getAsString());
    }


    /**
     * @param source navigated link from WebView
     * @param key generated auth key using {@link ExternalSystemsService#getRequestKey}
     * @return return auth key
     */
    public static Single<String> authorizeExtAuth(Service service,
                                         String token, String source, String key) {
        // Builds {"Key": key, "Data": {"token", "source", "user": null}}. Gson stores the null
        // user as a JSON null, so the field is still sent.
        JsonObject body = new JsonObject();
        body.addProperty("token", token);
        body.addProperty("source", source);
        body.add("user", null);
        JsonObject data = new JsonObject();
        data.addProperty("Key", key);
        data.add("Data", body);

        return new JsonRequestHelper(service, "ExternalAuth/AuthorizeExtAuth")
                .setRequestBody(data)
                .post()
                .map(jsonElement -> key);
    }

}
