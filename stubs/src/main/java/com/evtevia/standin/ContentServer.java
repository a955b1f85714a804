package com.evtevia.standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Stand-in for the app's content API, the backend behind the environment's {@code evteviaBaseUrl} and
 * {@code documentsBaseUrl} (the real servers can't be had). It listens on loopback only and answers the
 * requests the kit's {@code ApiUrlHelperImpl} builds, from the JSON and image files in its data folder:
 * <ul>
 * <li>{@code GET /documents/v1/<file>[preview]}: a stored document ({@code config.json}: runtime config and
 * features, {@code cinema.json}, ...); a preview name without its own file falls back to the plain file.</li>
 * <li>{@code GET /documents/v1<tag>:<id>}: a content by id, when its type has that tag ({@code a} article,
 * {@code c} calendar, {@code t} external_data, {@code d} dossier, {@code s} slideshow, {@code p} poll).</li>
 * <li>{@code GET /api/orgs/v1/distributions/<id>/releases?include=[preview]}: the distribution's releases,
 * newest first, as excerpts ({@code entries}, {@code limit}, {@code all}); releases marked {@code preview}
 * or starting later than now are listed only when {@code include} names {@code preview}.</li>
 * <li>{@code GET /api/orgs/v1/releases/<id>?include=...}: a release, with the same preview rule.</li>
 * <li>{@code GET /api/orgs/v1/sections/<id>}, {@code GET /api/docs/v1/contents/<id>}: a section, a content
 * (the {@code links.href} the stored files give).</li>
 * <li>{@code GET /api/orgs/v1/organizations/<org>/feed}: the organization's contents, newest first
 * ({@code limit} query, default 20); {@code GET /api/docs/v1/contents/top?period=P&organization_ids=A,B}:
 * their contents with views in that period, most viewed first; contents created after now are left out.</li>
 * <li>{@code GET /api/extras/v1/example-crossword?date=yyyy-MM-dd}: the crossword stored for that date.</li>
 * <li>{@code POST /api/docs/v1/contents/<id>/vote} with {@code {answer_id, ...}}: counts a vote for that answer of
 * the poll and answers the answer with its new count. A poll is served with each answer's stored {@code count}
 * plus the votes taken since the start, in its locales' {@code answers} and in {@code answerChoices}
 * ({@code id}, {@code answerCount}).</li>
 * <li>{@code POST /api/docs/v1/contents/<action>} with a JSON reading event ({@code content_id}, ...): records it;
 * each recorded {@code view} counts in the most-viewed answer for the periods ({@code hour}, {@code day}) it falls
 * in.</li>
 * <li>{@code GET /weather/current?units=metric|imperial&lang=L&lat=X&lon=Y}: current weather and a daily
 * forecast ({@code current}, {@code forecast5.list}) of the stored station nearest to the point, timed from
 * now, described in the asked language (the evtevia_weather_base_url string names {@code /weather}).</li>
 * <li>{@code GET /media/<file>?width=W&type=T}: a stored image, scaled down to {@code width} and re-encoded
 * as {@code type} (png or jpg) when asked.</li>
 * <li>{@code /evdarix/...}: the evdaRix servers' routes ({@link EvdaRixRoutes}).</li>
 * </ul>
 * Data folder: {@code documents/v1/*}, {@code distributions/<id>.json}, {@code releases/<id>.json} (a release
 * as served, plus {@code distribution_id} and optional {@code preview}), {@code sections/<id>.json},
 * {@code contents/<id>.json} (plus {@code organization_id} and optional {@code views} per period),
 * {@code organizations/<id>.json}, {@code crosswords/<date>.json}, {@code weather/stations.json} (stations
 * with {@code lat}, {@code lon}, {@code current} and {@code forecast} days, descriptions per language) and
 * {@code media/*}. String values of keys ending in {@code url} or {@code image} that start with "/" are served
 * as absolute URLs on the host the request named. A variant's own values of a JSON document, in
 * {@code clients/<variant>/documents/v1/*}, are merged over it: the app's requests don't tell its variants
 * apart, so the server takes its variant as the build does, from the {@code client.key} system property
 * (ledevoir, pv, anything else is readers; default ledevoir).
 * Files are read on every request, so edits show at once. What it doesn't hold gets 404. Every answer
 * carries an ETag (SHA-1 of the body), HEAD gives the headers only, and a matching If-None-Match gives 304.
 */
public final class ContentServer {

    /** The port the environment JSON's loopback base URLs name. */
    public static final int DEFAULT_PORT = 18080;
    /** The data folder, relative to the project root. */
    public static final String DEFAULT_DATA_DIR = "stubs/content-server";

    private static final int DEFAULT_FEED_LIMIT = 20;
    private static final int DEFAULT_DISTRIBUTION_LIMIT = 30;
    private static final Pattern DOCUMENT_BY_TAG = Pattern.compile("^/documents/v1([a-z]?):(.+)$");
    private static final Pattern DISTRIBUTION_RELEASES = Pattern.compile("^/api/orgs/v1/distributions/([^/]+)/releases/?$");
    private static final Pattern ORGANIZATION_FEED = Pattern.compile("^/api/orgs/v1/organizations/([^/]+)/feed/?$");
    private static final Pattern POLL_VOTE = Pattern.compile("^/api/docs/v1/contents/([^/]+)/vote/?$");
    private static final Pattern READING_EVENT = Pattern.compile("^/api/docs/v1/contents/([a-z0-9_]+)/?$");
    private static final Map<String, Long> PERIOD_SECONDS = new HashMap<>();
    private static final Map<String, String> TYPE_BY_TAG = new HashMap<>();

    static {
        TYPE_BY_TAG.put("a", "article");
        TYPE_BY_TAG.put("c", "calendar");
        TYPE_BY_TAG.put("t", "external_data");
        TYPE_BY_TAG.put("d", "dossier");
        TYPE_BY_TAG.put("s", "slideshow");
        TYPE_BY_TAG.put("p", "poll");
        TYPE_BY_TAG.put("", "ad");
        PERIOD_SECONDS.put("hour", 3600L);
        PERIOD_SECONDS.put("day", 86400L);
    }

    private static final String CLIENT_KEY = System.getProperty("client.key", "ledevoir");
    private static final String VARIANT = CLIENT_KEY.equals("ledevoir") || CLIENT_KEY.equals("pv") ? CLIENT_KEY : "readers";

    private final File dataDir;
    private final HttpServer server;
    private final ExecutorService executor;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    /** Votes taken since the start: poll id to answer id to count. */
    private final Map<String, Map<String, Integer>> votes = new HashMap<>();
    /** Reading events recorded since the start, oldest first. */
    private final List<JsonObject> readingEvents = new ArrayList<>();

    private ContentServer(File dataDir, HttpServer server, ExecutorService executor) {
        this.dataDir = dataDir;
        this.server = server;
        this.executor = executor;
    }

    /**
     * Starts serving {@code dataDir} on loopback; port 0 takes a free port (see {@link #port()}).
     */
    public static ContentServer start(int port, File dataDir) throws IOException {
        if (!dataDir.isDirectory()) {
            throw new IOException("No data folder: " + dataDir);
        }
        HttpServer httpServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        ExecutorService executor = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "content-server");
            thread.setDaemon(true);
            return thread;
        });
        ContentServer contentServer = new ContentServer(dataDir, httpServer, executor);
        httpServer.createContext("/", contentServer::handle);
        httpServer.createContext("/evdarix", new EvdaRixRoutes(dataDir)::handle);
        httpServer.setExecutor(executor);
        httpServer.start();
        return contentServer;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The environment's {@code evteviaBaseUrl}; its {@code documentsBaseUrl} is this plus "/documents". */
    public String baseUrl() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + port();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /**
     * Arguments: [port [dataDir]]; defaults {@value #DEFAULT_PORT} and {@value #DEFAULT_DATA_DIR}. Runs until
     * killed.
     */
    public static void main(String[] args) throws IOException, InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        File dataDir = new File(args.length > 1 ? args[1] : DEFAULT_DATA_DIR);
        ContentServer contentServer = start(port, dataDir);
        System.out.println("Content server on " + contentServer.baseUrl() + " serving " + dataDir.getAbsolutePath());
        Thread.currentThread().join();
    }

    // ---- dispatch ----

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            Reply reply;
            if ("POST".equals(method)) {
                reply = post(exchange.getRequestURI().getPath(), body(exchange));
            } else if (!"GET".equals(method) && !"HEAD".equals(method)) {
                reply = Reply.status(405);
            } else {
                reply = route(exchange.getRequestURI().getPath(), query(exchange.getRequestURI().getRawQuery()),
                        exchange.getRequestHeaders().getFirst("Host"));
            }
            send(exchange, reply);
        } catch (RuntimeException e) {
            send(exchange, Reply.status(500));
        } finally {
            exchange.close();
        }
    }

    private Reply route(String path, Map<String, String> query, String host) throws IOException {
        String origin = "http://" + (host != null ? host : "127.0.0.1:" + port());
        Matcher matcher;
        if (path.startsWith("/documents/v1/")) {
            return document(path.substring("/documents/v1/".length()), origin);
        }
        if ((matcher = DOCUMENT_BY_TAG.matcher(path)).matches()) {
            return contentByTag(matcher.group(1), matcher.group(2), origin);
        }
        if ((matcher = DISTRIBUTION_RELEASES.matcher(path)).matches()) {
            return releases(matcher.group(1), includes(query).contains("preview"), query.get("limit"), origin);
        }
        if (path.startsWith("/api/orgs/v1/releases/")) {
            return release(lastSegment(path, "/api/orgs/v1/releases/"), includes(query).contains("preview"), origin);
        }
        if (path.startsWith("/api/orgs/v1/sections/")) {
            return json(read("sections", lastSegment(path, "/api/orgs/v1/sections/")), origin);
        }
        if (path.equals("/api/docs/v1/contents/top")) {
            return mostViewed(query.get("period"), query.get("organization_ids"), origin);
        }
        if (path.startsWith("/api/docs/v1/contents/")) {
            return json(withVotes(read("contents", lastSegment(path, "/api/docs/v1/contents/"))), origin);
        }
        if ((matcher = ORGANIZATION_FEED.matcher(path)).matches()) {
            return feed(matcher.group(1), query.get("limit"), origin);
        }
        if (path.equals("/api/extras/v1/example-crossword")) {
            String date = query.get("date");
            return isDate(date) ? json(read("crosswords", date), origin) : Reply.status(400);
        }
        if (path.equals("/weather/current")) {
            return weather(query.get("lat"), query.get("lon"), query.get("units"), query.get("lang"), origin);
        }
        if (path.startsWith("/media/")) {
            return media(path.substring("/media/".length()), query.get("width"), query.get("type"));
        }
        return Reply.status(404);
    }

    // ---- documents ----

    private Reply document(String name, String origin) throws IOException {
        File file = safeFile("documents/v1", name);
        if ((file == null || !file.isFile()) && name.endsWith("preview")) {
            file = safeFile("documents/v1", name.substring(0, name.length() - "preview".length()));
        }
        if (file == null || !file.isFile()) {
            return Reply.status(404);
        }
        if (file.getName().endsWith(".json")) {
            JsonObject document = parse(file);
            File variantValues = safeFile("clients/" + VARIANT + "/documents/v1", file.getName());
            if (variantValues != null && variantValues.isFile()) {
                merge(document, parse(variantValues));
            }
            return json(document, origin);
        }
        return Reply.bytes(Files.readAllBytes(file.toPath()), contentType(file.getName()));
    }

    /** Puts {@code values} into {@code target}, key by key, objects into objects. */
    private static void merge(JsonObject target, JsonObject values) {
        for (Map.Entry<String, JsonElement> entry : values.entrySet()) {
            JsonElement old = target.get(entry.getKey());
            if (old != null && old.isJsonObject() && entry.getValue().isJsonObject()) {
                merge(old.getAsJsonObject(), entry.getValue().getAsJsonObject());
            } else {
                target.add(entry.getKey(), entry.getValue());
            }
        }
    }

    private Reply contentByTag(String tag, String id, String origin) throws IOException {
        JsonObject content = read("contents", id);
        if (content == null || !TYPE_BY_TAG.containsKey(tag) || !TYPE_BY_TAG.get(tag).equals(string(content, "type"))) {
            return Reply.status(404);
        }
        return json(withVotes(content), origin);
    }

    // ---- polls and reading events ----

    private Reply post(String path, JsonObject body) throws IOException {
        Matcher matcher;
        if (body == null) {
            return Reply.status(400);
        }
        if ((matcher = POLL_VOTE.matcher(path)).matches()) {
            return vote(matcher.group(1), string(body, "answer_id"));
        }
        if ((matcher = READING_EVENT.matcher(path)).matches()) {
            JsonObject event = body.deepCopy();
            event.addProperty("action", matcher.group(1));
            event.addProperty("time", Instant.now().getEpochSecond());
            synchronized (readingEvents) {
                readingEvents.add(event);
            }
            return Reply.status(204);
        }
        return Reply.status(405);
    }

    private Reply vote(String pollId, String answerId) throws IOException {
        JsonObject poll = read("contents", pollId);
        if (poll == null || !"poll".equals(string(poll, "type"))) {
            return Reply.status(404);
        }
        if (answerId == null || answer(poll, answerId) == null) {
            return Reply.status(400);
        }
        synchronized (votes) {
            votes.computeIfAbsent(pollId, id -> new HashMap<>()).merge(answerId, 1, Integer::sum);
        }
        return json(answer(withVotes(poll), answerId), "");
    }

    /** The poll's answer of that id, as its first locale that lists it gives it; null when none does. */
    private static JsonObject answer(JsonObject poll, String answerId) {
        for (Map.Entry<String, JsonElement> locale : poll.getAsJsonObject("locales").entrySet()) {
            JsonElement answers = locale.getValue().getAsJsonObject().get("answers");
            for (JsonElement answer : answers != null && answers.isJsonArray() ? answers.getAsJsonArray() : new JsonArray()) {
                if (answerId.equals(string(answer.getAsJsonObject(), "id"))) {
                    return answer.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** A poll with each answer's count raised by its votes, and its {@code answerChoices}; other contents as they are. */
    private JsonObject withVotes(JsonObject content) {
        if (content == null || !"poll".equals(string(content, "type"))) {
            return content;
        }
        JsonObject served = content.deepCopy();
        Map<String, Integer> counts = new LinkedHashMap<>();
        synchronized (votes) {
            Map<String, Integer> pollVotes = votes.getOrDefault(string(content, "id"), Collections.emptyMap());
            for (Map.Entry<String, JsonElement> locale : served.getAsJsonObject("locales").entrySet()) {
                JsonElement answers = locale.getValue().getAsJsonObject().get("answers");
                for (JsonElement element : answers != null && answers.isJsonArray() ? answers.getAsJsonArray() : new JsonArray()) {
                    JsonObject answer = element.getAsJsonObject();
                    String id = string(answer, "id");
                    int count = (answer.has("count") ? answer.get("count").getAsInt() : 0) + pollVotes.getOrDefault(id, 0);
                    answer.addProperty("count", count);
                    counts.putIfAbsent(id, count);
                }
            }
        }
        JsonArray choices = new JsonArray();
        counts.forEach((id, count) -> {
            JsonObject choice = new JsonObject();
            choice.addProperty("id", id);
            choice.addProperty("answerCount", count);
            choices.add(choice);
        });
        served.add("answerChoices", choices);
        return served;
    }

    // ---- distributions and releases ----

    private Reply releases(String distributionId, boolean preview, String limitParameter, String origin) throws IOException {
        JsonObject distribution = read("distributions", distributionId);
        if (distribution == null) {
            return Reply.status(404);
        }
        List<JsonObject> releases = new ArrayList<>();
        for (JsonObject release : readAll("releases")) {
            if (distributionId.equals(string(release, "distribution_id")) && (preview || isPublished(release))) {
                releases.add(release);
            }
        }
        releases.sort(Comparator.comparing((JsonObject release) -> instant(string(release, "starts_at"))).reversed());

        int limit = distribution.has("limit") ? distribution.get("limit").getAsInt() : DEFAULT_DISTRIBUTION_LIMIT;
        if (limitParameter != null) {
            try {
                limit = Integer.parseInt(limitParameter);
            } catch (NumberFormatException e) {
                return Reply.status(400);
            }
        }
        JsonArray entries = new JsonArray();
        for (JsonObject release : releases.subList(0, Math.max(0, Math.min(limit, releases.size())))) {
            entries.add(excerpt(release));
        }
        JsonObject answer = new JsonObject();
        answer.add("entries", entries);
        answer.addProperty("limit", limit);
        answer.addProperty("all", releases.size());
        return json(answer, origin);
    }

    private Reply release(String releaseId, boolean preview, String origin) throws IOException {
        JsonObject release = read("releases", releaseId);
        if (release == null || !(preview || isPublished(release))) {
            return Reply.status(404);
        }
        return json(release, origin);
    }

    /** A release's list form: its dates, id and issue without the section tree. */
    private static JsonObject excerpt(JsonObject release) {
        JsonObject excerpt = new JsonObject();
        for (String key : Arrays.asList("id", "starts_at", "ends_at")) {
            if (release.has(key)) {
                excerpt.add(key, release.get(key));
            }
        }
        if (release.has("issue") && release.get("issue").isJsonObject()) {
            JsonObject issue = release.getAsJsonObject("issue").deepCopy();
            issue.remove("root_section");
            excerpt.add("issue", issue);
        }
        return excerpt;
    }

    /** Neither marked preview nor starting after now. */
    private static boolean isPublished(JsonObject release) {
        boolean markedPreview = release.has("preview") && release.get("preview").getAsBoolean();
        String startsAt = string(release, "starts_at");
        return !markedPreview && (startsAt == null || !instant(startsAt).isAfter(Instant.now()));
    }

    // ---- live news ----

    private Reply feed(String organizationId, String limitParameter, String origin) throws IOException {
        if (read("organizations", organizationId) == null) {
            return Reply.status(404);
        }
        int limit;
        try {
            limit = limitParameter != null ? Integer.parseInt(limitParameter) : DEFAULT_FEED_LIMIT;
        } catch (NumberFormatException e) {
            return Reply.status(400);
        }
        List<JsonObject> contents = new ArrayList<>();
        for (JsonObject content : readAll("contents")) {
            if (organizationId.equals(string(content, "organization_id")) && isPublishedContent(content)) {
                contents.add(content);
            }
        }
        contents.sort(Comparator.comparing((JsonObject content) -> instant(string(content, "created_at"))).reversed());
        return json(contentsAnswer(contents.subList(0, Math.max(0, Math.min(limit, contents.size())))), origin);
    }

    private Reply mostViewed(String period, String organizationIds, String origin) throws IOException {
        if (period == null || organizationIds == null) {
            return Reply.status(400);
        }
        List<String> organizations = Arrays.asList(organizationIds.split(","));
        List<JsonObject> contents = new ArrayList<>();
        for (JsonObject content : readAll("contents")) {
            if (organizations.contains(string(content, "organization_id")) && isPublishedContent(content)
                    && views(content, period) > 0) {
                contents.add(content);
            }
        }
        contents.sort(Comparator.comparingLong((JsonObject content) -> views(content, period)).reversed());
        return json(contentsAnswer(contents), origin);
    }

    /** Created no later than now. */
    private static boolean isPublishedContent(JsonObject content) {
        return !instant(string(content, "created_at")).isAfter(Instant.now());
    }

    /** The content's stored views for the period plus the {@code view} events recorded within it. */
    private long views(JsonObject content, String period) {
        JsonElement views = content.get("views");
        long count = views != null && views.isJsonObject() && views.getAsJsonObject().has(period)
                ? views.getAsJsonObject().get(period).getAsLong() : 0;
        Long seconds = PERIOD_SECONDS.get(period);
        if (seconds != null) {
            long since = Instant.now().getEpochSecond() - seconds;
            synchronized (readingEvents) {
                for (JsonObject event : readingEvents) {
                    if ("view".equals(string(event, "action")) && event.get("time").getAsLong() >= since
                            && Objects.equals(string(content, "id"), string(event, "content_id"))) {
                        count++;
                    }
                }
            }
        }
        return count;
    }

    private static JsonObject contentsAnswer(List<JsonObject> contents) {
        JsonArray array = new JsonArray();
        contents.forEach(array::add);
        JsonObject answer = new JsonObject();
        answer.add("contents", array);
        return answer;
    }

    // ---- weather ----

    private Reply weather(String latitude, String longitude, String units, String lang, String origin) throws IOException {
        double lat;
        double lon;
        try {
            lat = Double.parseDouble(latitude);
            lon = Double.parseDouble(longitude);
        } catch (NullPointerException | NumberFormatException e) {
            return Reply.status(400);
        }
        boolean imperial = "imperial".equals(units);
        if (units != null && !imperial && !"metric".equals(units)) {
            return Reply.status(400);
        }
        JsonObject stations = read("weather", "stations");
        JsonObject nearest = null;
        double nearestDistance = Double.MAX_VALUE;
        for (JsonElement element : stations == null ? new JsonArray() : stations.getAsJsonArray("stations")) {
            JsonObject station = element.getAsJsonObject();
            double distance = distanceKm(lat, lon, station.get("lat").getAsDouble(), station.get("lon").getAsDouble());
            if (distance < nearestDistance) {
                nearest = station;
                nearestDistance = distance;
            }
        }
        if (nearest == null) {
            return Reply.status(404);
        }
        long now = Instant.now().getEpochSecond();
        long today = LocalDate.now(ZoneOffset.UTC).atStartOfDay(ZoneOffset.UTC).toEpochSecond();
        JsonObject current = observation(nearest.getAsJsonObject("current"), now, string(nearest, "name"), imperial, lang);
        JsonArray list = new JsonArray();
        for (JsonElement element : nearest.getAsJsonArray("forecast")) {
            JsonObject day = element.getAsJsonObject();
            list.add(observation(day, today + day.get("day").getAsLong() * 86400 + 12 * 3600, string(nearest, "name"), imperial, lang));
        }
        JsonObject forecast = new JsonObject();
        forecast.add("list", list);
        JsonObject answer = new JsonObject();
        answer.add("current", current);
        answer.add("forecast5", forecast);
        return json(answer, origin);
    }

    /** A stored observation as the weather API gives it: its time, the asked language and units. */
    private static JsonObject observation(JsonObject stored, long time, String name, boolean imperial, String lang) {
        JsonObject observation = new JsonObject();
        observation.addProperty("dt", time);
        observation.addProperty("name", name);
        JsonArray conditions = new JsonArray();
        for (JsonElement element : stored.getAsJsonArray("weather")) {
            JsonObject condition = element.getAsJsonObject().deepCopy();
            JsonObject descriptions = condition.getAsJsonObject("description");
            condition.addProperty("description", localized(descriptions, lang));
            conditions.add(condition);
        }
        observation.add("weather", conditions);
        JsonObject main = stored.getAsJsonObject("main").deepCopy();
        JsonObject wind = stored.getAsJsonObject("wind").deepCopy();
        if (imperial) {
            for (String key : Arrays.asList("temp", "feels_like", "temp_min", "temp_max")) {
                if (main.has(key)) {
                    main.addProperty(key, Math.round((main.get(key).getAsDouble() * 9 / 5 + 32) * 10) / 10.0);
                }
            }
            if (wind.has("speed")) {
                wind.addProperty("speed", Math.round(wind.get("speed").getAsDouble() * 2.23694 * 10) / 10.0);
            }
        }
        observation.add("main", main);
        observation.add("wind", wind);
        return observation;
    }

    private static String localized(JsonObject texts, String lang) {
        if (lang != null && texts.has(lang)) {
            return texts.get(lang).getAsString();
        }
        if (texts.has("en")) {
            return texts.get("en").getAsString();
        }
        return texts.entrySet().isEmpty() ? "" : texts.entrySet().iterator().next().getValue().getAsString();
    }

    private static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    // ---- media ----

    private Reply media(String name, String width, String type) throws IOException {
        File file = safeFile("media", name);
        if (file == null || !file.isFile()) {
            return Reply.status(404);
        }
        byte[] bytes = Files.readAllBytes(file.toPath());
        String format = formatOf(type != null ? type : file.getName());
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(bytes));
        if (image == null || format == null) {
            return Reply.bytes(bytes, contentType(file.getName()));
        }
        int targetWidth = width != null && width.matches("\\d+") ? Integer.parseInt(width) : image.getWidth();
        if (targetWidth > 0 && targetWidth < image.getWidth()) {
            int targetHeight = Math.max(1, image.getHeight() * targetWidth / image.getWidth());
            BufferedImage scaled = new BufferedImage(targetWidth, targetHeight, BufferedImage.TYPE_INT_RGB);
            Graphics2D graphics = scaled.createGraphics();
            graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            graphics.drawImage(image, 0, 0, targetWidth, targetHeight, null);
            graphics.dispose();
            image = scaled;
        } else if (format.equals("jpg") && image.getColorModel().hasAlpha()) {
            BufferedImage opaque = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
            Graphics2D graphics = opaque.createGraphics();
            graphics.drawImage(image, 0, 0, null);
            graphics.dispose();
            image = opaque;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (!ImageIO.write(image, format, out)) {
            return Reply.bytes(bytes, contentType(file.getName()));
        }
        return Reply.bytes(out.toByteArray(), format.equals("png") ? "image/png" : "image/jpeg");
    }

    /** png or jpg for a type or file name that names one, else null (served as stored). */
    private static String formatOf(String typeOrName) {
        String lower = typeOrName.toLowerCase(Locale.ROOT);
        if (lower.equals("png") || lower.endsWith(".png")) {
            return "png";
        }
        if (lower.equals("jpg") || lower.equals("jpeg") || lower.endsWith(".jpg") || lower.endsWith(".jpeg")) {
            return "jpg";
        }
        return null;
    }

    // ---- data folder ----

    /** The file under {@code folder} named {@code name}, or null when the name leaves the folder. */
    private File safeFile(String folder, String name) throws IOException {
        if (name.isEmpty()) {
            return null;
        }
        File base = new File(dataDir, folder).getCanonicalFile();
        File file = new File(base, name).getCanonicalFile();
        return file.toPath().startsWith(base.toPath()) && !file.equals(base) ? file : null;
    }

    private JsonObject read(String folder, String id) throws IOException {
        File file = safeFile(folder, id + ".json");
        return file != null && file.isFile() ? parse(file) : null;
    }

    private List<JsonObject> readAll(String folder) throws IOException {
        File[] files = new File(dataDir, folder).listFiles((dir, name) -> name.endsWith(".json"));
        if (files == null) {
            return Collections.emptyList();
        }
        Arrays.sort(files);
        List<JsonObject> objects = new ArrayList<>();
        for (File file : files) {
            objects.add(parse(file));
        }
        return objects;
    }

    private static JsonObject parse(File file) throws IOException {
        try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    // ---- answers ----

    private Reply json(JsonObject object, String origin) {
        if (object == null) {
            return Reply.status(404);
        }
        JsonObject served = object.deepCopy();
        absoluteUrls(served, origin);
        return Reply.bytes(gson.toJson(served).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }

    /** Rewrites "/..." values of keys ending in "url" or "image" to URLs on {@code origin}. */
    private static void absoluteUrls(JsonElement element, String origin) {
        if (element.isJsonArray()) {
            for (JsonElement child : element.getAsJsonArray()) {
                absoluteUrls(child, origin);
            }
        } else if (element.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                JsonElement value = entry.getValue();
                String key = entry.getKey().toLowerCase(Locale.ROOT);
                if ((key.endsWith("url") || key.endsWith("image")) && value.isJsonPrimitive()
                        && value.getAsJsonPrimitive().isString() && value.getAsString().startsWith("/")) {
                    entry.setValue(new JsonPrimitive(origin + value.getAsString()));
                } else {
                    absoluteUrls(value, origin);
                }
            }
        }
    }

    /** The request's JSON object body, or null when it has none. */
    private static JsonObject body(HttpExchange exchange) throws IOException {
        try (Reader reader = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
            JsonElement body = JsonParser.parseReader(reader);
            return body.isJsonObject() ? body.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static void send(HttpExchange exchange, Reply reply) throws IOException {
        boolean head = "HEAD".equals(exchange.getRequestMethod());
        if (reply.body == null) {
            exchange.sendResponseHeaders(reply.status, -1);
            return;
        }
        String etag = "\"" + sha1(reply.body) + "\"";
        exchange.getResponseHeaders().set("ETag", etag);
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.getResponseHeaders().set("Cache-Control", "no-cache");
        if (etag.equals(exchange.getRequestHeaders().getFirst("If-None-Match"))) {
            exchange.sendResponseHeaders(304, -1);
            return;
        }
        if (head) {
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(reply.body.length));
            exchange.sendResponseHeaders(200, -1);
            return;
        }
        exchange.sendResponseHeaders(200, reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    // ---- helpers ----

    static Map<String, String> query(String rawQuery) {
        Map<String, String> parameters = new LinkedHashMap<>();
        if (rawQuery == null || rawQuery.isEmpty()) {
            return parameters;
        }
        for (String pair : rawQuery.split("&")) {
            int equals = pair.indexOf('=');
            String key = equals < 0 ? pair : pair.substring(0, equals);
            String value = equals < 0 ? "" : pair.substring(equals + 1);
            parameters.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return parameters;
    }

    private static List<String> includes(Map<String, String> query) {
        String include = query.get("include");
        return include == null ? Collections.emptyList() : Arrays.asList(include.split(","));
    }

    private static String lastSegment(String path, String prefix) {
        String segment = path.substring(prefix.length());
        return segment.endsWith("/") ? segment.substring(0, segment.length() - 1) : segment;
    }

    private static String string(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value != null && value.isJsonPrimitive() ? value.getAsString() : null;
    }

    /** ISO-8601 instant or date; absent or unreadable dates sort as the epoch. */
    private static Instant instant(String text) {
        if (text == null) {
            return Instant.EPOCH;
        }
        try {
            return text.length() == 10 ? LocalDate.parse(text).atStartOfDay(ZoneOffset.UTC).toInstant()
                    : java.time.OffsetDateTime.parse(text).toInstant();
        } catch (RuntimeException e) {
            return Instant.EPOCH;
        }
    }

    private static boolean isDate(String text) {
        if (text == null || !text.matches("\\d{4}-\\d{2}-\\d{2}")) {
            return false;
        }
        try {
            LocalDate.parse(text);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    private static String contentType(String name) {
        String lower = name.toLowerCase(Locale.ROOT);
        if (lower.endsWith(".json")) {
            return "application/json; charset=utf-8";
        }
        if (lower.endsWith(".png")) {
            return "image/png";
        }
        if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) {
            return "image/jpeg";
        }
        if (lower.endsWith(".pdf")) {
            return "application/pdf";
        }
        if (lower.endsWith(".html")) {
            return "text/html; charset=utf-8";
        }
        return "application/octet-stream";
    }

    private static String sha1(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(bytes)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static final class Reply {
        final int status;
        final byte[] body;
        final String contentType;

        private Reply(int status, byte[] body, String contentType) {
            this.status = status;
            this.body = body;
            this.contentType = contentType;
        }

        static Reply status(int status) {
            return new Reply(status, null, null);
        }

        static Reply bytes(byte[] body, String contentType) {
            return new Reply(200, body, contentType);
        }
    }
}
