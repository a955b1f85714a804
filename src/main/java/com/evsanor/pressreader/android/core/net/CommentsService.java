/*
 * Static helpers that build requests to the comment endpoints, such as fetching a thread, voting,
 * posting, editing, deleting, reporting, attaching images and videos, and building share links.
 * Most methods hand an endpoint name and query parameters or a form or JSON body to
 * JsonRequestHelper and return its Single, sometimes mapped into a model. Posting and fetching
 * both turn the response object into a CommentsThread through init with the same Service. The only
 * shared state is the fixed table of report reasons. Image upload is the exception: it runs a
 * blocking multipart upload directly and returns the parsed JSON or null.
 */
package com.evsanor.pressreader.android.core.net;

import android.util.SparseArray;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.resources.ResourceUrl;
import com.evsanor.pressreader.android.opinion.Opinion;
import com.evsanor.pressreader.android.reading.nativeflow.model.Comment;
import com.evsanor.pressreader.android.reading.nativeflow.model.CommentAttachment;
import com.evsanor.pressreader.android.reading.nativeflow.model.CommentsThread;
import com.evsanor.pressreader.android.reading.nativeflow.videohosting.VideoInfo;
import com.evsanor.pressreader.android.reading.nativeflow.videohosting.VideoResolver;
import com.evsanor.pressreader.android.utils.file.FileUtil;
import com.evsanor.pressreader.android.utils.json.JsonHelper;
import com.evsanor.pressreader.android.utils.misc.Extensions;
import com.evsanor.pressreader.android.utils.multipart.MultipartUtility;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.functions.Function;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;

public class CommentsService {

    /**
     * Values for the type argument of postComment, which appends it to "articlecomments/" to
     * choose the endpoint.
     */
    public static final String POST_COMMENT = "PostComment";
    public static final String EDIT_COMMENT = "EditComment";

    /**
     * Maps the integer report reasons 0 to 4 to the action strings that report sends; it is filled
     * once in the static block and only read afterwards.
     */
    private static SparseArray<String> sReportReason;

    static {
        sReportReason = new SparseArray<>();
        sReportReason.put(0, "Spam"); //Spam
        sReportReason.put(1, "Unlawful"); //Unlawful
        sReportReason.put(2, "Harassment"); //Harassment
        sReportReason.put(3, "Indecent"); //Indecent
        sReportReason.put(4, "Irrelevant"); //Irrelevant
    }

    /**
     * Sends a GET with the article id and useContentProxy=true, then builds a CommentsThread from
     * the root JSON object; a response that is not an object fails the Single.
     */
    public static Single<CommentsThread> getArticleThread(
            final Service service, String articleId) {
        return new JsonRequestHelper(service, "articlecomments/GetArticleThread")
                .appendQueryParameter("articleid", articleId)
                .appendQueryParameter("useContentProxy", String.valueOf(true))
                .get()
                .map(new Function<JsonElement, CommentsThread>() {
                    @Override
                    public CommentsThread apply(JsonElement jsonElement) throws Exception {
                        CommentsThread commentsThread = new CommentsThread();
                        commentsThread.init(service, jsonElement.getAsJsonObject());
                        return commentsThread;
                    }
                });
    }

    /**
     * Sends a GET with the vote number as a query parameter and returns the raw JSON response
     * unchanged.
     */
    public static Single<JsonElement> voteForPost(
            final Service service, String issueId, String postId, int vote) {
        return new JsonRequestHelper(service, "articlecomments/VoteForPost")
                .appendQueryParameter("issueId", issueId)
                .appendQueryParameter("postId", postId)
                .appendQueryParameter("vote", String.valueOf(vote))
                .get();
    }

    public static Single<JsonElement> deletePost(
            final Service service, String issueId, String articleId, String postId) {
        // The form body is built by plain formatting, so the three ids go into it exactly as
        // given.
        String body = String.format(Locale.US,"issueId=%s&articleId=%s&postId=%s",
                issueId, articleId, postId);
        return new JsonRequestHelper(service, "articlecomments/DeleteComment")
                .setContentType("application/x-www-form-urlencoded; charset=UTF-8")
                .setRequestBody(body)
                .post();
    }

