package com.evsanor.pressreader.android.core.utils;

import android.content.Context;
import android.text.TextUtils;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.NetworkConnectionManager;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.analytics.customprofiles.AnalyticProfile;
import com.evsanor.pressreader.android.core.configuration.AppConfiguration;
import com.evsanor.pressreader.android.core.layout.Article;
import com.evsanor.pressreader.android.core.layout.Image;
import com.evsanor.pressreader.android.core.layout.Page;
import com.evsanor.pressreader.android.core.layout.Tag;
import com.evsanor.pressreader.android.core.net.ClientConfigService;
import com.evsanor.pressreader.android.di.ServiceLocator;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stateless static helpers; nothing is cached between calls, so resources and configuration are
 * read afresh on each use.
 */
public class ArticleUtils {
    public static void copyClipDataArticle(Article article) {
        StringBuilder sb = new StringBuilder();
        String title = "";
        final String newLine = "\n";

        // The title is kept apart because it becomes the clipboard label; when it is missing the
        // label is the empty string.
        if (article.getTitle() != null && article.getTitle().getText() != null) {
            title = article.getTitle().getText();
            sb.append(title);
            sb.append(newLine);
        }

        if (article.getByline() != null) {
            sb.append(article.getByline().getText());
            sb.append(newLine);
        }

        if (article.getCopyright() != null) {
            sb.append(article.getCopyright().getText());
            sb.append(newLine);
        }

        // Unlike the optional fields above, the issue is not null-checked, so the article must
        // belong to an issue.
        sb.append(article.getIssue().getTitle());
        sb.append(newLine);
        // The pattern gives an unpadded day, the full month name in the device locale and a
        // four-digit year.
        SimpleDateFormat dateFormat = new SimpleDateFormat("d MMMM yyyy", Locale.getDefault());
        sb.append(dateFormat.format(article.getIssue().getDate()));
        sb.append(newLine);
        sb.append(newLine);

        // The annotation runs into the first text line after ". " rather than a newline.
        if (article.getAnnotation() != null) {
            sb.append(article.getAnnotation().getText());
            sb.append(". ");
        }

        for (String line : article.getTextLines(true, false)) {
            sb.append(line);
            sb.append(newLine);
        }

        sb.append(newLine).append(newLine).append(getFooter(
                ServiceLocator.getInstance().getContext().getString(R.string.copyright_send_by_article),
                ServiceLocator.getInstance().getContext().getString(R.string.copyright_receipt_article)));

        Context context = ServiceLocator.getInstance().getContext();
        ClipboardUtilityKt.copyTextToClipboardWithToast(context, title, sb.toString(),
                context.getString(R.string.copied_to_clipboard));
    }

