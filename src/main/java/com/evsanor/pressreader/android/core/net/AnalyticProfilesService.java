/*
 * Fetches analytics profiles through JsonRequestHelper; each method returns a Single that sends
 * its GET on subscription, and AnalyticProfile.JsonParser maps the JSON answer into profiles.
 */
package com.evsanor.pressreader.android.core.net;

import com.evsanor.pressreader.android.core.analytics.customprofiles.AnalyticProfile;
import com.evsanor.pressreader.android.core.Service;
import com.google.gson.JsonElement;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import io.reactivex.Single;

/**
 * Custom analytics profiles (Google Analytics, OJD) of the online-view JSON API: one profile by
 * id, the profiles of an issue, and the default ones used when an issue has none.
 */
public class AnalyticProfilesService {

    public static Single<AnalyticProfile> get(Service service, String id) {
        // The id is joined into the path as given, without encoding.
        return new JsonRequestHelper(service, "analytics/profiles/" + id).get()
                .map(AnalyticProfile.JsonParser::parse);
    }

    public static Single<List<AnalyticProfile>> getIssueProfiles(Service service, String cid, Date date) {
        // The date is formatted in the device's default time zone, with the US locale so the
        // digits are ASCII whatever the device language.
        return new JsonRequestHelper(service, "analytics/profiles")
                .appendQueryParameter("cid", cid)
                .appendQueryParameter("date", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date))
                .get()
                .map(AnalyticProfilesService::parseList);
    }

    public static Single<List<AnalyticProfile>> getDefaultProfiles(Service service) {
        return new JsonRequestHelper(service, "analytics/profiles/default").get()
                .map(AnalyticProfilesService::parseList);
    }

    private static List<AnalyticProfile> parseList(JsonElement json) {
        List<AnalyticProfile> profiles = new ArrayList<>();
        // An answer that is not an array, including the JSON null of an empty body, gives an empty
        // list rather than an error.
        if (json != null && json.isJsonArray()) {
            for (JsonElement item : json.getAsJsonArray()) {
                profiles.add(AnalyticProfile.JsonParser.parse(item));
            }
        }
        return profiles;
    }
}
