/*
 * Shares articles, issues, pages, page sets and comments through the Android share chooser or an
 * email intent. Most paths ask BookmarksService for a direct link while a progress dialog shows,
 * and show an alert if that fails. On success, callIntent builds the subject and text, and a share
 * event goes to analytics. share(Activity, Service, String) parses a JSON parameter string and
 * hands it to the typed overloads. shareEmail builds the article text as HTML and attaches the
 * article images after downloading them into a temp cache directory.
 */
package com.evsanor.pressreader.android.core.sharing;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;

import androidx.core.app.ShareCompat;
import androidx.core.content.FileProvider;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.DataStorageHelper;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.analytics.AnalyticsTracker;
import com.evsanor.pressreader.android.core.catalog.Newspaper;
import com.evsanor.pressreader.android.core.layout.Article;
import com.evsanor.pressreader.android.core.layout.Image;
import com.evsanor.pressreader.android.core.layout.Issue;
import com.evsanor.pressreader.android.core.layout.article.LoaderFromJson;
import com.evsanor.pressreader.android.core.net.BookmarksService;
import com.evsanor.pressreader.android.core.net.CommentsService;
import com.evsanor.pressreader.android.core.net.HttpRequestHelper;
import com.evsanor.pressreader.android.core.net.PageSetService;
import com.evsanor.pressreader.android.core.utils.ArticleUtils;
import com.evsanor.pressreader.android.di.ServiceLocator;
import com.evsanor.pressreader.android.reading.nativeflow.model.PageSet;
import com.evsanor.pressreader.android.utils.json.JsonHelper;
import com.evsanor.pressreader.android.view.rx.RxProgressDialog;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

@SuppressWarnings({"deprecation", "ResultOfMethodCallIgnored"})
public class Sharing {
    private Sharing() {}

