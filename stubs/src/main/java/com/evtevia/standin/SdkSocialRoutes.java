package com.evtevia.standin;

import com.evtevia.standin.SdkAccountRoutes.Account;
import com.evtevia.standin.SdkServer.Device;
import com.evtevia.standin.SdkServer.Dq;
import com.evtevia.standin.SdkServer.Http;
import com.evtevia.standin.SdkServer.Reply;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The SDK server's social answers (part of the stand-in {@link SdkServer}), kept in memory from the
 * requests while it runs: an article's comment thread ({@code articlecomments/GetArticleThread}),
 * posting, editing, deleting, voting for and reporting a comment, the article's votes
 * ({@code social/articles/{id}/votes}), the reader's bookmark collections ({@code collections/},
 * {@code v1/articles/{id}/collections/}, a collection's items), page sets ({@code issues/{id}/pagesets},
 * {@code pagesets/...}) and the direct links that sharing hands out ({@code bookmarks/directlink},
 * {@code v1/articles/{id}/directlink/}), and a reader's channel (its profile, comments and public
 * collections). Writing needs a signed-in account (a device account gets 403); articles are named by
 * the issues of the data folder ({@code issues/<cid>/<date>/issue.json}).
 */
final class SdkSocialRoutes implements SdkServer.Routes {
    private static final Pattern ARTICLE_VOTES = Pattern.compile("social/articles/([^/]+)/votes");
    private static final Pattern ARTICLE_COLLECTIONS = Pattern.compile("v1/articles/([^/]+)/collections");
    private static final Pattern ARTICLE_LINK = Pattern.compile("v1/articles/([^/]+)/directlink");
    private static final Pattern COLLECTION = Pattern.compile("collections/([^/]+)");
    private static final Pattern COLLECTION_ITEMS = Pattern.compile("users/([^/]+)/collections/([^/]+)/items");
    private static final Pattern ISSUE_PAGE_SETS = Pattern.compile("issues/([^/]+)/pagesets");
    private static final Pattern PAGE_SET = Pattern.compile("pagesets/([^/]+?)(/bookmarks)?");
    private static final String READ_LATER = "read-later";
    private static final Pattern PROFILE = Pattern.compile("social/profiles/([^/]+)/(full|feed)");
    private static final Pattern USER_COLLECTIONS = Pattern.compile("user/([^/]+)/collections");

    /** A comment of an article's thread. */
    private static final class Post {
        final String id;
        final String parentId;
        final Account author;
        final long time = System.currentTimeMillis();
        volatile String text;
        volatile boolean deleted;
        final Map<String, Integer> votes = new ConcurrentHashMap<>();

        Post(String id, String parentId, Account author, String text) {
            this.id = id;
            this.parentId = parentId;
            this.author = author;
            this.text = text;
        }
    }

    /** A set of an issue's pages that a reader bookmarked. */
    private static final class PageSet {
        final String id;
        final String issueId;
        final Account owner;
        volatile Set<Integer> pages;
        final Set<String> collections = new LinkedHashSet<>();

        PageSet(String id, String issueId, Account owner, Set<Integer> pages) {
            this.id = id;
            this.issueId = issueId;
            this.owner = owner;
            this.pages = pages;
        }
    }

    private final SdkServer server;
    private final Map<String, List<Post>> threads = new ConcurrentHashMap<>();
    /** Per article, each voter's vote (1 like, -1 dislike, 0 none). */
    private final Map<String, Map<String, Integer>> articleVotes = new ConcurrentHashMap<>();
    /** Per account number, its collections (id to name) and the articles bookmarked in each. */
    private final Map<Long, Map<String, String>> collections = new ConcurrentHashMap<>();
    private final Map<Long, Map<String, Set<String>>> bookmarks = new ConcurrentHashMap<>();
    /** The collections their owner made public (any reader's channel lists them). */
    private final Set<String> publicCollections = ConcurrentHashMap.newKeySet();
    private final Map<String, PageSet> pageSets = new ConcurrentHashMap<>();
    /** What each direct link names. */
    private final Map<String, JsonObject> links = new ConcurrentHashMap<>();

    SdkSocialRoutes(SdkServer server) {
        this.server = server;
    }

    @Override
    public Reply dq(Dq request) {
        return null;
    }

