/*
 * Answers the reader app's DQ request types and HTTP paths by dispatching on the request type or
 * path, and rebuilds every answer from the JSON catalog data instead of from anything cached in
 * this class. The per-device state it reads and changes lives on the shared Device object.
 * get-issues adds an issue id to the device's orders, and to its messages under a fresh server id.
 * get-messages lists those messages and records the opens it reports, and delete-messages drops
 * messages. The licence, renewal, feed and article paths check that orders list or the paid flag.
 * Issue ids are built by issueId and parsed back by cidOf and dateOf, which take the first four
 * characters as the cid and the next eight as the date. That is how the licence URL, and the file
 * URLs listed in the licence, lead back to the same issue.json. Article lookups scan every title,
 * date and page in turn and return the first matching id. Page images are drawn anew on each
 * request from the article rectangles.
 */
package com.evtevia.standin;

import static com.evtevia.standin.SdkServer.empty;
import static com.evtevia.standin.SdkServer.open;
import static com.evtevia.standin.SdkServer.tag;

import com.evtevia.standin.SdkServer.Device;
import com.evtevia.standin.SdkServer.Dq;
import com.evtevia.standin.SdkServer.Http;
import com.evtevia.standin.SdkServer.Reply;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.w3c.dom.Element;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * The SDK server's reading answers (part of the stand-in {@link SdkServer}): the catalog
 * ({@code get-titles}, {@code get-latest-issue-info}, {@code get-issue-dates}, thumbnails), orders ({@code get-issues}: a free
 * title's issue is ordered, a paid one needs buying, at the title's price, which nothing here does: its confirmed
 * purchase is declined), the library ({@code get-messages} of the orders made, acknowledged by {@code delete-messages}),
 * the device's favourite titles
 * ({@code mynewspapers/AddByCid}, {@code DeleteMyNewspaper}, {@code GetMyNewspapers}), an ordered issue's
 * licence (renewed by {@code renew-download-license} for an issue the device may still read) and files (layout with the
 * articles' texts, page images drawn from the layout, zooms),
 * the radio playlist ({@code get-newspaper-radio}), a feed's articles by id ({@code articles/GetItems}) and articles
 * in another language ({@code articles/GetArticle}, {@code v1/articles}: for an account with unlimited access only, which
 * nothing here gives; see {@link SdkServer#paidAccounts}) and the news feed ({@code v1/homefeed/items}: the
 * articles of the issues the device may read).
 * Data: {@code titles.json} (featured cids; titles with cid, name, language, country, {@code is-free}, {@code price} and {@code price-currency} of a paid one, {@code categories} by name) and
 * {@code issues/<cid>/<yyyy-MM-dd>/issue.json} (layout version, {@code free}: false for an issue of a free title that is sold apart, radio terms, pages of a size with their
 * section and articles: id, rectangle, title, byline and paragraphs per language, the title's language first).
 * An issue's id is its cid, date (yyyyMMdd), six zeros and its two-digit layout version. Its licence ends on the day its
 * {@code license-expires} (yyyy-MM-dd) names, else {@value #LICENSE_DAYS} days after it is given or renewed.
 */
final class SdkReadingRoutes implements SdkServer.Routes {
    private static final DateTimeFormatter ISO_DATE = DateTimeFormatter.ISO_LOCAL_DATE;
    private static final DateTimeFormatter ID_DATE = DateTimeFormatter.ofPattern("yyyyMMdd");
    private static final String LICENSE_NAMESPACE = "http://tempuri.org/";
    private static final int LICENSE_DAYS = 30;
    private static final int ZOOM = 2;
    private static final int SMALL = 4;
    private static final String TRANSLATION_REFUSED = "Translation needs an account with unlimited access";
    private static final String PAYMENT_DECLINED = "The payment was declined";

    private final SdkServer server;

    SdkReadingRoutes(SdkServer server) {
        this.server = server;
    }

    // ---- data ----

    private List<JsonObject> titles() throws IOException {
        List<JsonObject> titles = new ArrayList<>();
        for (JsonElement title : server.json("titles.json").getAsJsonArray("titles")) {
            titles.add(title.getAsJsonObject());
        }
        return titles;
    }

    private JsonObject title(String cid) throws IOException {
        return server.find("titles.json", "titles", "cid", cid);
    }

    /** The dates of a title's issues, newest first. */
    private List<LocalDate> dates(String cid) throws IOException {
        List<LocalDate> dates = new ArrayList<>();
        File folder = server.data("issues/" + cid);
        String[] names = folder == null ? null : folder.list();
        for (String name : names == null ? new String[0] : names) {
            dates.add(LocalDate.parse(name, ISO_DATE));
        }
        dates.sort((a, b) -> b.compareTo(a));
        return dates;
    }

    private JsonObject issue(String cid, LocalDate date) throws IOException {
        return cid == null || date == null ? null : server.json("issues/" + cid + "/" + date.format(ISO_DATE) + "/issue.json");
    }

    private static String issueId(String cid, LocalDate date, JsonObject issue) {
        return cid + date.format(ID_DATE) + "000000" + String.format(Locale.US, "%02d", issue.get("layout-version").getAsInt());
    }

    private static String cidOf(String issueId) {
        return issueId == null || issueId.length() < 12 ? null : issueId.substring(0, 4);
    }

    private static LocalDate dateOf(String issueId) {
        try {
            return issueId == null || issueId.length() < 12 ? null : LocalDate.parse(issueId.substring(4, 12), ID_DATE);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The article's text (title or paragraphs) in {@code language}, else in its first language. */
    private static JsonElement localized(JsonObject texts, String language) {
        if (language != null && texts.has(language)) {
            return texts.get(language);
        }
        return texts.entrySet().iterator().next().getValue();
    }

    // ---- DQ ----

    @Override
    public Reply dq(Dq request) throws Exception {
        switch (request.type) {
            case "get-titles":
                return titlesAnswer();
            case "get-latest-issue-info":
                return latestIssues(request);
            case "get-issue-dates":
                return issueDates(request);
            case "get-thumbnail-urls":
                return Reply.dq("<thumbnailUrls>" + tag("thumbnailUrl", request.origin + "/thumbnails") + "</thumbnailUrls>");
            case "get-issues":
                return request.device == null ? null : order(request);
            case "get-messages":
                return request.device == null ? null : messages(request);
            case "delete-messages":
                if (request.device == null) {
                    return null;
                }
                for (Element message : request.elements("message")) {
                    request.device.messages.remove(Long.parseLong(message.getAttribute("id")));
                }
                return Reply.dq("");
            case "get-newspaper-radio":
                return radio(request);
            case "renew-download-license":
                return request.device == null ? null : renew(request);
            default:
                return null;
        }
    }

    private Reply titlesAnswer() throws IOException {
        JsonObject catalog = server.json("titles.json");
        List<String> featured = new ArrayList<>();
        catalog.getAsJsonArray("featured").forEach(cid -> featured.add(cid.getAsString()));
        StringBuilder xml = new StringBuilder(tag("FeaturedTitles", String.join(",", featured)));
        for (JsonObject title : titles()) {
            JsonObject country = title.getAsJsonObject("country");
            // The data holds no supplement: each title is its own parent (the catalog lists main titles by cid=parent_cid).
            xml.append(open("newspaper", "cid", title.get("cid").getAsString(), "parent-cid", title.get("cid").getAsString(), "title", title.get("title").getAsString(),
                    "slug", slug(title.get("title").getAsString()),
                    "language", title.get("language").getAsString(), "language-iso", title.get("language-iso").getAsString(),
                    "schedule", title.get("schedule").getAsString(), "is-free", title.get("is-free").getAsBoolean() ? 1 : 0,
                    "enable-smart", title.get("enable-smart").getAsBoolean() ? 1 : 0, "media", "newspaper", "country", country.get("iso").getAsString(),
                    "width", 600, "height", 900))
                    .append("<countries>").append(empty("country", "ISOCode", country.get("iso").getAsString(), "name", country.get("name").getAsString()))
                    .append("</countries><categories>");
            if (title.has("categories")) {
                title.getAsJsonArray("categories").forEach(name -> xml.append(empty("category", "name", name.getAsString(), "slug", slug(name.getAsString()))));
            }
            xml.append("</categories></newspaper>");
        }
        return Reply.dq(xml.toString());
    }

    private static String slug(String name) {
        return name.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "-");
    }

    /** The latest issue of each asked title (every title when none is asked). */
    private Reply latestIssues(Dq request) throws IOException {
        List<String> cids = request.texts("cid");
        if (cids.isEmpty()) {
            titles().forEach(title -> cids.add(title.get("cid").getAsString()));
        }
        StringBuilder xml = new StringBuilder("<cids>");
        for (String cid : cids) {
            List<LocalDate> dates = dates(cid);
            JsonObject issue = dates.isEmpty() ? null : issue(cid, dates.get(0));
            if (issue != null) {
                JsonObject page = issue.getAsJsonArray("pages").get(0).getAsJsonObject();
                xml.append(empty("cid", "cid", cid, "date", dates.get(0).format(ISO_DATE),
                        "layout-version", issue.get("layout-version").getAsInt(), "sound-disabled", 0,
                        "width", page.get("width").getAsInt(), "height", page.get("height").getAsInt()));
            }
        }
        return Reply.dq(xml.append("</cids>").toString());
    }

    /** A title's issue dates, newest first, up to {@code end-date} and {@code limit} when given. */
    private Reply issueDates(Dq request) throws IOException {
        String cid = request.text("CID");
        String end = request.text("end-date");
        String limit = request.text("limit");
        StringBuilder xml = new StringBuilder();
        int count = 0;
        for (LocalDate date : dates(cid)) {
            if ((end == null || !date.isAfter(LocalDate.parse(end, ISO_DATE))) && (limit == null || count++ < Integer.parseInt(limit))) {
                xml.append(open("date", "cid", cid, "issue-version", issue(cid, date).get("layout-version").getAsInt()))
                        .append(date.format(ISO_DATE)).append("</date>");
            }
        }
        return Reply.dq(xml.toString());
    }

    /** An order's or a renewal's {@code issueDate}, null when it is not a date. */
    private static LocalDate issueDate(Dq request) {
        try {
            return LocalDate.parse(request.text("issueDate"), ISO_DATE);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Whether anyone may read the issue: a free title's, unless the issue is sold apart. */
    static boolean free(JsonObject title, JsonObject issue) {
        return title.get("is-free").getAsBoolean() && (!issue.has("free") || issue.get("free").getAsBoolean());
    }

    /**
     * get-issues: a free issue (or any, for an account a test marked paid) is ordered into the library; another needs
     * buying, and its confirmed purchase ({@code enable-purchase-confirmed}) is declined (result 7), as nothing is charged.
     */
    private Reply order(Dq request) throws IOException {
        String cid = request.text("CID");
        LocalDate date = issueDate(request);
        if (date == null) {
            return Reply.error(400, "The issue date is not valid");
        }
        JsonObject title = title(cid);
        JsonObject issue = issue(cid, date);
        if (title == null || issue == null) {
            return Reply.dq(empty("issue", "cid", cid, "date", date.format(ISO_DATE), "result", 1, "result-description", "IssueNotFound"));
        }
        Device device = request.device;
        if (!free(title, issue) && !device.paid) {
            if (request.text("enable-purchase-confirmed") != null) {
                return Reply.dq(empty("issue", "cid", cid, "date", date.format(ISO_DATE), "issue-title", title.get("title").getAsString(),
                        "result", 7, "result-description", "PaymentDeclined", "result-full-description", PAYMENT_DECLINED));
            }
            return Reply.dq(empty("issue", "cid", cid, "date", date.format(ISO_DATE), "issue-title", title.get("title").getAsString(),
                    "result", 3, "result-description", "IssueBuyingRequired", "price", title.has("price") ? title.get("price").getAsString() : null,
                    "price-currency", title.has("price-currency") ? title.get("price-currency").getAsString() : null));
        }
        String issueId = issueId(cid, date, issue);
        if (!device.orders.contains(issueId)) {
            device.orders.add(issueId);
            device.messages.put(server.nextId(), issueId);
        }
        return Reply.dq(empty("issue", "cid", cid, "date", date.format(ISO_DATE), "issue-title", title.get("title").getAsString(),
                "issue-id", issueId, "result", 0, "result-description", "Ok"));
    }

    /** An ordered issue's licence expiry: its data's {@code license-expires} (a day, UTC) when set, else {@value #LICENSE_DAYS} days from now. */
    private static Date licenseExpiry(JsonObject issue) {
        return issue.has("license-expires")
                ? Date.from(LocalDate.parse(issue.get("license-expires").getAsString(), ISO_DATE).atStartOfDay(ZoneOffset.UTC).toInstant())
                : new Date(System.currentTimeMillis() + LICENSE_DAYS * 86400000L);
    }

    /** A time as the licence answers write it (UTC, to the millisecond). */
    private static String utc(Date time) {
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        return utc.format(time);
    }

    /** renew-download-license: a new expiry for an issue the device may still read (a free one, or one it ordered), else a refusal. */
    private Reply renew(Dq request) throws IOException {
        String cid = request.text("CID");
        LocalDate date = issueDate(request);
        if (date == null) {
            return Reply.error(400, "The issue date is not valid");
        }
        JsonObject title = title(cid);
        JsonObject issue = issue(cid, date);
        if (title == null || issue == null) {
            return Reply.error(404, "No such issue");
        }
        if (!free(title, issue) && !request.device.orders.contains(issueId(cid, date, issue))) {
            return Reply.error(403, "This issue was not ordered on this device");
        }
        return Reply.dq(tag("expiration-date", utc(new Date(System.currentTimeMillis() + LICENSE_DAYS * 86400000L))) + tag("TTS-enable", 1));
    }

    /** get-messages: confirms the reported opens, then lists the orders not acknowledged yet. */
    private Reply messages(Dq request) throws IOException {
        Device device = request.device;
        StringBuilder xml = new StringBuilder();
        List<Element> opens = request.elements("open");
        if (!opens.isEmpty()) {
            xml.append("<open-reports-result>");
            for (Element open : opens) {
                String issueId = open.getAttribute("issueid");
                if (!device.opened.contains(issueId)) {
                    device.opened.add(0, issueId);
                }
                xml.append(empty("open", "guid", open.getAttribute("guid"), "status", 1));
            }
            xml.append("</open-reports-result>");
        }
        SimpleDateFormat sent = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US);
        sent.setTimeZone(TimeZone.getTimeZone("UTC"));
        for (Map.Entry<Long, String> message : device.messages.entrySet()) {
            String issueId = message.getValue();
            JsonObject title = title(cidOf(issueId));
            JsonObject issue = issue(cidOf(issueId), dateOf(issueId));
            xml.append(open("message", "type", "newspaper", "id", message.getKey(), "sent-time", sent.format(new Date())))
                    .append(tag("issue-id", issueId))
                    .append(tag("title", title.get("title").getAsString()))
                    .append(tag("pages", issue.getAsJsonArray("pages").size()))
                    .append(tag("enable-smart", title.get("enable-smart").getAsBoolean()))
                    .append(tag("country", title.getAsJsonObject("country").get("iso").getAsString()))
                    .append(tag("language", title.get("language-iso").getAsString()))
                    .append(tag("sound-disabled", 0))
                    .append(tag("translation-disabled", 0))
                    .append(tag("get-license-url3", request.origin + "/issues/license?issue=" + issueId))
                    .append(tag("expiration-date", licenseExpiry(issue).toInstant().atZone(ZoneOffset.UTC).toLocalDate().format(ISO_DATE)))
                    .append("</message>");
        }
        return Reply.dq(xml.toString());
    }

    /** get-newspaper-radio: the issue's articles by section, in page order. */
    private Reply radio(Dq request) throws IOException {
        String cid = request.text("cid");
        LocalDate date = LocalDate.parse(request.text("issueDate"), ISO_DATE);
        JsonObject issue = issue(cid, date);
        if (issue == null) {
            return Reply.error(404, "No such issue");
        }
        JsonObject terms = issue.getAsJsonObject("radio");
        StringBuilder pages = new StringBuilder("<pages>");
        StringBuilder sections = new StringBuilder("<sections>");
        String section = null;
        int number = 0;
        for (JsonElement element : issue.getAsJsonArray("pages")) {
            JsonObject page = element.getAsJsonObject();
            number++;
            pages.append(empty("page", "page-number", number, "page-name", page.get("name").getAsString(),
                    "page-width", page.get("width").getAsInt(), "page-height", page.get("height").getAsInt()));
            if (!page.get("section").getAsString().equals(section)) {
                sections.append(section == null ? "" : "</articles></section>");
                section = page.get("section").getAsString();
                sections.append(open("section", "name", section)).append("<articles>");
            }
            for (JsonElement article : page.getAsJsonArray("articles")) {
                JsonObject a = article.getAsJsonObject();
                JsonArray rect = a.getAsJsonArray("rect");
                String id = a.get("id").getAsString();
                sections.append(empty("article", "article-id", id, "article-id-long", id, "article-key", id,
                        "title", localized(a.getAsJsonObject("title"), null).getAsString(),
                        "article-x", rect.get(0).getAsInt(), "article-y", rect.get(1).getAsInt(),
                        "article-width", rect.get(2).getAsInt(), "article-height", rect.get(3).getAsInt(),
                        "article-audio-url", "", "user-vote", 0, "like-it-votes", 0, "hate-it-votes", 0, "page-number", number));
            }
        }
        sections.append(section == null ? "" : "</articles></section>").append("</sections>");
        return Reply.dq(empty("issue", "free-play-duration", terms.get("free-play-duration").getAsInt(),
                "free-articles", terms.get("free-articles").getAsInt(), "vote-disabled", 0)
                + tag("page-image-url", request.origin + "/thumbnails?cid=" + cid + "&date=" + date.format(ID_DATE))
                + pages.append("</pages>") + sections);
    }

    // ---- HTTP ----

    @Override
    public Reply http(Http request) throws Exception {
        if (request.path.equals("/thumbnails")) {
            return thumbnail(request.query);
        }
        if (request.path.equals("/issues/license")) {
            return license(request);
        }
        if (request.path.startsWith("/issues/")) {
            String[] parts = request.path.split("/");
            return parts.length == 4 ? issueFile(parts[2], parts[3]) : null;
        }
        String method = request.online();
        if (method == null || request.device == null) {
            return null;
        }
        switch (method) {
            case "user/getlatestreadissues":
                return latestRead(request.device);
            case "mynewspapers/AddByCid":
            case "mynewspapers/DeleteMyNewspaper": {
                String cid = request.query.get("cid");
                if (cid == null || title(cid) == null) {
                    return Reply.status(404, "No such title: " + cid);
                }
                if (method.endsWith("AddByCid")) {
                    request.device.favorites.add(cid);
                } else {
                    request.device.favorites.remove(cid);
                }
                return Reply.json(new JsonObject());
            }
            case "mynewspapers/GetMyNewspapers": {
                JsonArray favorites = new JsonArray();
                for (String cid : request.device.favorites) {
                    JsonObject favorite = new JsonObject();
                    favorite.addProperty("CID", cid);
                    favorites.add(favorite);
                }
                return Reply.json(favorites);
            }
            case "articles/GetArticle":
                JsonObject article = articleJson(request.query.get("key"), request.query.get("lng"));
                if (article == null) {
                    return Reply.status(404, "No such article: " + request.query.get("key"));
                }
                return translated(article) && !request.device.paid ? Reply.status(403, TRANSLATION_REFUSED) : Reply.json(article);
            case "v1/articles": {
                JsonArray articles = articles(request.query.get("ids"), request.query.get("lang"), request.device);
                return articles == null ? Reply.status(403, TRANSLATION_REFUSED) : Reply.json(articles);
            }
            case "articles/GetItems": {
                // A feed's articles by id (a bookmark collection's items), in the fields of a feed item's data.
                JsonArray articles = articles(request.query.get("articles"), request.query.get("language"), request.device);
                if (articles == null) {
                    return Reply.status(403, TRANSLATION_REFUSED);
                }
                JsonArray items = new JsonArray();
                for (JsonElement found : articles) {
                    items.add(feedArticle(found.getAsJsonObject(), request.device));
                }
                JsonObject answer = new JsonObject();
                answer.add("Articles", items);
                return Reply.json(answer);
            }
            case "v1/homefeed/items":
                return homeFeed(request.query, request.device);
            default:
                return null;
        }
    }

    /**
     * The news feed ({@code v1/homefeed/items}): the articles the device may read, newest issue first (the one
     * {@code injectArticleId} names leading), as feed items that carry the article. An item's token is its place in
     * that list; a page holds at most {@code limit} items after the {@code token} asked ({@code direction} 1, from
     * the start without one) or before it (-1).
     */
    private Reply homeFeed(Map<String, String> query, Device device) throws IOException {
        List<JsonObject> articles = readableArticles(device);
        articles.sort(Comparator.comparing(a -> !a.get("id").getAsString().equals(query.get("injectArticleId"))));
        int from;
        int to;
        try {
            String token = query.getOrDefault("token", "");
            int limit = Integer.parseInt(query.getOrDefault("limit", "20"));
            boolean back = "-1".equals(query.get("direction"));
            from = token.isEmpty() ? 0 : Math.min(articles.size(), Integer.parseInt(token) + (back ? 0 : 1));
            to = back ? from : Math.min(articles.size(), from + limit);
            from = back ? Math.max(0, from - limit) : from;
        } catch (NumberFormatException e) {
            return Reply.status(400, "Not a token of this feed");
        }
        JsonArray items = new JsonArray();
        for (int i = from; i < to; i++) {
            JsonObject item = new JsonObject();
            item.addProperty("type", 1);
            item.add("id", articles.get(i).get("id"));
            item.addProperty("token", String.valueOf(i));
            item.add("data", articles.get(i));
            items.add(item);
        }
        JsonObject meta = new JsonObject();
        if (from < to) {
            meta.addProperty("firstToken", String.valueOf(from));
            meta.addProperty("lastToken", String.valueOf(to - 1));
        }
        JsonObject answer = new JsonObject();
        answer.add("items", items);
        answer.add("meta", meta);
        return Reply.json(answer);
    }

    /**
     * Every article of the issues the device may read (a free one, one it ordered, any for an account with unlimited
     * access), newest issue first, as the article services serve them.
     */
    List<JsonObject> readableArticles(Device device) throws IOException {
        List<JsonObject> articles = new ArrayList<>();
        for (JsonObject title : titles()) {
            String cid = title.get("cid").getAsString();
            for (LocalDate date : dates(cid)) {
                JsonObject issue = issue(cid, date);
                String issueId = issueId(cid, date, issue);
                if (!free(title, issue) && !device.paid && !device.orders.contains(issueId)) {
                    continue;
                }
                int number = 0;
                for (JsonElement page : issue.getAsJsonArray("pages")) {
                    number++;
                    for (JsonElement stored : page.getAsJsonObject().getAsJsonArray("articles")) {
                        articles.add(articleJson(stored.getAsJsonObject(), title, issueId, page.getAsJsonObject(), number, null));
                    }
                }
            }
        }
        articles.sort(Comparator.comparing((JsonObject a) -> dateOf(a.getAsJsonObject("issue").get("id").getAsString())).reversed());
        return articles;
    }

    /** The issues the device reported opened, latest first. */
    private Reply latestRead(Device device) throws IOException {
        JsonArray read = new JsonArray();
        for (String issueId : device.opened) {
            JsonObject issue = issue(cidOf(issueId), dateOf(issueId));
            if (issue != null) {
                JsonObject page = issue.getAsJsonArray("pages").get(0).getAsJsonObject();
                JsonObject item = new JsonObject();
                item.addProperty("cid", cidOf(issueId));
                item.addProperty("d", dateOf(issueId).format(ISO_DATE));
                item.add("w", page.get("width"));
                item.add("h", page.get("height"));
                read.add(item);
            }
        }
        return Reply.json(read);
    }

    /**
     * The articles of a list of ids (commas), in {@code language} where the data has it; null when that
     * needs an account with unlimited access that the device has not.
     */
    private JsonArray articles(String keys, String language, Device device) throws IOException {
        JsonArray articles = new JsonArray();
        for (String key : (keys == null ? "" : keys).split(",")) {
            JsonObject found = key.isEmpty() ? null : articleJson(key, language);
            if (found != null && translated(found) && !device.paid) {
                return null;
            }
            if (found != null) {
                articles.add(found);
            }
        }
        return articles;
    }

    /** An article in the fields of a feed item's data: its paragraphs as blocks, its page, its votes and comments. */
    private JsonObject feedArticle(JsonObject article, Device device) {
        JsonObject item = new JsonObject();
        item.add("Id", article.get("id"));
        item.add("ArticleId", article.get("id"));
        item.add("Title", article.get("title"));
        item.add("Byline", article.get("author"));
        item.add("Blocks", article.get("paragraphs"));
        item.add("Issue", article.get("issue"));
        item.add("PageName", article.getAsJsonObject("issue").getAsJsonObject("page").get("name"));
        item.add("Page", article.getAsJsonObject("issue").getAsJsonObject("page").get("number"));
        item.add("Language", article.get("language"));
        item.add("OriginalLanguage", article.get("originalLanguage"));
        item.addProperty("Rate", 0);
        item.addProperty("SimilarsCount", 0);
        server.routes(SdkSocialRoutes.class).addCounts(item, article.get("id").getAsString(), device);
        return item;
    }

    /** An article served in another language than its original one. */
    private static boolean translated(JsonObject article) {
        return !article.get("language").equals(article.get("originalLanguage"));
    }

    /** An article of any issue by its id, in {@code language} where the data has it. */
    private JsonObject articleJson(String key, String language) throws IOException {
        for (JsonObject title : titles()) {
            String cid = title.get("cid").getAsString();
            for (LocalDate date : dates(cid)) {
                JsonObject issue = issue(cid, date);
                int number = 0;
                for (JsonElement element : issue.getAsJsonArray("pages")) {
                    JsonObject page = element.getAsJsonObject();
                    number++;
                    for (JsonElement a : page.getAsJsonArray("articles")) {
                        JsonObject stored = a.getAsJsonObject();
                        if (stored.get("id").getAsString().equals(key)) {
                            return articleJson(stored, title, issueId(cid, date, issue), page, number, language);
                        }
                    }
                }
            }
        }
        return null;
    }

    private static JsonObject articleJson(JsonObject stored, JsonObject title, String issueId, JsonObject page, int number, String language) {
        String original = title.get("language-iso").getAsString();
        String served = stored.getAsJsonObject("text").has(language) ? language : original;
        JsonObject article = new JsonObject();
        article.add("id", stored.get("id"));
        article.add("title", localized(stored.getAsJsonObject("title"), served));
        article.add("author", stored.get("byline"));
        JsonArray paragraphs = new JsonArray();
        for (JsonElement text : localized(stored.getAsJsonObject("text"), served).getAsJsonArray()) {
            JsonObject paragraph = new JsonObject();
            paragraph.addProperty("type", "text");
            paragraph.add("text", text);
            paragraphs.add(paragraph);
        }
        article.add("paragraphs", paragraphs);
        article.addProperty("language", served);
        article.addProperty("originalLanguage", original);
        JsonObject issue = new JsonObject();
        issue.addProperty("id", issueId);
        issue.add("title", title.get("title"));
        JsonObject onPage = new JsonObject();
        onPage.add("name", page.get("name"));
        onPage.addProperty("number", number);
        issue.add("page", onPage);
        article.add("issue", issue);
        return article;
    }

    /** An ordered issue's licence: its pages and the URLs of its files, for the device that ordered it. */
    private Reply license(Http request) throws IOException {
        String issueId = request.query.get("issue");
        Device device = server.device(request.query.get("activationNumber"));
        JsonObject issue = issue(cidOf(issueId), dateOf(issueId));
        StringBuilder xml = new StringBuilder("<?xml version='1.0' encoding='UTF-8'?>" + open("ActivationResponse", "xmlns", LICENSE_NAMESPACE));
        if (issue == null || device == null || !device.orders.contains(issueId)) {
            return Reply.bytes(xml.append(tag("StatusCode", "ActivationFailed")).append("</ActivationResponse>").toString().getBytes(), "text/xml; charset=utf-8");
        }
        String files = request.origin + "/issues/" + issueId + "/";
        xml.append(tag("StatusCode", "OK")).append(tag("Issue", issueId)).append(tag("EncryptionType", 0))
                .append(tag("ExpirationTime", utc(licenseExpiry(issue))))
                .append(tag("LayoutVersion", issue.get("layout-version").getAsInt()))
                .append("<DocumentOptions>").append(tag("EnableTTS", true)).append("</DocumentOptions>")
                .append("<DocumentInfo>").append(tag("IsRightToLeft", false)).append("<Pages>");
        int number = 0;
        for (JsonElement element : issue.getAsJsonArray("pages")) {
            JsonObject page = element.getAsJsonObject();
            xml.append(empty("Page", "PageNumber", ++number, "PageName", page.get("name").getAsString(), "Section", page.get("section").getAsString(),
                    "W", page.get("width").getAsInt(), "H", page.get("height").getAsInt(), "ZoomScales", "100," + ZOOM * 100));
        }
        xml.append("</Pages></DocumentInfo>");
        for (String[] urls : Arrays.asList(new String[]{"SmartLayoutUrls", "layout.zip"}, new String[]{"ThumbnailUrlsByWidth", "pages.zip"},
                new String[]{"ThumbnailUrlsByHeight", "small-pages.zip"}, new String[]{"ZoomUrls", "zooms.zip"})) {
            xml.append('<').append(urls[0]).append('>').append(tag("Url", files + urls[1])).append("</").append(urls[0]).append('>');
        }
        return Reply.bytes(xml.append("</ActivationResponse>").toString().getBytes("UTF-8"), "text/xml; charset=utf-8");
    }

    /** The issue's files: layout.xml with one text file per article, and the page images at three sizes. */
    private Reply issueFile(String issueId, String file) throws IOException {
        String cid = cidOf(issueId);
        JsonObject issue = issue(cid, dateOf(issueId));
        JsonObject title = title(cid);
        if (issue == null || title == null) {
            return null;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            JsonArray pages = issue.getAsJsonArray("pages");
            switch (file) {
                case "layout.zip":
                    layout(zip, issueId, title, issue);
                    break;
                case "pages.zip":
                case "small-pages.zip":
                case "zooms.zip":
                    for (int number = 1; number <= pages.size(); number++) {
                        boolean zoom = file.equals("zooms.zip");
                        JsonObject page = pages.get(number - 1).getAsJsonObject();
                        int width = page.get("width").getAsInt();
                        zip.putNextEntry(new ZipEntry("p" + number + (zoom ? "_bg.jpg" : ".jpg")));
                        zip.write(pageImage(page, zoom ? width * ZOOM : file.equals("pages.zip") ? width : width / SMALL));
                    }
                    break;
                default:
                    return null;
            }
        }
        return Reply.bytes(bytes.toByteArray(), "application/zip");
    }

    private static void layout(ZipOutputStream zip, String issueId, JsonObject title, JsonObject issue) throws IOException {
        String language = title.get("language-iso").getAsString();
        StringBuilder xml = new StringBuilder("<?xml version='1.0' encoding='UTF-8'?>")
                .append(open("issue", "ID", issueId, "title", title.get("title").getAsString(), "language", language,
                        "version", issue.get("layout-version").getAsInt()));
        int number = 0;
        for (JsonElement element : issue.getAsJsonArray("pages")) {
            JsonObject page = element.getAsJsonObject();
            xml.append(open("page", "number", ++number, "name", page.get("name").getAsString(), "section", page.get("section").getAsString(),
                    "rect", "0 0 " + page.get("width").getAsInt() + " " + page.get("height").getAsInt(), "zoom_scales", "100," + ZOOM * 100));
            for (JsonElement a : page.getAsJsonArray("articles")) {
                JsonObject article = a.getAsJsonObject();
                String id = article.get("id").getAsString();
                JsonArray r = article.getAsJsonArray("rect");
                String rect = r.get(0) + " " + r.get(1) + " " + r.get(2) + " " + r.get(3);
                xml.append(open("article", "AID", id, "region-id", id, "article-key", id))
                        .append(open("title", "text", localized(article.getAsJsonObject("title"), language).getAsString()))
                        .append(tag("rect", r.get(0) + " " + r.get(1) + " " + r.get(2) + " " + Math.min(60, r.get(3).getAsInt()))).append("</title>")
                        .append(empty("byline", "text", article.get("byline").getAsString()))
                        .append(tag("rect", rect)).append(empty("text", "file", id + ".xml")).append("</article>");
                StringBuilder text = new StringBuilder("<?xml version='1.0' encoding='UTF-8'?><text>");
                for (JsonElement paragraph : localized(article.getAsJsonObject("text"), language).getAsJsonArray()) {
                    text.append(open("p", "role", 0)).append(SdkServer.escape(paragraph.getAsString())).append("</p>");
                }
                zip.putNextEntry(new ZipEntry(id + ".xml"));
                zip.write(text.append("</text>").toString().getBytes("UTF-8"));
            }
            xml.append("</page>");
        }
        zip.putNextEntry(new ZipEntry("layout.xml"));
        zip.write(xml.append("</issue>").toString().getBytes("UTF-8"));
    }

    /** A page as a scan shows it, {@code width} wide: white paper, each article a grey block under a dark title band. */
    private static byte[] pageImage(JsonObject page, int width) throws IOException {
        double scale = (double) width / page.get("width").getAsInt();
        BufferedImage image = new BufferedImage(width, (int) Math.round(page.get("height").getAsInt() * scale), BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(Color.WHITE);
        graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
        for (JsonElement a : page.getAsJsonArray("articles")) {
            JsonArray r = a.getAsJsonObject().getAsJsonArray("rect");
            int x = (int) (r.get(0).getAsInt() * scale);
            int y = (int) (r.get(1).getAsInt() * scale);
            int w = (int) (r.get(2).getAsInt() * scale);
            int h = (int) (r.get(3).getAsInt() * scale);
            graphics.setColor(new Color(0xDDDDDD));
            graphics.fillRect(x, y, w, h);
            graphics.setColor(new Color(0x333333));
            graphics.fillRect(x, y, w, (int) (Math.min(60, r.get(3).getAsInt()) * scale));
        }
        graphics.dispose();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", bytes);
        return bytes.toByteArray();
    }

    /** A page of an issue ({@code cid}, {@code date} yyyyMMdd or yyyy-MM-dd, else the latest; {@code page}, else 1) as a JPEG of the asked width or height. */
    private Reply thumbnail(Map<String, String> query) throws IOException {
        String cid = query.get("cid");
        List<LocalDate> dates = dates(cid == null ? "" : cid);
        LocalDate date = query.get("date") != null ? LocalDate.parse(query.get("date").replace("-", ""), ID_DATE) : dates.isEmpty() ? null : dates.get(0);
        JsonObject issue = issue(cid, date);
        int number = Integer.parseInt(query.getOrDefault("page", "1"));
        if (issue == null || number < 1 || number > issue.getAsJsonArray("pages").size()) {
            return Reply.status(404, "No such page");
        }
        JsonObject page = issue.getAsJsonArray("pages").get(number - 1).getAsJsonObject();
        int width = page.get("width").getAsInt();
        if (query.get("width") != null) {
            width = Integer.parseInt(query.get("width"));
        } else if (query.get("height") != null) {
            width = Integer.parseInt(query.get("height")) * width / page.get("height").getAsInt();
        }
        return Reply.bytes(pageImage(page, Math.max(1, width)), "image/jpeg");
    }
}