    public static void share(final Activity activity, Service service, String params) {
        // A null service or an unregistered user is sent to authorization, and nothing is shared.
        if ((!ServiceLocator.getInstance().getAppConfiguration().getOemParams().isFreeApp() && service == null) || service == null || !service.isRegisteredUser()) {
            ServiceLocator.getInstance().getNavigationController().openAuthorization(activity);
            return;
        }

        // The page defaults to 1. The issue node's "page" (or "Page") replaces it, and a top-level
        // "page" later replaces that, so the last one present wins.
        int page = 1;

        JsonObject node = new JsonParser().parse(params).getAsJsonObject();

        Article article = null;
        Issue issue = null;

        // If the article fails to parse, the error is logged and article stays null, so sharing
        // goes on with the issue alone.
        if (node.get("article") != null && !node.get("article").isJsonNull()) {
            try {
                article = LoaderFromJson.parse(node.getAsJsonObject("article"));
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        } else if (node.get("pageSet") != null && !node.get("pageSet").isJsonNull()) {
            // A page set is shared entirely by its own overload. If building it throws, the error
            // is logged and the issue handling below runs instead.
            try {
                JsonObject pageSetNode = node.get("pageSet").getAsJsonObject();
                PageSet pageSet = new PageSet(pageSetNode.get("id").getAsString(), service);
                share(activity, pageSet);
                return;
            } catch (Exception ignored) {
                ignored.printStackTrace();
            }
        }

        if (node.get("issue") != null && !node.get("issue").isJsonNull()) {
            if (node.get("issue").isJsonObject()) {
                JsonObject issueNode = node.get("issue").getAsJsonObject();
                issue = Issue.create(issueNode);
                if (issueNode.has("page")) {
                    page = issueNode.get("page").getAsInt();
                } else if (issueNode.has("Page")) {
                    page = issueNode.get("Page").getAsInt();
                }
            } else if (node.get("issue").isJsonPrimitive()) {
                String issueId = node.get("issue").getAsString();
                // A string issue id uses its first four characters to look up the newspaper title.
                // An unknown newspaper gives an empty title.
                Newspaper newspaper = ServiceLocator.getInstance().getNewspaperProvider().getNewspaper(issueId.substring(0, 4));
                issue = Issue.create(issueId, newspaper != null ? newspaper.getTitle() : "");
            }
        }

        if (node.has("page") && node.get("page").isJsonPrimitive()) {
            page = node.get("page").getAsInt();
        }

        // A comment object wins over every other option. Its link is built from article.ArticleId
        // and comment.commentKey, and the shared text is the "text" field, a blank line, then that
        // link.
        if (node.has("comment") && node.get("comment").isJsonObject()) {
            CommentsService.commentDirectLink(
                    service,
                    JsonHelper.getAsString(node, "article.ArticleId"),
                    JsonHelper.getAsString(node, "comment.commentKey"))
                    .subscribe(link -> {
                        callIntent(activity, null, null, JsonHelper.getAsString(node, "text") + "\n\n" + link);
                        ServiceLocator.getInstance().getAnalyticsTracker().PR_Shared(AnalyticsTracker.SharedContent.Comment, link);
                    }, Throwable::printStackTrace);
            return;
        }

        // An explicit link is shared as given, and no bookmark link is created.
        if (node.has("link")) {
            callIntent(activity, article, issue, node.getAsJsonPrimitive("link").getAsString());
            sendAnalyticsShareEvent(article, issue);
        } else {
            share(activity, service, article, issue, page);
        }
    }

    public static Disposable share(Activity activity, Service service, Article article) {
        // The article must be non-null. The shared text is its title (empty if it has none), a
        // blank line, then the link.
        return createDirectLink(activity, service, article, article.getIssue()).subscribe(link -> {
            String title = article.getTitle() != null ? article.getTitle().getText() : "";
            callIntent(activity, article, article.getIssue(), title + "\n\n" + link);
            sendAnalyticsShareEvent(article, article.getIssue());
        }, Throwable::printStackTrace);
    }

    public static Disposable share(Activity activity, Service service, Article article, Issue issue, String text) {
        return createDirectLink(activity, service, article, issue).subscribe(link -> {
            callIntent(activity, article, issue, text + "\n\n" + link);
            sendAnalyticsShareEvent(article, issue);
        }, Throwable::printStackTrace);
    }

    public static Disposable share(Activity activity, Service service, Article article, Issue issue, int page) {
        // Wraps the single page number in a set for the set-based overload.
        Set<Integer> pageNumbers = new HashSet<Integer>() {{
            add(page);
        }};
        return share(activity, service, article, issue, pageNumbers);
    }

    public static Disposable share(Activity activity, Service service, Article article, Issue issue, Set<Integer> pages) {
        // Analytics reports the article when there is one, and otherwise the issue.
        return createDirectLink(activity, service, article, issue, null, pages).subscribe(link -> {
            callIntent(activity, article, issue, link);
            if (article != null) {
                sendAnalyticsShareEvent(article, issue);
            } else {
                sendAnalyticsShareEvent(issue, pages);
            }
        }, Throwable::printStackTrace);
    }

    // A null issue reports nothing. Otherwise the newspaper slug is reported, or the raw issue cid
    // when no newspaper matches.
    private static void sendAnalyticsShareEvent(Issue issue, Set<Integer> pages) {
        if (issue != null) {
            Newspaper newspaper = ServiceLocator.getInstance().getNewspaperProvider().getNewspaper(issue.getCid());
            if (newspaper != null) {
                ServiceLocator.getInstance().getAnalyticsTracker().PR_Shared(AnalyticsTracker.SharedContent.Issue, newspaper.getSlug());
            } else {
                ServiceLocator.getInstance().getAnalyticsTracker().PR_Shared(AnalyticsTracker.SharedContent.Issue, issue.getCid());
            }
        }
    }

    // The article slug is preferred, then the issue's newspaper slug or cid. With neither, no
    // event is sent.
    private static void sendAnalyticsShareEvent(Article article, Issue issue) {
        if (article != null) {
            ServiceLocator.getInstance().getAnalyticsTracker().PR_Shared(AnalyticsTracker.SharedContent.Article, article.getSlug());
        } else if (issue != null) {
            Newspaper newspaper = ServiceLocator.getInstance().getNewspaperProvider().getNewspaper(issue.getCid());
            if (newspaper != null) {
                ServiceLocator.getInstance().getAnalyticsTracker().PR_Shared(AnalyticsTracker.SharedContent.Issue, newspaper.getSlug());
            } else {
                ServiceLocator.getInstance().getAnalyticsTracker().PR_Shared(AnalyticsTracker.SharedContent.Issue, issue.getCid());
            }
        }
    }

    // Shares plain text directly, with no link creation and no analytics.
    public static void share(Activity activity, String title, String text) {
        ShareCompat.IntentBuilder.from(activity)
                .setText(text)
                .setSubject(title)
                .setType("text/plain")
                .setChooserTitle(activity.getString(R.string.system_sharing))
                .startChooser();
    }

    public static Disposable share(final Activity activity, PageSet pageSet) {
        // Fetches the page set first under a progress dialog. Only when that succeeds does it
        // create a direct link for page 0 and build the issue from the response's "issue" field.
        // The analytics event carries an empty label.
        return PageSetService
                .getPageSet(pageSet.getService(), pageSet.getId())
                .compose(new RxProgressDialog<>(activity))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(e -> {
                    createDirectLink(activity, pageSet.getService(), null, pageSet, 0).subscribe(link -> {
                        Issue issue = Issue.buildFromIssueId(e.getAsJsonObject().get("issue").getAsString());
                        callIntent(activity, null, issue, link);
                        ServiceLocator.getInstance().getAnalyticsTracker().PR_Shared(AnalyticsTracker.SharedContent.Issue, "");
                    }, Throwable::printStackTrace);
                }, Throwable::printStackTrace);
    }

    // The subject is the article title, or else the issue title plus a "MMM d yyyy" date, or else
    // the link itself.
    private static void callIntent(Activity activity, Article article, Issue issue, String link) {
        String subject = article != null ?
                (article.getTitle() != null ? article.getTitle().getText() : "") :
                issue != null ? String.format("%s %s", issue.getTitle(), new SimpleDateFormat("MMM d yyyy", Locale.getDefault()).format(issue.getDate())) : link;
        // An article shared without an issue still gets its issue's title and date in the body
        // text, while the subject stays the article title.
        if (article != null && issue == null) {
            issue = article.getIssue();
        }
        // The body is the issue title and date in date_format_1, a blank line, then the link. With
        // no issue it is just the link.
        String text = issue != null ? issue.getTitle() + " " + issue.getDateString(activity.getString(R.string.date_format_1), Locale.getDefault()) + "\n\n" : "";
        text += link;

        ShareCompat.IntentBuilder.from(activity)
                .setText(text)
                .setSubject(subject)
                .setType("text/plain")
                .setChooserTitle(activity.getString(R.string.system_sharing))
                .startChooser();
    }

    // Downloads each article image into the cache's temp directory and attaches it through the
    // file provider that shares that directory. An image that fails is logged and left out, and the
    // email still opens.
    public static void shareEmail(Activity activity, JsonElement data) {
        try {
            JsonObject articleNode = JsonHelper.getAsJsonObject(data, "article");
            final String articleLink = JsonHelper.getAsString(data, "link");
            Article article = LoaderFromJson.parse(articleNode);

            final ArrayList<Uri> imageUris = new ArrayList<>();
            if (!article.getImages().isEmpty()) {
                int imageId = 0;
                File temp = DataStorageHelper.getCacheDir("temp");
                for (Image image : article.getImages()) {
                    try {
                        // The file name is the caption, then the byline, then the article title
                        // with a counter, then the current time. With title "Budget" and two
                        // images lacking captions and bylines, the files are "Budget.jpg" and
                        // "Budget1.jpg". The counter moves only when the title is used.
                        String fileName = image.getCaption() != null ? image.getCaption().getText() : null;
                        if (TextUtils.isEmpty(fileName) && image.getByline() != null) {
                            fileName = image.getByline().getText();
                        }
                        if (TextUtils.isEmpty(fileName) && article.getTitle() != null && !TextUtils.isEmpty(article.getTitle().getText())) {
                            fileName = article.getTitle().getText() + (imageId == 0 ? "" : imageId);
                            imageId++;
                        }
                        if (TextUtils.isEmpty(fileName)) {
                            fileName = "" + System.currentTimeMillis();
                        }
                        fileName += ".jpg";
                        File picFile = new File(temp, fileName);
                        // Canonical paths keep names containing separators or ".." from landing
                        // outside temp. Such a name is replaced by a timestamp name.
                        if (!isInsideDir(temp, picFile)) {
                            picFile = new File(temp, System.currentTimeMillis() + ".jpg");
                        }
                        // Removes any file left under this name by an earlier share.
                        picFile.delete();

                        try {
                            // createNewFile tests whether the name can be created. A false result
                            // switches to a timestamp name, and an exception skips just this
                            // image. The test file is deleted again so the download writes a fresh
                            // file.
                            if (!picFile.createNewFile()) {
                                picFile = new File(temp, System.currentTimeMillis() + ".jpg");
                            }
                            picFile.delete();
                            HttpRequestHelper.downloadContent(null, image.getSrcUrl(), picFile);
                            // Only an image whose download produced a file is attached.
                            if (picFile.exists()) {
                                // The package name is used as the FileProvider authority, so it
                                // must match the provider's declared authority, or getUriForFile
                                // throws and the image is skipped.
                                imageUris.add(FileProvider.getUriForFile(activity, ServiceLocator.getInstance().getGeneralInfo().getPackageName(), picFile));
                            }
                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                        }
                    } catch (Throwable ignored) {
                        ignored.printStackTrace();
                    }
                }
            }


            Intent emailIntent = new Intent();
            emailIntent.setAction(Intent.ACTION_SEND_MULTIPLE);

            String toAddress = JsonHelper.getAsString(data, "to");

            if (!TextUtils.isEmpty(toAddress)) {
                // Square brackets around the address are replaced by spaces and trimmed away.
                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{toAddress.replace("[", " ").replace("]", " ").trim()});
            }

            emailIntent.setType("plain/text");

            String comment = JsonHelper.getAsString(data, "comment");
            if (!TextUtils.isEmpty(comment)) {
                // The comment ends with an HTML break so the article text starts on a new line.
                comment = comment + " <br></br>";
            } else comment = "";
            String text = comment + ArticleUtils.generatePlainArticleText(article, articleLink);
            // Newlines become HTML breaks so the line structure survives Html.fromHtml. For
            // example, "Title\nBody" becomes "Title<br></br>Body".
            text = text.replace("\n", "<br></br>");
            String bodyHTML = "<html><body>" + text + "</body><html>";

            String subject = JsonHelper.getAsString(data, "subject");
            emailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(bodyHTML));
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
            emailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
            // Lets the receiving app read the attached content URIs.
            emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                // A failure to open the chooser is only logged.
                activity.startActivity(Intent.createChooser(emailIntent, "Email:"));
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private static boolean isInsideDir(File dir, File file) throws IOException {
        // A null dir falls back to the working directory. The trailing separator stops a sibling
        // such as "temp2/x" from matching the base "temp".
        String base = (dir != null ? dir : new File("")).getCanonicalPath();
        if (!base.endsWith(File.separator)) {
            base += File.separator;
        }
        return file.getCanonicalPath().startsWith(base);
    }

    private static Single<String> createDirectLink(Activity activity, Service service, Issue issue, PageSet pageSet, int pages) {
        // Wraps the single page number, 0 from the page set caller, in a set.
        return createDirectLink(activity, service, null, issue, pageSet, new HashSet<Integer>() {{add(pages);}});
    }

    private static Single<String> createDirectLink(Activity activity, Service service, Article article, Issue issue) {
        return createDirectLink(activity, service, article, issue, null, null);
    }

    private static Single<String> createDirectLink(Activity activity, Service service, Article article, Issue issue, PageSet pageSet, Set<Integer> pages) {
        // observeOn comes before the dialog so the dialog and any alert run on the main thread.
        // doOnError shows the alert but still passes the error to the subscriber, which logs it.
        return BookmarksService
                .directLink(service, article, issue, pageSet, pages)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(new RxProgressDialog<>(activity, R.string.creating_bookmark))
                .doOnError(e -> {
                    String message = e.getMessage();
                    // An empty error message becomes the generic network error. The two
                    // bookmark-limit codes map to their own messages, and any other message is
                    // shown as received.
                    if (TextUtils.isEmpty(message)) {
                        message = ServiceLocator.getInstance().getContext().getResources().getString(R.string.error_network_error);
                    }

                    if (message.equals("BookmarkLimitPerIssueExceeded")) {
                        message = ServiceLocator.getInstance().getContext().getResources().getString(R.string.error_bookmark_limit_per_issue_exceeded);
                    } else if (message.equals("BookmarkLimitExceeded")) {
                        message = ServiceLocator.getInstance().getContext().getResources().getString(R.string.error_bookmark_limit_exceeded);
                    }

                    ServiceLocator.getInstance().getUserNotification()
                            .createAlertDialog(activity, activity.getString(R.string.error_dialog_title), message)
                            .show();
                });
    }
}
