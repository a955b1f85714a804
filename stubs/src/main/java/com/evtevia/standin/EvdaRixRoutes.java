package com.evtevia.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the evdaRix servers that the integral (PDF) editions come from: its catalog API
 * ({@code evdarix_api_url}), archive server ({@code evdarix_content_url}) and cover server
 * ({@code evdarix_static_url}); the real ones can't be had. The content stand-in serves these routes
 * under {@code /evdarix}, from its data folder's {@code evdarix/} (the tickets come from the Readers
 * backend, {@code POST /evdarix/ticket} of the sign-in stand-in):
 * <ul>
 * <li>{@code POST /evdarix/catalog}, JSON-RPC {@code retrieve} ({@code params: auth{basic_auth,business},
 * point_of_sale, accept_formats, issues_by_version, with_add_ins}): the issues of the catalog in an accepted
 * format, newest first, at most {@code issues_by_version}, as
 * {@code result.value[0].versions[0].issues[{mid,date[,add_ins]}]}.</li>
 * <li>{@code GET /evdarix/content/<ticket>/download.complete}, the ticket {@code <mid, URL-encoded>.<16 hex
 * digits>}: that issue's folder as a zip archive ({@code document.plist}, {@code summary/summary.plist}, its
 * PDF and articles).</li>
 * <li>{@code GET /evdarix/static/thumbnail/issue/<mid>/front/catalog-cover.png}: the issue's cover, a file of
 * the {@code media} folder.</li>
 * </ul>
 * Data: {@code evdarix/catalog.json} ({@code business}, {@code basic_auth}, {@code issues[{mid, date, formats,
 * cover[, add_ins]}]}) and one folder per issue, {@code evdarix/issues/<mid>/}. A call whose {@code auth} or
 * {@code point_of_sale} is not the catalog's gets a JSON-RPC error.
 */
final class EvdaRixRoutes {

    private static final Pattern TICKET = Pattern.compile("^/evdarix/content/([^/]+)\\.[0-9a-f]{16}/download\\.complete$");

    private final File dataDir;

    EvdaRixRoutes(File dataDir) {
        this.dataDir = dataDir;
    }

    void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            boolean post = "POST".equals(exchange.getRequestMethod());
            Matcher ticket = TICKET.matcher(exchange.getRequestURI().getRawPath());
            if (post && path.equals("/evdarix/catalog")) {
                JsonObject request;
                try (Reader body = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
                    request = JsonParser.parseReader(body).getAsJsonObject();
                }
                send(exchange, 200, "application/json", retrieve(request).toString().getBytes(StandardCharsets.UTF_8));
            } else if (!post && ticket.matches()) {
                JsonObject issue = issue(URLDecoder.decode(ticket.group(1), StandardCharsets.UTF_8));
                send(exchange, issue != null ? 200 : 404, "application/octet-stream",
                        issue != null ? zip(new File(dataDir, "evdarix/issues/" + issue.get("mid").getAsString()).toPath()) : null);
            } else if (!post && path.startsWith("/evdarix/static/thumbnail/issue/") && path.endsWith("/front/catalog-cover.png")) {
                String mid = path.substring("/evdarix/static/thumbnail/issue/".length(), path.length() - "/front/catalog-cover.png".length());
                JsonObject issue = issue(mid);
                File cover = issue == null ? null : new File(dataDir, "media/" + issue.get("cover").getAsString());
                send(exchange, cover != null && cover.isFile() ? 200 : 404, "image/png", cover != null && cover.isFile() ? Files.readAllBytes(cover.toPath()) : null);
            } else {
                send(exchange, 404, null, null);
            }
        } catch (RuntimeException e) {
            send(exchange, 500, null, null);
        } finally {
            exchange.close();
        }
    }

    /** The JSON-RPC call {@code retrieve}: its answer, or an error when the method or the auth is wrong. */
    private JsonObject retrieve(JsonObject request) throws IOException {
        JsonObject catalog = catalog();
        JsonObject params = request.has("params") ? request.getAsJsonObject("params") : new JsonObject();
        JsonObject auth = params.has("auth") ? params.getAsJsonObject("auth") : new JsonObject();
        JsonObject answer = new JsonObject();
        answer.addProperty("jsonrpc", "2.0");
        answer.add("id", request.get("id"));
        if (!"retrieve".equals(string(request, "method"))) {
            return error(answer, -32601, "Method not found");
        }
        if (!string(catalog, "business").equals(string(auth, "business")) || !string(catalog, "basic_auth").equals(string(auth, "basic_auth"))
                || !string(catalog, "business").equals(string(params, "point_of_sale"))) {
            return error(answer, 401, "Not authorized");
        }
        JsonArray acceptFormats = params.has("accept_formats") ? params.getAsJsonArray("accept_formats") : new JsonArray();
        boolean withAddIns = params.has("with_add_ins") && params.get("with_add_ins").getAsBoolean();
        List<JsonObject> issues = new ArrayList<>();
        for (JsonElement element : catalog.getAsJsonArray("issues")) {
            JsonObject issue = element.getAsJsonObject();
            boolean accepted = false;
            for (JsonElement format : issue.getAsJsonArray("formats")) accepted |= acceptFormats.contains(format);
            if (accepted) issues.add(issue);
        }
        issues.sort(Comparator.comparing((JsonObject issue) -> string(issue, "date")).reversed());
        JsonArray listed = new JsonArray();
        int limit = params.has("issues_by_version") ? params.get("issues_by_version").getAsInt() : issues.size();
        for (JsonObject issue : issues.subList(0, Math.min(limit, issues.size()))) {
            JsonObject item = new JsonObject();
            item.add("mid", issue.get("mid"));
            item.add("date", issue.get("date"));
            if (withAddIns && issue.has("add_ins")) item.add("add_ins", issue.get("add_ins"));
            listed.add(item);
        }
        JsonObject version = new JsonObject();
        version.add("issues", listed);
        JsonArray versions = new JsonArray();
        versions.add(version);
        JsonObject value = new JsonObject();
        value.add("versions", versions);
        JsonArray values = new JsonArray();
        values.add(value);
        JsonObject result = new JsonObject();
        result.add("value", values);
        answer.add("result", result);
        return answer;
    }

    private static JsonObject error(JsonObject answer, int code, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("message", message);
        answer.add("error", error);
        return answer;
    }

    private JsonObject catalog() throws IOException {
        try (Reader reader = Files.newBufferedReader(new File(dataDir, "evdarix/catalog.json").toPath(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    private JsonObject issue(String mid) throws IOException {
        for (JsonElement element : catalog().getAsJsonArray("issues")) {
            if (element.getAsJsonObject().get("mid").getAsString().equals(mid)) return element.getAsJsonObject();
        }
        return null;
    }

    private static String string(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value != null && value.isJsonPrimitive() ? value.getAsString() : "";
    }

    /** The folder's files as a zip archive, with paths relative to the folder. */
    private static byte[] zip(Path folder) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes); Stream<Path> files = Files.walk(folder)) {
            for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile).sorted()::iterator) {
                zip.putNextEntry(new ZipEntry(folder.relativize(file).toString().replace(File.separatorChar, '/')));
                zip.write(Files.readAllBytes(file));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        if (body == null) {
            exchange.sendResponseHeaders(status, -1);
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", contentType);
        if ("HEAD".equals(exchange.getRequestMethod())) {
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
            exchange.sendResponseHeaders(status, -1);
            return;
        }
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