    /**
     * Flattens the model objects into strings for the String-based overload below. The attachments
     * list must be non-null because the loop iterates over it directly; an empty list adds no file
     * ids.
     */
    public static Single<CommentsThread> postComment(
            final Service service, String type,String issueId,
            Comment parentComment,
            String articleId,
            String mentions, String text, Opinion opinion,
            ArrayList<CommentAttachment> attachments) {

        String attachmentParams = "";
        for (CommentAttachment attachment : attachments) {
            // Each attachment adds its own repeated field, so artifact ids 7 and 9 give
            // "&fileIds=7&fileIds=9"; this string is passed on as imagesJson and appended to the
            // body verbatim.
            attachmentParams += "&fileIds=" + String.valueOf(attachment.getArtifactId());
        }
        // A null parent drops the parentPostId field, and a null opinion makes both opinion
        // arguments null, which suppresses the opinion fields.
        return postComment(service, type,issueId,
                parentComment != null ? parentComment.getPostId() : null, articleId,
                mentions, text, opinion != null ? opinion.text : null,
                opinion != null ? String.valueOf(opinion.id) : null, attachmentParams);
    }

    public static Single<CommentsThread> postComment(
            final Service service,
            String type,
            String issueId,
            String parentPostId,
            String articleId,
            String mentions,
            String text,
            String opinion,
            String opinionId,
            String imagesJson) {
        // Only mentions (sent as subject) and text are URL-encoded here. The ids and the later
        // optional fields are appended as given.
        String body = String.format(Locale.US,
                "issueId=%s" +
                        "&articleId=%s" +
                        "&subject=%s" +
                        "&text=%s",

                        issueId,
                        articleId,
                        URLEncoder.encode(mentions),
                URLEncoder.encode(text)
        );
        if (parentPostId != null) {
            body += "&parentPostId=" + parentPostId;
        }

        // When imagesJson is null or empty, nothing is added. Otherwise it must already start with
        // '&' because it is concatenated directly onto the body.
        if (!Extensions.isNullOrEmpty(imagesJson)) {
            body += imagesJson;
        }

        // The opinion fields are added only as a pair, so a text without an id, or an id without a
        // text, sends neither.
        if (opinion != null && opinionId != null) {
            body += "&opinionText=" + opinion +
                    "&opinionId=" + opinionId;
        }
        return new JsonRequestHelper(service, "articlecomments/" + type)
                .setRequestBody(body)
                .setContentType("application/x-www-form-urlencoded; charset=UTF-8")
                .post()
                .map(new Function<JsonElement, CommentsThread>() {
                    @Override
                    public CommentsThread apply(JsonElement jsonElement) throws Exception {
                        CommentsThread commentsThread = new CommentsThread();
                        commentsThread.init(service, jsonElement.getAsJsonObject());
                        return commentsThread;
                    }
                });
    }