    @Override
    public Reply http(Http request) throws IOException {
        if (request.path.startsWith("/shared/")) {
            JsonObject link = links.get(request.path.substring("/shared/".length()));
            return link == null ? null : Reply.json(link);
        }
        String method = request.online();
        if (method == null || request.device == null) {
            return null;
        }
        Account account = server.routes(SdkAccountRoutes.class).account(request.device);
        String call = request.method + " " + method;
        if (!"GET".equals(request.method) && account == null && isSocial(method)) {
            return Reply.status(403, "Sign in to do this");
        }
        Reply channel = channel(request, method, account);
        if (channel != null) {
            return channel;
        }
        switch (call) {
            case "GET articlecomments/GetArticleThread":
                return thread(request.query.get("articleid"), request.device, account);
            case "POST articlecomments/PostComment":
            case "POST articlecomments/EditComment":
                return post(method.endsWith("EditComment"), ContentServer.query(text(request)), request.device, account);
            case "POST articlecomments/DeleteComment": {
                Map<String, String> form = ContentServer.query(text(request));
                Post post = find(form.get("articleId"), form.get("postId"));
                if (post == null || post.author != account) {
                    return Reply.status(403, "Only its author deletes a comment");
                }
                post.deleted = true;
                return Reply.json(new JsonObject());
            }
            case "GET articlecomments/VoteForPost": {
                Post post = null;
                for (List<Post> thread : threads.values()) {
                    for (Post p : thread) {
                        post = p.id.equals(request.query.get("postId")) ? p : post;
                    }
                }
                if (post == null) {
                    return Reply.status(404, "No such comment");
                }
                post.votes.put(voter(request.device, account), Integer.parseInt(request.query.get("vote")));
                JsonObject votes = new JsonObject();
                votes.addProperty("LikeItVotes", count(post.votes, 1));
                votes.addProperty("HateItVotes", count(post.votes, -1));
                return Reply.json(votes);
            }
            case "POST articlecomments/AbuseReport":
                return Reply.json(new JsonObject());
            case "GET sharing/CheckAccessForEmailSharing":
                return Reply.json(new JsonObject());
            case "POST bookmarks/directlink":
                return Reply.json(link(request.origin, request.json().getAsJsonObject()));
            case "GET collections":
                return Reply.json(collectionsOf(account));
            case "POST collections": {
                JsonObject body = request.json().getAsJsonObject();
                String id = String.valueOf(server.nextId());
                ownCollections(account).put(id, body.get("name").getAsString());
                publish(id, body);
                JsonObject created = new JsonObject();
                created.addProperty("id", id);
                created.addProperty("name", body.get("name").getAsString());
                return Reply.json(created);
            }
            default:
                return routed(request, method, account);
        }
    }