    /**
     * Optional text fields are left out when absent, while Title falls back to an empty string. A
     * JSONException stops filling and the partly built object is still returned, never null.
     */
    public static JSONObject articleToJSON(Article article, String baseImageUrl) {
        JSONObject articleObj = new JSONObject();
        try {
            articleObj.put("Uid", article.getArticleUID());
            articleObj.put("Id", article.getLongArticleId());
            articleObj.put("ArticleId", article.getBaseLongArticleId());

            if (article.getByline() != null) {
                articleObj.put("Byline", article.getByline().getText());
            }

            if (article.getSubtitle() != null) {
                articleObj.put("Subtitle", article.getSubtitle().getText());
            }

            if (article.getCopyright() != null) {
                articleObj.put("Copyright", article.getCopyright().getText());
            }

            if (article.getAnnotation() != null) {
                articleObj.put("Annotation", article.getAnnotation().getText());
            }

            articleObj.put("Rate", article.getRate());
            articleObj.put("PostsCount", article.getCommentsCount());
            articleObj.put("LikeItVotes", article.getVoteLikeCount());
            articleObj.put("HateItVotes", article.getVoteHateCount());
            articleObj.put("CurrentUserVote", article.getVoteUser());
            articleObj.put("BookmarkId", article.getBookmarkId());

            // Page, issue and the issue's library item are dereferenced without null checks, so
            // all must be present.
            articleObj.put("Page", article.getPage().getNumber());
            articleObj.put("PageName", article.getPage().getName());
            articleObj.put("Section", article.getPage().getSection());

            articleObj.put("Language", article.getIssue().getLanguageCode());
            articleObj.put("OriginalLanguage", article.getIssue().getLanguageCode());
            articleObj.put("isDetailed", 1);

            JSONObject issueObj = new JSONObject();
            issueObj.put("Id", article.getIssue().getId());
            issueObj.put("isRadioAvailable", article.getIssue().getMyLibraryItem().isRadioSupported() ? 1 : 0);
            issueObj.put("mid", article.getIssue().getMyLibraryItem().getMessageId());
            issueObj.put("Title", article.getIssue().getTitle());
            articleObj.put("Issue", issueObj);

            if (article.getTitle() != null && article.getTitle().getText() != null) {
                articleObj.put("Title", article.getTitle().getText());

            } else {
                articleObj.put("Title", "");
            }

            //TextBlocks
            JSONArray jsonTextBlocks = new JSONArray();
            // startBlockIdx ends as the number of lines emitted before the linked article whose id
            // matches this one; curTxtLen sums the character lengths of that article's lines only.
            int startBlockIdx = 0;
            int curBlockIdx = 0;
            int curTxtLen = 0;
            // get the list of the articles text lines
            for (Article bArticle : article.buildLinkedArticlesList(true)) {
                // The == 0 guard records the index once it turns nonzero: if a preceding article
                // gives 4 lines, it becomes 4; if the matching article comes first, it stays 0,
                // its real starting position.
                if (bArticle.getLongArticleId().equals(article.getLongArticleId()) && startBlockIdx == 0) {
                    startBlockIdx = curBlockIdx;
                }

                for (String line : bArticle.getTextLines(false, true)) {
                    jsonTextBlocks.put(line);
                    if (bArticle.getLongArticleId().equals(article.getLongArticleId())) {
                        curTxtLen += line.length();
                    }
                    curBlockIdx++;
                }
            }

            if (ServiceLocator.getInstance().getAppConfiguration().getAppMode().isSmartEdition()) {
                jsonTextBlocks.put(String.format(
                        ServiceLocator.getInstance().getContext().getResources().getString(R.string.rss_copyright),
                        Calendar.getInstance().get(Calendar.YEAR)));
            }

            articleObj.put("Blocks", jsonTextBlocks);

            //CurrentTextLength
            if (curTxtLen < 10) {
                curTxtLen = 0;
            }
            articleObj.put("CurrentTextLength", curTxtLen);

            //StartBlockIdx
            articleObj.put("StartBlockIdx", startBlockIdx);

            //ContinuedFromPage
            if (article.getArticleLinkFrom() != null && article.getArticleLinkFrom().getArticle() != null
                    && article.getArticleLinkFrom().getArticle().getPage() != null) {
                Page previousPage = article.getArticleLinkFrom().getArticle().getPage();
                articleObj.put("ContinuedFromPage", previousPage.getNumber());
                articleObj.put("ContinuedFromPageName", previousPage.getName());
            }

            String imagesCoverPath = baseImageUrl;

            /* Without a base image url, fall back to the primary service's thumbnail url. */
            if (TextUtils.isEmpty(baseImageUrl)) {
                Service service = ServiceLocator.getInstance()
                        .getServiceManager()
                        .getPrimaryService();
                if (service != null) {
                    // blockingGet waits for the RxJava result, so this line blocks the calling
                    // thread.
                    imagesCoverPath = ClientConfigService.getThumbnailUrl(service).blockingGet();
                }
            }

            //Images
            JSONArray jsonImages = new JSONArray();
            for (int i = 0; i < article.getImages().size(); i++) {
                Image image = article.getImages().get(i);

                // Images without a rect are left out entirely.
                if (image.getRect() != null) {
                    JSONObject jsonImage = new JSONObject();
                    // With a caller-supplied base URL each image URL is that base plus a query
                    // from ArticleImageUtils.formatUrl; otherwise the image's own source URL is
                    // used only when the network is up, offline mode is off and a thumbnail URL
                    // was found, and the image is skipped in every other case.
                    if (!TextUtils.isEmpty(baseImageUrl)) {
                        jsonImage.put("Url", imagesCoverPath + "?" + ArticleImageUtils.formatUrl(image));

                    } else {
                        if (NetworkConnectionManager.isNetworkAvailable()
                                && !ServiceLocator.getInstance().getAppConfiguration().getAppMode().isOfflineMode()
                                && !TextUtils.isEmpty(imagesCoverPath)) {
                            jsonImage.put("Url", image.getSrcUrl());

                        } else {
                            continue;
                        }
                    }

                    // Id is the 1-based position in the full image list, so skipped images leave
                    // gaps: if image 0 has no rect, the first emitted Id is 2.
                    jsonImage.put("Id", i + 1);
                    jsonImage.put("Width", image.getRect().width);
                    jsonImage.put("Height", image.getRect().height);
                    jsonImage.put("Text", image.getCaption() != null ? image.getCaption().getText() : "");
                    jsonImage.put("Byline", image.getByline() != null ? image.getByline().getText() : "");
                    jsonImages.put(jsonImage);
                }
            }
            articleObj.put("Images", jsonImages);

            //Tags
            JSONArray jsonTags = new JSONArray();
            for (int i = 0; i < article.getTags().size(); i++) {
                Tag tag = article.getTags().get(i);
                JSONObject jsonTag = new JSONObject();
                // Each tag writes its own fields into the object passed in.
                tag.toJson(jsonTag);
                jsonTags.put(jsonTag);
            }
            //Classification
            JSONObject jsonClassification = new JSONObject();
            jsonClassification.put("Tags", jsonTags);

            articleObj.put("Classification", jsonClassification);

            // Analytics profiles are optional: any exception, including one from the blocking
            // fetch, is swallowed so the rest of the JSON is still returned.
            try {
                if (ServiceLocator.getInstance().getServiceReachability().isOnlineServicesEnabled()) {
                    List<AnalyticProfile> analyticsProfiles = ServiceLocator.getInstance().getCustomAnalytics().
                            getConfiguration(article.getIssue()).blockingGet();
                    if (!analyticsProfiles.isEmpty()) {
                        JSONArray jsonAnalyticsProfiles = new JSONArray();
                        for (AnalyticProfile profile : analyticsProfiles) {
                            jsonAnalyticsProfiles.put(toJSONElement(profile));
                        }
                        if (jsonAnalyticsProfiles.length() > 0) {
                            articleObj.put("AnalyticProfiles", jsonAnalyticsProfiles);
                        }
                    }
                }
            } catch (Exception ignore) {
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return articleObj;
    }

    /**
     * Maps an analytics profile's four fields to JSON keys; on JSONException the stack trace is
     * printed and the fields already put are kept.
     */
    private static JSONObject toJSONElement(AnalyticProfile profile) {
        JSONObject result = new JSONObject();
        try {
            result.put("Id", profile.id);
            result.put("Type", profile.type);
            result.put("TrackerId", profile.trackerID);
            result.put("Version", profile.version);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Adds the footer after a blank line and copies the text; the toast string also serves as the
     * clipboard label.
     */
    public static void copyClipData(String text) {
        text += "\n\n" + getFooter(
                ServiceLocator.getInstance().getContext().getString(R.string.copyright_send_by_article),
                ServiceLocator.getInstance().getContext().getString(R.string.copyright_receipt_article));
        ClipboardUtilityKt.copyTextToClipboardWithToast(ServiceLocator.getInstance().getContext(),
                ServiceLocator.getInstance().getContext().getString(R.string.copied_to_clipboard),
                text,
                ServiceLocator.getInstance().getContext().getString(R.string.copied_to_clipboard));
    }

    public static String generatePlainArticleText(Article article, String issueLink) {
        StringBuilder annotationBuilder = new StringBuilder();

        if (article.getAnnotation() != null && !TextUtils.isEmpty(article.getAnnotation().getText())) {
            annotationBuilder.append(article.getAnnotation().getText());
            annotationBuilder.append(". ");
        }

        try {
            List<String> lines;
            Iterator<String> iter;
            lines = article.getTextLines();
            if (lines != null) {
                iter = lines.iterator();
                while (iter.hasNext()) {
                    String line = iter.next();
                    annotationBuilder.append(line);
                    // The check runs after appending, so the excerpt stops at the first line that
                    // takes it past 255 characters but keeps that whole line: at 250 characters, a
                    // 20-character line gives 270 and ends the loop. Lines are joined with no
                    // separator.
                    if (annotationBuilder.length() > 255) {
                        break;
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        StringBuilder textBuilder = new StringBuilder();
        final String newline = "<br>";

        if (article.getTitle() != null && !TextUtils.isEmpty(article.getTitle().getText())) {
            textBuilder.append("<b>"); //Bold on
            textBuilder.append(article.getTitle().getText());
            textBuilder.append("</b>"); //Bold off
            textBuilder.append(newline);
        }

        textBuilder.append(article.getIssue().getTitle());
        textBuilder.append(" | ");
        // The US locale fixes an English abbreviated month name whatever the device language.
        DateFormat df = new SimpleDateFormat("MMM d yyyy", Locale.US);
        Date currDate = article.getIssue().getDate();
        textBuilder.append(df.format(currDate));
        textBuilder.append(newline).append(newline);

        if (article.getByline() != null && !TextUtils.isEmpty(article.getByline().getText())) {
            textBuilder.append(article.getByline().getText());
            textBuilder.append(newline);
        }

        textBuilder.append(newline);

        textBuilder.append(annotationBuilder).append("...").append(String.format(" <a href=\"%s\">%s</a>", issueLink,
                ServiceLocator.getInstance().getContext().getResources().getString(R.string.more))).append(newline).append(newline);

        textBuilder.append(String.format("<a href=\"%s\">%s</a>", issueLink, issueLink)).append(newline).append(newline)
                .append("&#8212&#8212&#8212").append(newline).append(newline)
                .append(ServiceLocator.getInstance().getContext().getResources().getString(R.string.copyright));

        return textBuilder.toString();
    }

    /**
     * && binds tighter than ||, so this is (service non-null and registered) or free app or SDK
     * mode; a null service only makes the first term false.
     */
    public static boolean isSmartActionEnabled(Service service) {
        AppConfiguration appConfiguration = ServiceLocator.getInstance().getAppConfiguration();
        return service != null && service.isRegisteredUser() ||
                appConfiguration.getOemParams().isFreeApp() ||
                appConfiguration.getAppMode().isSdkMode();

    }

    private static String getFooter(String sentBy, String receiptText) {
        return (ServiceLocator.getInstance().getContext().getResources().getString(R.string.copyright)
                + ServiceLocator.getInstance().getContext().getResources().getString(R.string.copyright_address))
                .replace("$YEAR", "" + Calendar.getInstance().get(Calendar.YEAR))
                .replace("$SENT", sentBy)
                .replace("$RECEIPT", receiptText);
    }

    /**
     * Removes every U+00AD soft-hyphen character; str must not be null.
     */
    public static String escaping(String str) {
        return str.replace("\u00ad", "");
    }
}