    /**
     * Runs synchronously on the calling thread, so it must not be called on the main thread. It
     * returns the parsed JSON object only for HTTP 200, and null for any other status or for any
     * exception, including a response body that is not a JSON object.
     */
    public static JsonObject uploadImage(Service service,
                                  InputStream imageStream,
                                  MultipartUtility.UploadListener listener) {
        JsonObject result = null;
        MultipartUtility multipart = null;
        try {
            String url = ResourceUrl.ONLINE_SERVICES.getServiceUrl(
                    service, AuthService.getOnlineToken(service), "Social/UploadCommentImage");
            multipart = new MultipartUtility(new URL(url), true);

            String formName = "fileToUpload";
            // The part name is fixed, and the file name is made unique per call with the current
            // millisecond count, for example "photo" + 1234 + ".jpg".
            multipart.addFilePart(formName, "photo" + System.currentTimeMillis() + ".jpg", imageStream, listener);

            HttpURLConnection connection = multipart.getConnection();

            int rc = connection.getResponseCode();

            if (rc == HttpURLConnection.HTTP_OK) {
                String response = FileUtil.readStream(connection.getInputStream()).toString();
                result = new JsonParser().parse(response).getAsJsonObject();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (multipart != null) {
                // Closed in finally so the connection is released on success, on a non-200 status
                // and after an exception alike.
                multipart.close();
            }
        }
        return result;
    }

    /**
     * The resolved video id, type and preview URL go into the form body without encoding, along
     * with the URL-encoded original URL.
     */
    public static Single<JsonElement> uploadVideo(Service service, String videoUrl) {
        // The video URL is resolved immediately on the calling thread when this method is called,
        // not when the returned Single is subscribed.
        VideoInfo videoInfo = VideoResolver.fastResolve(videoUrl);
        String requestBody = String.format(Locale.US,
                "videoUrl=%s&videoId=%s&videoMetaType=%s&previewUrl=%s",
                URLEncoder.encode(videoUrl), videoInfo.id, videoInfo.type, videoInfo.previewUrl);
        return new JsonRequestHelper(service, "social/addcommentvideo")
                .setContentType("application/x-www-form-urlencoded; charset=UTF-8")
                .setRequestBody(requestBody)
                .post();
    }


    /**
     * Sends a GET that always passes contentType "article" and useContentProxy=true with the
     * article, comment key and author id, and returns the raw response.
     */
    public static Single<JsonElement> checkAccessForSharing(final Service service, String articleId,
                                              String commentKey, long commentAuthorId) {
        String func = "sharing/CheckAccessForEmailSharing";
        return new JsonRequestHelper(service, func)
                .appendQueryParameter("articleId", articleId)
                .appendQueryParameter("contentType", "article")
                .appendQueryParameter("commentKey", commentKey)
                .appendQueryParameter("commentAuthorId", String.valueOf(commentAuthorId))
                .appendQueryParameter("useContentProxy", String.valueOf(true))
                .get();
    }

    /**
     * Sends a JSON POST. A reportReason outside 0 to 4 finds no entry in the table, so the
     * SparseArray lookup yields null for action.
     */
    public static Completable report(final Service service, String articleId, String commentKey, int reportReason) {
        String func = "articlecomments/AbuseReport";
        Single<JsonElement> request = new JsonRequestHelper(service, func)
                .setRequestBody(new JsonHelper.JsonBuilder()
                        .add("commentId", commentKey)
                        .add("articleId", articleId)
                        .add("action", sReportReason.get(reportReason))
                        .build())
                .post();
        // Drops the JSON result: the Completable completes when the request succeeds and passes on
        // its error otherwise.
        return Completable.fromSingle(request);
    }

    /**
     * Builds the URL locally without a request. For example, accountId 42, width 300, height 200
     * and artifactId "abc" append "social/getusercontent/42/w300-h200/abc" to the online view base
     * URL.
     */
    public static String getContentLink(Service service, String artifactId, long accountId, int width, int height) {
        String data = String.format(Locale.US, "social/getusercontent/%s/w%s-h%s/%s",
                accountId,
                width,
                height,
                artifactId);
        return ResourceUrl.ONLINE_SERVICES.getOnlineViewUrl(service) + data;
    }

    /**
     * Asks for the article's direct link and adds the comment key as a last path segment, so a
     * link L and key K give "L/K".
     */
    public static Single<String> commentDirectLink(final Service service, String articleId, final String commentKey) {
        return new JsonRequestHelper(service,
                String.format("v1/articles/%s/directlink/", articleId))
                .get().map(jsonElement -> {
                    // Only parsing is guarded: a response without a string "url" field emits an
                    // empty string, while request errors still reach the subscriber as errors.
                    try {
                        String articleDirectLink = jsonElement.getAsJsonObject().get("url").getAsString();
                        return String.format("%s/%s", articleDirectLink, commentKey);
                    } catch (Exception e) {
                        return "";
                    }
                });
    }

}
