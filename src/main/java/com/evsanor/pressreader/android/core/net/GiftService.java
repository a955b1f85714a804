/*
 * Static calls for gift campaigns: claiming a gift, reading a campaign's promo block, getting a
 * gift's direct link and sending XML manage-gifted-access commands. JSON calls go through
 * JsonRequestHelper against the primary service. The XML call builds its body by hand and collects
 * any error through SAX listeners into a result object. Claiming a gift is done in two steps in a
 * fixed order: allocation is followed by marking the publication as a favorite. A campaign id of
 * "-1" short-circuits the promo block request to a built-in sample campaign.
 */
package com.evsanor.pressreader.android.core.net;

import android.sax.Element;
import android.sax.EndTextElementListener;

import com.google.gson.JsonParser;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.di.ServiceLocator;
import com.evsanor.pressreader.android.reading.nativeflow.model.CampaignGiftItem;
import com.evsanor.pressreader.android.utils.json.JsonHelper;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class GiftService {

    /**
     * POSTs to the allocate endpoint for the claim key and keeps only completion or error.
     */
    private static Completable allocateGift(String claimKey) {

        Service mService = ServiceLocator.getInstance().getServiceManager().getPrimaryService();

        String resource = String.format("gifts/campaigns/%s/allocategift/", claimKey);

        return new JsonRequestHelper(mService, resource)
                .post()
                .toCompletable();

    }

    /**
     * Emits the "url" string from the response object. If the field is missing, the Single fails
     * rather than emitting a value.
     */
    public static Single<String> getDirectLink(String articleId) {
        Service mService = ServiceLocator.getInstance().getServiceManager().getPrimaryService();
        return new JsonRequestHelper(mService,
                String.format("v1/gifts/%s/directlink/", articleId))
                .get().map(jsonElement -> {
                    return jsonElement.getAsJsonObject().get("url").getAsString();
                });
    }

    /**
     * The favorite Completable is created when this method is called, but andThen subscribes to it
     * only after allocation completes. If allocation fails, the favorite step never runs and the
     * error is passed on.
     */
    public static Completable allocateGift(String claimKey, String campaignId, String publicationTitle) {
        return allocateGift(claimKey)
                .andThen(new PublicationFavoriteService().setFavorite(
                        ServiceLocator.getInstance().getServiceManager().getPrimaryService(),
                        publicationTitle,
                        true));
    }

    /**
     * Runs on the io scheduler. The body wraps the list in an element named after action, so "add"
     * and "<x/>" give "<add><x/></add>".
     */
    public static Single<ManageGiftedAccessResult> manageGiftedAccess(String action, String list) {
        final ManageGiftedAccessResult result = new ManageGiftedAccessResult();
        return Single.fromCallable(() -> {
            // Success is assumed first and is cleared only if the response contains an error
            // element whose end-text listener fires.
            result.isSuccess = true;

            HttpRequestHelper httpRequestHelper = new HttpRequestHelper("manage-gifted-access");
            httpRequestHelper.setRequestBody(String.format("<%s>", action) + list + String.format("</%s>", action));
            // The listener must be registered before sendRequest, because the response is parsed
            // during that call and the callback fires while parsing.
            Element error = httpRequestHelper.getResponseElement().getChild("error");
            error.setEndTextElementListener(new EndTextElementListener() {
                @Override
                public void end(String body) {
                    result.isSuccess = false;
                    result.errorDescription = body;
                }
            });
            httpRequestHelper.sendRequest(ServiceLocator.getInstance()
                    .getServiceManager().getPrimaryService());
            return result;
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Filled by manageGiftedAccess: isSuccess is false together with the server's error text when
     * the response holds an error element.
     */
    public static class ManageGiftedAccessResult {
        public boolean isSuccess = false;
        public String errorDescription;
    }

    public static Single<CampaignGiftItem> promoBlock(String campaignId) {
        // The "-1" id returns a fixed sample campaign without any network call, emitted after a
        // one-second delay on the computation scheduler. A null campaignId throws here.
        if (campaignId.equals("-1")) {
            return Single.fromCallable(() -> new CampaignGiftItem(JsonHelper.keysToLowerCase(new JsonParser()
                        .parse("{\n" +
                        "    \"campaignId\": 16815165,\n" +
                        "    \"giftItem\": {\n" +
                        "        \"giftType\": 1,\n" +
                        "        \"key\": \"9d16:20180501\",\n" +
                        "        \"claimKey\": \"9d16:20180501\",\n" +
                        "        \"cid\": \"9d16\",\n" +
                        "        \"issueKey\": \"9d162018050100000000001001\",\n" +
                        "        \"issueDate\": \"2018-05-01T00:00:00\",\n" +
                        "        \"firstPage\": {\n" +
                        "            \"width\": 567,\n" +
                        "            \"height\": 774\n" +
                        "        }\n" +
                        "    },\n" +
                        "    \"owner\": {\n" +
                        "        \"profileId\": \"DemoReader\",\n" +
                        "        \"nickname\": \"DemoReader\",\n" +
                        "        \"photoUrl\": \"social/photo?photoid=nrZXD6DE7ID85eeZ0Dc6ag%3d%3d\",\n" +
                        "        \"enAccountNumber\": \"h-KioR2OtrRlrPyMuaVjTw\"\n" +
                        "    },\n" +
                        "    \"user\": {\n" +
                        "        \"claimed\": false,\n" +
                        "        \"hasAccess\": false,\n" +
                        "        \"following\": false,\n" +
                        "        \"canManage\": false,\n" +
                        "        \"canShare\": true\n" +
                        "    },\n" +
                        "    \"offer\": {\n" +
                        "        \"logoImageId\": \"gifts-images/517214ea-2d4a-4637-a8a4-197301566692\",\n" +
                        "        \"text\": \"Please follow us on PressReader and receive a gift\",\n" +
                        "        \"motto\": null\n" +
                        "    },\n" +
                        "    \"theme\": {\n" +
                        "        \"cover\": {\n" +
                        "            \"fileId\": null\n" +
                        "        },\n" +
                        "        \"colors\": {\n" +
                        "            \"background\": \"#ecb29c\",\n" +
                        "            \"text\": null,\n" +
                        "            \"buttons\": \"#7814df\"\n" +
                        "        }\n" +
                        "    },\n" +
                        "    \"claims\": {\n" +
                        "        \"remaining\": 9\n" +
                        "    },\n" +
                        "    \"status\": 40,\n" +
                        "    \"videoAd\": {\n" +
                        "        \"provider\": \"YouTube\",\n" +
                        "        \"parameters\": {\n" +
                        "            \"videoId\": \"Wdnk8F7nXIc\"\n" +
                        "        },\n" +
                        "        \"minWatchingTime\": 10\n" +
                        "    },\n" +
                        "    \"placement\": {\n" +
                        "        \"homeFeed\": true,\n" +
                        "        \"articleLanding\": true,\n" +
                        "        \"ownerChannel\": true\n" +
                        "    }\n" +
                        "}")
                        .getAsJsonObject())))
                    .delay(1, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.computation());
        }

        Service mService = ServiceLocator.getInstance().getServiceManager().getPrimaryService();

        String resource = String.format("v1/gifts/campaigns/%s/promoblock", campaignId);

        return new JsonRequestHelper(mService, resource)
                .get().map(jsonElement -> new CampaignGiftItem(JsonHelper.keysToLowerCase(jsonElement.getAsJsonObject())));

    }

    /**
     * Numeric campaign status values as they appear in the campaign JSON "status" field.
     */
    public static class CampaignStatuses {
        public static final int DRAFT = 1;
        public static final int PENDING = 10;
        public static final int REJECTED = 20;
        public static final int ACTIVE = 40;
        public static final int PAUSED = 50;
        public static final int STOPPED = 60;
        public static final int REVOKED = 70;
        public static final int COMPLETED = 100;
    }
}
