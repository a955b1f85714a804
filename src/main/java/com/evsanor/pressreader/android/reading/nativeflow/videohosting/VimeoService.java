/*
 * Resolves Vimeo links. requestInfo fetches metadata from Vimeo's JSON API and fills title,
 * preview, size and URL from the first array element. fastResolve builds a preview URL from the id
 * alone, without a request.
 */
package com.evsanor.pressreader.android.reading.nativeflow.videohosting;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.evsanor.pressreader.android.utils.file.FileUtil;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

class VimeoService implements VideoService {

    private static final String VIMEO_PREVIEW_TEMPLATE = "https://i.vimeocdn.com/video/%s_640.jpg";

    @Override
    public boolean test(String source) {
        // Substring match, so any link containing the host name counts, wherever it appears.
        return source.contains("vimeo.com");
    }

    @Override
    public VideoInfo requestInfo(String source) {
        VideoInfo info = new VideoInfo();
        info.id = extractId(source);
        info.type = "Vimeo";
        String vimeoUrl = "https://vimeo.com/api/v2/video/%s.json?format=json";
        String vimeoVideoResponseUrl = String.format(vimeoUrl, info.id);

        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(vimeoVideoResponseUrl).openConnection();
            try {
                // On a non-200 status, info is returned with only id and type set.
                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    InputStreamReader reader = new InputStreamReader(connection.getInputStream());
                    JsonParser parser = new JsonParser();
                    JsonElement response = parser.parse(reader);

                    FileUtil.closeStream(reader);

                    if (response.isJsonArray()) {
                        // Only the first element of the response array is used.
                        JsonObject video = response.getAsJsonArray().get(0).getAsJsonObject();
                        info.title = video.get("title").getAsString();
                        info.previewUrl = video.get("thumbnail_large").getAsString();
                        info.width = video.get("width").getAsInt();
                        info.height = video.get("height").getAsInt();
                        info.fullUrl = video.get("url").getAsString();
                    }
                }
            } finally {
                connection.disconnect();
            }

        } catch (Exception e) {
            // Wrapped unchecked so that, inside resolve, the failure becomes the Single's error.
            throw new RuntimeException(e);
        }

        return info;
    }

    @Override
    public VideoInfo fastResolve(final String source) {
        return new VideoInfo() {{
            fullUrl = source;
            type = "Vimeo";
            id = extractId(source);
            // Preview comes from the CDN template and the id, with no network call.
            previewUrl = String.format(Locale.US, VIMEO_PREVIEW_TEMPLATE, extractId(source));
        }};
    }

    private String extractId(String uri) {
        return uri.substring(uri.lastIndexOf("/") + 1);
    }
}