    /** The calls whose path holds an id. */
    private Reply routed(Http request, String method, Account account) throws IOException {
        Matcher matcher;
        if ((matcher = ARTICLE_VOTES.matcher(method)).matches()) {
            Map<String, Integer> votes = articleVotes.computeIfAbsent(matcher.group(1), id -> new ConcurrentHashMap<>());
            String voter = voter(request.device, account);
            if ("POST".equals(request.method)) {
                votes.put(voter, request.json().getAsJsonObject().get("vote").getAsInt());
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("userVote", votes.getOrDefault(voter, 0));
            answer.addProperty("likes", count(votes, 1));
            answer.addProperty("dislikes", count(votes, -1));
            return Reply.json(answer);
        }
        if ((matcher = ARTICLE_LINK.matcher(method)).matches()) {
            JsonObject article = new JsonObject();
            article.addProperty("article", matcher.group(1));
            JsonObject link = link(request.origin, article);
            JsonObject answer = new JsonObject();
            answer.addProperty("url", link.get("Url").getAsString());
            return Reply.json(answer);
        }
        if ((matcher = ARTICLE_COLLECTIONS.matcher(method)).matches()) {
            return articleCollections(request, matcher.group(1), account);
        }
        if ((matcher = COLLECTION_ITEMS.matcher(method)).matches()) {
            return items(account, matcher.group(2));
        }
        if ((matcher = COLLECTION.matcher(method)).matches() && account != null) {
            Map<String, String> own = ownCollections(account);
            if (!own.containsKey(matcher.group(1))) {
                return Reply.status(404, "No such collection");
            }
            if ("DELETE".equals(request.method)) {
                own.remove(matcher.group(1));
                ownBookmarks(account).remove(matcher.group(1));
            } else {
                own.put(matcher.group(1), request.json().getAsJsonObject().get("name").getAsString());
                publish(matcher.group(1), request.json().getAsJsonObject());
            }
            return Reply.json(new JsonObject());
        }
        if ((matcher = ISSUE_PAGE_SETS.matcher(method)).matches()) {
            JsonArray items = new JsonArray();
            for (PageSet set : pageSets.values()) {
                if (set.issueId.equals(matcher.group(1)) && set.owner == account) {
                    items.add(pageSet(set));
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("items", items);
            return Reply.json(answer);
        }
        if ("POST".equals(request.method) && "pagesets/bookmarks".equals(method)) {
            JsonObject body = request.json().getAsJsonObject();
            PageSet set = new PageSet(String.valueOf(server.nextId()), body.get("issue").getAsString(), account, pages(body.getAsJsonArray("pages")));
            pageSets.put(set.id, set);
            bookmark(set, body);
            return Reply.json(pageSet(set));
        }
        if ("POST".equals(request.method) && "pagesets/collections".equals(method)) {
            JsonArray items = new JsonArray();
            for (JsonElement id : request.json().getAsJsonObject().getAsJsonArray("pageSetIds")) {
                PageSet set = pageSets.get(id.getAsString());
                JsonObject item = new JsonObject();
                item.addProperty("pageSetId", id.getAsString());
                JsonArray in = new JsonArray();
                if (set != null) {
                    set.collections.forEach(collection -> in.add(idObject(collection)));
                }
                item.add("collections", in);
                items.add(item);
            }
            JsonObject answer = new JsonObject();
            answer.add("items", items);
            return Reply.json(answer);
        }
        if ((matcher = PAGE_SET.matcher(method)).matches() && pageSets.containsKey(matcher.group(1))) {
            PageSet set = pageSets.get(matcher.group(1));
            if (matcher.group(2) != null) {
                bookmark(set, request.json().getAsJsonObject());
            } else if ("PUT".equals(request.method)) {
                set.pages = pages(request.json().getAsJsonObject().getAsJsonArray("pages"));
            }
            JsonObject answer = pageSet(set);
            answer.addProperty("issue", set.issueId);
            return Reply.json(answer);
        }
        return null;
    }

    private static boolean isSocial(String method) {
        return method.startsWith("articlecomments/") || method.startsWith("social/articles/") || method.startsWith("collections")
                || method.startsWith("pagesets") || method.startsWith("bookmarks/") || ARTICLE_COLLECTIONS.matcher(method).matches();
    }

    // ---- comments ----

    private Reply thread(String articleId, Device device, Account account) throws IOException {
        JsonObject article = article(articleId);
        if (article == null) {
            return Reply.status(404, "No such article");
        }
        Map<String, Integer> votes = articleVotes.getOrDefault(articleId, Map.of());
        JsonObject thread = new JsonObject();
        thread.addProperty("ArticleId", articleId);
        thread.addProperty("ArticleTitle", article.get("title").getAsString());
        thread.addProperty("IssueId", article.get("issue").getAsString());
        thread.addProperty("LikeItVotes", count(votes, 1));
        thread.addProperty("HateItVotes", count(votes, -1));
        thread.addProperty("CurrentArticleVote", votes.getOrDefault(voter(device, account), 0));
        JsonArray posts = new JsonArray();
        for (Post post : threads.getOrDefault(articleId, List.of())) {
            if (!post.deleted) {
                posts.add(postJson(post, articleId, device, account));
            }
        }
        thread.addProperty("PostsCount", posts.size());
        thread.add("Posts", posts);
        return Reply.json(thread);
    }

    /** A comment as its thread (and its author's channel) lists it to the reader {@code account} on {@code device}. */
    private static JsonObject postJson(Post post, String articleId, Device device, Account account) {
        JsonObject json = new JsonObject();
        json.addProperty("PostId", post.id);
        json.addProperty("ParentPostId", post.parentId);
        json.addProperty("IsDeleted", false);
        json.addProperty("RawText", post.text);
        json.addProperty("CommentKey", articleId + ":" + post.id);
        json.addProperty("UserAccountNumber", post.author.accountNumber);
        JsonObject author = new JsonObject();
        author.addProperty("Nickname", post.author.nickname);
        author.addProperty("ProfileId", String.valueOf(post.author.accountNumber));
        author.addProperty("IsCurrentUser", post.author == account);
        json.add("UserProfile", author);
        json.addProperty("PostTimeStamp", post.time);
        json.addProperty("LikeItVotes", count(post.votes, 1));
        json.addProperty("HateItVotes", count(post.votes, -1));
        json.addProperty("CurrentVote", post.votes.getOrDefault(voter(device, account), 0));
        return json;
    }

    /** A new comment (a reply when it names its parent), or a new text for the author's own; answers the thread. */
    private Reply post(boolean edit, Map<String, String> form, Device device, Account account) throws IOException {
        String articleId = form.get("articleId");
        if (article(articleId) == null) {
            return Reply.status(404, "No such article");
        }
        String text = form.getOrDefault("text", "").trim();
        if (text.isEmpty()) {
            return Reply.status(400, "A comment needs a text");
        }
        if (edit) {
            Post post = find(articleId, form.get("parentPostId"));
            if (post == null || post.author != account) {
                return Reply.status(403, "Only its author edits a comment");
            }
            post.text = text;
        } else {
            String parent = form.get("parentPostId");
            threads.computeIfAbsent(articleId, id -> new CopyOnWriteArrayList<>())
                    .add(new Post(String.valueOf(server.nextId()), parent == null ? "0" : parent, account, text));
        }
        return thread(articleId, device, account);
    }

    private Post find(String articleId, String postId) {
        for (Post post : threads.getOrDefault(articleId, List.of())) {
            if (post.id.equals(postId) && !post.deleted) {
                return post;
            }
        }
        return null;
    }

    private static String voter(Device device, Account account) {
        return account != null ? "account:" + account.accountNumber : "device:" + device.activationNumber;
    }

    /** An article's votes and comments as a feed item's data carries them (the reading routes' articles/GetItems). */
    void addCounts(JsonObject item, String articleId, Device device) {
        Map<String, Integer> votes = articleVotes.getOrDefault(articleId, Map.of());
        item.addProperty("LikeItVotes", count(votes, 1));
        item.addProperty("HateItVotes", count(votes, -1));
        item.addProperty("CurrentUserVote", votes.getOrDefault(voter(device, server.routes(SdkAccountRoutes.class).account(device)), 0));
        item.addProperty("PostsCount", threads.getOrDefault(articleId, List.of()).stream().filter(post -> !post.deleted).count());
    }

    private static int count(Map<String, Integer> votes, int vote) {
        return (int) votes.values().stream().filter(v -> v == vote).count();
    }

    // ---- bookmarks ----

    private Map<String, String> ownCollections(Account account) {
        return collections.computeIfAbsent(account.accountNumber, number -> new LinkedHashMap<>());
    }

    private Map<String, Set<String>> ownBookmarks(Account account) {
        return bookmarks.computeIfAbsent(account.accountNumber, number -> new ConcurrentHashMap<>());
    }

    /** The account's collections: "read later" first, then its own, each with its count of articles. */
    private JsonObject collectionsOf(Account account) {
        JsonArray items = new JsonArray();
        if (account != null) {
            Map<String, String> named = new LinkedHashMap<>();
            named.put(READ_LATER, "Read later");
            named.putAll(ownCollections(account));
            for (Map.Entry<String, String> collection : named.entrySet()) {
                JsonObject item = idObject(collection.getKey());
                item.addProperty("name", collection.getValue());
                item.addProperty("type", READ_LATER.equals(collection.getKey()) ? 1 : 2);
                item.addProperty("count", ownBookmarks(account).getOrDefault(collection.getKey(), Set.of()).size());
                items.add(item);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("items", items);
        return answer;
    }

    /** The collections an article is bookmarked in; PUT puts it in exactly the named ones, DELETE in none. */
    private Reply articleCollections(Http request, String articleId, Account account) {
        if (account != null && !"GET".equals(request.method)) {
            Set<String> wanted = new LinkedHashSet<>();
            if ("PUT".equals(request.method) || "POST".equals(request.method)) {
                JsonArray asked = request.json().getAsJsonObject().getAsJsonArray("collections");
                asked.forEach(collection -> wanted.add(collection.getAsJsonObject().get("id").getAsString()));
            }
            Map<String, Set<String>> own = ownBookmarks(account);
            own.values().forEach(articles -> articles.remove(articleId));
            for (String collection : wanted) {
                if (!READ_LATER.equals(collection) && !ownCollections(account).containsKey(collection)) {
                    return Reply.status(404, "No such collection: " + collection);
                }
                own.computeIfAbsent(collection, id -> new LinkedHashSet<>()).add(articleId);
            }
        }
        JsonArray in = new JsonArray();
        if (account != null) {
            ownBookmarks(account).forEach((collection, articles) -> {
                if (articles.contains(articleId)) {
                    JsonObject item = idObject(collection);
                    item.addProperty("name", READ_LATER.equals(collection) ? "Read later" : ownCollections(account).get(collection));
                    in.add(item);
                }
            });
        }
        JsonObject answer = new JsonObject();
        answer.add("collections", in);
        return Reply.json(answer);
    }

    /** A collection's articles, newest bookmark last, as feed items the reader fetches by id. */
    private Reply items(Account account, String collection) {
        JsonArray items = new JsonArray();
        if (account != null) {
            // "all" (the Bookmarks tab) holds the articles of every collection.
            Set<String> articles = new LinkedHashSet<>();
            ownBookmarks(account).forEach((name, in) -> articles.addAll("all".equals(collection) || name.equals(collection) ? in : Set.of()));
            for (String articleId : articles) {
                JsonObject item = new JsonObject();
                item.addProperty("Type", 1);
                item.addProperty("Id", articleId);
                items.add(item);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("Items", items);
        answer.add("Meta", new JsonObject());
        return Reply.json(answer);
    }

    private void bookmark(PageSet set, JsonObject body) {
        set.collections.clear();
        JsonArray asked = body.getAsJsonArray("collections");
        if (asked != null) {
            asked.forEach(collection -> set.collections.add(collection.getAsJsonObject().get("id").getAsString()));
        }
    }

    private static JsonObject pageSet(PageSet set) {
        JsonObject json = new JsonObject();
        json.addProperty("Id", set.id);
        json.addProperty("EnAccountNumber", String.valueOf(set.owner.accountNumber));
        JsonArray pages = new JsonArray();
        set.pages.forEach(pages::add);
        json.add("Pages", pages);
        return json;
    }

    private static Set<Integer> pages(JsonArray array) {
        Set<Integer> pages = new LinkedHashSet<>();
        if (array != null) {
            array.forEach(page -> pages.add(page.getAsInt()));
        }
        return pages;
    }

    private static JsonObject idObject(String id) {
        JsonObject json = new JsonObject();
        json.addProperty("id", id);
        return json;
    }

    // ---- channels ----

    /** Makes the collection public or private, as the body's {@code isPublic} says. */
    private void publish(String collection, JsonObject body) {
        if (body.has("isPublic") && body.get("isPublic").getAsBoolean()) {
            publicCollections.add(collection);
        } else {
            publicCollections.remove(collection);
        }
    }

    /**
     * A reader's channel, whose profile id is the account number: the profile ({@code social/profiles/{id}/full}:
     * its nickname, no followers, opinions or trends), its feed ({@code social/profiles/{id}/feed}: the articles
     * it commented on that the device may read, latest comment first, each with its comments, newest first;
     * {@code token} is the offset) and its collections ({@code user/{id}/collections}: the public ones, all of
     * them to the reader itself); null for other calls.
     */
    private Reply channel(Http request, String method, Account viewer) throws IOException {
        Matcher profile = PROFILE.matcher(method);
        Matcher user = USER_COLLECTIONS.matcher(method);
        boolean isProfile = profile.matches();
        if (!"GET".equals(request.method) || !isProfile && !user.matches()) {
            return null;
        }
        Account owner = server.routes(SdkAccountRoutes.class).profile(isProfile ? profile.group(1) : user.group(1));
        if (owner == null) {
            return Reply.status(404, "No such profile");
        }
        JsonObject answer = new JsonObject();
        if (!isProfile) {
            JsonArray items = new JsonArray();
            ownCollections(owner).forEach((id, name) -> {
                if (publicCollections.contains(id) || owner == viewer) {
                    JsonObject item = idObject(id);
                    item.addProperty("name", name);
                    item.addProperty("isPublic", publicCollections.contains(id));
                    item.addProperty("count", ownBookmarks(owner).getOrDefault(id, Set.of()).size());
                    items.add(item);
                }
            });
            answer.add("items", items);
        } else if ("full".equals(profile.group(2))) {
            JsonObject info = new JsonObject();
            info.addProperty("ProfileId", String.valueOf(owner.accountNumber));
            info.addProperty("Nickname", owner.nickname);
            info.addProperty("IsCurrentUser", owner == viewer);
            info.add("PublicInfo", new JsonObject());
            answer.add("SocialInfo", info);
            JsonObject followers = new JsonObject();
            followers.add("Followers", new JsonArray());
            followers.add("Follows", new JsonArray());
            answer.add("UserFollowers", followers);
            answer.add("ownedPublications", new JsonArray());
        } else {
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject article : server.routes(SdkReadingRoutes.class).readableArticles(request.device)) {
                String articleId = article.get("id").getAsString();
                List<Post> thread = threads.getOrDefault(articleId, List.of());
                JsonArray posts = new JsonArray();
                long latest = 0;
                for (int i = thread.size() - 1; i >= 0; i--) {
                    if (thread.get(i).author == owner && !thread.get(i).deleted) {
                        posts.add(postJson(thread.get(i), articleId, request.device, viewer));
                        latest = Math.max(latest, thread.get(i).time);
                    }
                }
                if (posts.size() > 0) {
                    JsonObject social = new JsonObject();
                    social.add("UserPosts", posts);
                    article.add("SocialInfo", social);
                    JsonObject item = new JsonObject();
                    item.addProperty("Type", 1);
                    item.addProperty("Id", articleId);
                    item.addProperty("Time", latest);
                    item.add("Data", article);
                    items.add(item);
                }
            }
            items.sort(Comparator.comparingLong((JsonObject item) -> item.get("Time").getAsLong()).reversed());
            int from = Math.min(items.size(), Integer.parseInt(request.query.getOrDefault("token", "0")));
            int to = Math.min(items.size(), from + Integer.parseInt(request.query.getOrDefault("pageSize", "20")));
            JsonArray page = new JsonArray();
            items.subList(from, to).forEach(page::add);
            answer.add("FeedItems", page);
            answer.addProperty("Token", String.valueOf(to));
        }
        return Reply.json(answer);
    }

    // ---- links and data ----

    /** A public link to what the body names (issue, article, page set, pages), kept while the server runs. */
    private JsonObject link(String origin, JsonObject body) {
        String id = String.valueOf(server.nextId());
        links.put(id, body);
        JsonObject answer = new JsonObject();
        answer.addProperty("Url", origin + "/shared/" + id);
        return answer;
    }

    /** The article's title and issue id, from the issues of the data folder, or null. */
    private JsonObject article(String articleId) throws IOException {
        File issues = server.data("issues");
        File[] titles = issues == null ? null : issues.listFiles();
        for (File title : titles == null ? new File[0] : titles) {
            String[] dates = title.list();
            for (String date : dates == null ? new String[0] : dates) {
                JsonObject issue = server.json("issues/" + title.getName() + "/" + date + "/issue.json");
                for (JsonElement page : issue.getAsJsonArray("pages")) {
                    for (JsonElement element : page.getAsJsonObject().getAsJsonArray("articles")) {
                        JsonObject article = element.getAsJsonObject();
                        if (article.get("id").getAsString().equals(articleId)) {
                            JsonObject found = new JsonObject();
                            found.addProperty("title", article.getAsJsonObject("title").entrySet().iterator().next().getValue().getAsString());
                            found.addProperty("issue", title.getName() + date.replace("-", "") + "000000"
                                    + String.format("%02d", issue.get("layout-version").getAsInt()));
                            return found;
                        }
                    }
                }
            }
        }
        return null;
    }

    private static String text(Http request) {
        return new String(request.body, StandardCharsets.UTF_8);
    }
}
