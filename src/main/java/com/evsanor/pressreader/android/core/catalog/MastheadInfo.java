package com.evsanor.pressreader.android.core.catalog;

import com.evsanor.pressreader.android.core.net.ClientConfigService;
import com.google.gson.annotations.SerializedName;

import io.reactivex.Single;

/**
 * The masthead images of a title (catalog/publications/{cid}/mastheads): a white one for dark
 * backgrounds and a colour one.
 */
public class MastheadInfo {

    @SerializedName(value = "whiteImageId", alternate = {"WhiteImageId"})
    public String whiteImageId;

    @SerializedName(value = "colorImageId", alternate = {"ColorImageId"})
    public String colorImageId;

    public static final class MastheadUrlBuilder {

        private MastheadUrlBuilder() {
        }

        /**
         * The image server's URL of the masthead image scaled to the height in pixels.
         */
        public static Single<String> getUrl(String imageId, int height) {
            return Single.fromCallable(() -> ClientConfigService.getDocumentImageServerUrl() + imageId + "?height=" + height);
        }
    }
}
