/*
 * Uploads an image to the image server in three dependent steps chained by upload. createFileEntry
 * GETs a file id for a path and content type. uploadFile sends the bytes as a multipart request
 * tagged with that id. commitFileEntry PUTs the id back. Each step hands a file id to the next,
 * and the returned Single emits the id read from the commit response. The JSON steps use
 * JsonRequestHelper with the image server base URL from ClientConfigService. The multipart step
 * opens its own connection through MultipartUtility. The path argument is both the endpoint under
 * that base URL and the start of the uploaded file name.
 */
package com.evsanor.pressreader.android.core.net;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.logger.Timber;
import com.evsanor.pressreader.android.utils.file.FileUtil;
import com.evsanor.pressreader.android.utils.multipart.MultipartUtility;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class ImageServerUploadService {

    public static final String PROFILE_COVER = "channel-bg-images";
    public static final String ARTICLE_IMAGE = "article-images";

    /**
     * If any step errors, the later steps are not run and the returned Single errors. The data
     * stream is read during the multipart step.
     */
    public static Single<String> upload(Service service,
                                        String path,
                                        String extension,
                                        InputStream data,
                                        MultipartUtility.UploadListener listener) {

        // subscribeOn(Schedulers.io()) moves the whole chain off the subscribing thread, including
        // the first GET.
        return createFileEntry(service, path, extension)
                .flatMap((fileId) -> uploadFile(service, path, data, fileId, listener))
                .flatMap((fileId) -> commitFileEntry(service, path, fileId))
                .subscribeOn(Schedulers.io());
    }

    private static Single<String> createFileEntry(Service service,
                                                  String path,
                                                  String extension) {

        // extension is sent as contentType. The response must be a JSON object with an id field;
        // otherwise the map throws and the Single errors.
        return new JsonRequestHelper(service, path)
                .setBaseUrl(ClientConfigService.getImageServerUploadUrl())
                .appendQueryParameter("contentType", extension)
                .get()
                .map((element) -> element.getAsJsonObject().get("id").getAsString());
    }

    private static Single<String> commitFileEntry(Service service,
                                                  String path,
                                                  String fileId) {

        // The body is a form-encoded pair with an empty key, so file id abc becomes the body =abc.
        // This matches the x-www-form-urlencoded content type set here.
        return new JsonRequestHelper(service, path)
                .setBaseUrl(ClientConfigService.getImageServerUploadUrl())
                .setContentType("application/x-www-form-urlencoded; charset=UTF-8")
                .setRequestBody("=" + fileId)
                .put()
                .map((element) -> element.getAsJsonObject().get("id").getAsString());
    }

    private static Single<String> uploadFile(Service service,
                                             String path,
                                             InputStream data,
                                             String fileIdentifier,
                                             MultipartUtility.UploadListener listener) {

        // Wraps the blocking upload in a Single, so an IOException or token failure surfaces as an
        // error. The id passed on comes from the fileId field of the upload response, not from
        // fileIdentifier.
        return Single.fromCallable(() ->
                doFileUpload(service, path, data, fileIdentifier, listener)
                        .get("fileId").getAsString())
                .subscribeOn(Schedulers.io());
    }

    /**
     * Logs the server's error body and throws IOException on any non-200 status. It throws
     * TokenRetrievalException if the online token cannot be obtained.
     */
    private static JsonObject doFileUpload(Service service,
                                           String path,
                                           InputStream data,
                                           String fileIdentifier,
                                           MultipartUtility.UploadListener listener)
            throws IOException, AuthService.TokenRetrievalException {

        MultipartUtility multipart = null;
        try {
            URL url = new URL(ClientConfigService.getImageServerUploadUrl() + path);
            Map<String, String> headers = new HashMap<>(2);
            headers.put("X-File-Identifier", fileIdentifier);
            // The access token for this service is fetched on each upload and sent as a header
            // next to the file identifier.
            headers.put("ND-Access-Token", AuthService.getOnlineToken(service));

            multipart = new MultipartUtility(url, true, headers);
            // The file name is path plus the current time in milliseconds plus .jpg, for example
            // article-images12345.jpg. The suffix is .jpg whatever extension was given to
            // createFileEntry.
            multipart.addFilePart("fileToUpload", path + System.currentTimeMillis() + ".jpg", data, listener);

            HttpURLConnection connection = multipart.getConnection();
            // Only HTTP 200 counts as success. Any other code, including other 2xx codes such as
            // 201, takes the error path.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                // Reads the whole error body into one string for the log. Line breaks are dropped
                // because readLine strips them.
                BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getErrorStream()));
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                Timber.e("ImageServerUploadService", sb.toString());
                throw new IOException();
            }

            // A success response is parsed as a JSON object. A body that is not an object makes
            // getAsJsonObject throw.
            return new JsonParser().parse(
                    FileUtil.readStream(connection.getInputStream()).toString()
            ).getAsJsonObject();
        } finally {
            // multipart is still null if building the URL or fetching the token throws first, so
            // close runs only once the multipart helper exists.
            if (multipart != null) {
                multipart.close();
            }
        }
    }
}
