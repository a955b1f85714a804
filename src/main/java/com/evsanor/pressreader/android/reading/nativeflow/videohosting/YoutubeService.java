/*
 * Resolves YouTube links and acts as the catch-all service, since test accepts any source.
 * requestInfo asks the YouTube Data API for the video's snippet and fills title, URL and the best
 * available thumbnail. It returns null on a non-200 status or an empty item list. fastResolve only
 * pulls the id out of the link and builds a thumbnail URL from it. Both paths depend on extractId,
 * which yields an 11-character id or "".
 */
package com.evsanor.pressreader.android.reading.nativeflow.videohosting;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.di.ServiceLocator;
import com.evsanor.pressreader.android.utils.file.FileUtil;
import com.evsanor.pressreader.android.utils.json.JsonHelper;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class YoutubeService implements VideoService {

    public static final String YOU_TUBE_PREVIEW_TEMPLATE = "http://img.youtube.com/vi/%s/0.jpg";
    public static final String YOUTUBE_EXTRACT_PATTERN = "^.*(?:youtu.be\\/|v\\/|\\/u\\/\\w\\/|embed\\/|watch\\?|shared\\?)\\??(?:v)?(?:ci)?=?([^#\\&\\?]*)[^$]*";

    /**
     * Read once from a string resource and sent with every requestInfo call.
     */
    private final String api_key;

    public YoutubeService(Context context) {
        api_key = context.getString(R.string.gooogle_play_service_api_key);
    }

    @Override
    public boolean test(String source) {
        // Matches everything, so VideoResolver must try other services before this one.
        return true;
    }

    @Override
    public VideoInfo requestInfo(String source) {
        VideoInfo info = new VideoInfo();
        info.id = extractId(source);
        info.type = "YouTube";

        String youtubeUrl = "https://www.googleapis.com/youtube/v3/videos?part=snippet&id=%s&key=%s";
        String youtubeVideoResponseUrl = String.format(youtubeUrl, info.id, api_key);

        try {
            JsonElement response = null;
            HttpURLConnection connection = (HttpURLConnection) new URL(youtubeVideoResponseUrl).openConnection();
            // Package name and signing SHA-1 identify the app to the API, which an API key
            // restricted to Android apps requires.
            connection.setRequestProperty("X-Android-Package", ServiceLocator.getInstance().getGeneralInfo().getPackageName());
            connection.setRequestProperty("X-Android-Cert", ServiceLocator.getInstance().getGeneralInfo().getSHA1());
            try {
                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    InputStreamReader reader = new InputStreamReader(connection.getInputStream());
                    JsonParser parser = new JsonParser();
                    try {
                        response = parser.parse(reader);
                    } finally {
                        // The reader is closed even if parsing throws.
                        FileUtil.closeStream(reader);
                    }
                }
            } finally {
                connection.disconnect();
            }

            if (response != null) {
                JsonArray items = JsonHelper.getAsJsonArray(response.getAsJsonObject(), "items");
                // No items means the id was not found, so the method falls through and returns
                // null.
                if (items != null && items.size() > 0) {
                    JsonObject video = items.get(0).getAsJsonObject();
                    JsonObject snippet = video.getAsJsonObject("snippet");
                    info.title = snippet.get("title").getAsString();
                    info.fullUrl = source;

                    JsonObject thumbnails = snippet.getAsJsonObject("thumbnails");
                    JsonObject maxres = null;
                    // Prefers the "maxres" thumbnail, then "standard". With neither, previewUrl,
                    // width and height stay unset.
                    if (thumbnails.has("maxres")) {
                        maxres = thumbnails.getAsJsonObject("maxres");
                    } else if (thumbnails.has("standard")) {
                        maxres = thumbnails.getAsJsonObject("standard");
                    }

                    if (maxres != null) {
                        info.previewUrl = JsonHelper.getAsString(maxres, "url");
                        info.width = JsonHelper.getAsInt(maxres, "width");
                        info.height = JsonHelper.getAsInt(maxres, "height");
                    }

                    return info;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Rethrown unchecked so that, inside resolve, it surfaces as the Single's error.
            throw new RuntimeException(e);
        }

        return null;
    }

    @Override
    public VideoInfo fastResolve(final String source) {
        return new VideoInfo() {{
            fullUrl = source;
            type = "YouTube";
            id = extractId(source);
            // Built from the id alone, with no request. An unrecognised link gives an empty id in
            // the template.
            previewUrl = String.format(Locale.US, YOU_TUBE_PREVIEW_TEMPLATE, extractId(source));
        }};
    }

    private String extractId(String uri) {
        // Null, blank or non-http input gives "" before any regex work.
        if (uri == null
                || uri.trim().length() <= 0
                || !uri.startsWith("http")) {
            return "";
        }

        CharSequence input = uri;
        // Compiled on each call, case-insensitively.
        Pattern pattern = Pattern.compile(YOUTUBE_EXTRACT_PATTERN, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(input);
        if (matcher.matches()) {
            String groupIndex1 = matcher.group(1);
            if (groupIndex1 != null && groupIndex1.length() == 11) {
                return groupIndex1;
            }
        }
        return "";
    }
}
