package com.evtevia.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the sign-in backends of the app's three variants (the real servers and their accounts can't
 * be had). It listens on loopback only, checks the credentials it is given against the accounts of its data
 * folder ({@code <backend>/accounts.json}: each account is the user as the backend answers it, plus its
 * {@code password}), and keeps its sessions and tokens in memory. It grants no subscription or purchase:
 * the shipped accounts have none, and only a test's own call ({@link #setAccountField}) may change an
 * account, until the servers stop. Each instance serves the routes of the backends it is started for:
 * <ul>
 * <li>{@code ledevoir} (the environment's {@code authenticationBaseUrl}): {@code POST /sessions} (form
 * {@code email}, {@code password} as the MD5 hex of the password) answers {@code {"api_token"}};
 * {@code GET /abonnement/valides?token=} the account's {@code memberships} as {@code [{"membership"}]} (none: 404);
 * {@code DELETE /session} (JSON {@code email, api_token}) ends the session;
 * {@code GET /session/motdepasseoublie?courriel=} sends the reset mail; {@code POST /abonnements/achats}
 * (JSON {@code date, type_abonnement, recu, courriel, device_id}) accepts a store purchase's registration, which
 * changes no membership. Its errors are {@code {"error":{"code","message"}}}; an unknown token gets 404.</li>
 * <li>{@code pv} ({@code authenticationBaseUrl} and {@code secondary_authentication_base_url}):
 * {@code POST /api/login_check} (JSON {@code username, password}: the app's service account,
 * {@code pv/service.json}) answers a service token {@code {"token"}}, which the other calls need as
 * {@code Authorization: Bearer} (else 401); {@code POST /v2/login/} (JSON {@code email, password}, the
 * password AES/CBC/PKCS5 with a zero IV under the first 16 bytes of the key that {@code pv/service.json}
 * shares with the app, in Base64) and {@code GET /v2/Subscribers/<email>/} answer
 * {@code {"user_id", "customerSummary"}}; {@code POST /forgot-password} (form {@code retrieve-email}) answers
 * {@code {"success", "message"}}.</li>
 * <li>{@code readers} ({@code readersBaseUrl}): {@code POST /oauth/login} (JSON {@code email, password,
 * clientKey}) answers the user, its token in the {@code x-access-token} header, which {@code GET /me} and
 * {@code POST /oauth/logout} take; {@code POST /oauth/<provider>/login} answers 401, as no provider app exists
 * to check a provider's token with; {@code POST /oauth/forgot-password} (JSON {@code email}) sends the reset
 * mail; {@code POST /evdarix/ticket} (JSON {@code organizationKey}, {@code evdarixRequestBody}: a
 * {@code create_unsafe} request for {@code params.issue}) answers the ticket as a JSON string,
 * {@code <issue, URL-encoded>.<16 hex digits>}, so a path segment that names the issue; the app's request
 * carries no token, so a ticket is issued only while a signed-in session's account has the {@code EVDARIX}
 * subscription feature (none has it unless a test's own call gives it), else 403.</li>
 * </ul>
 * Wrong credentials and unknown accounts get the error each backend's app maps: 401 for ledevoir and
 * Readers, 400 for pv's users (its 401 means a stale service token). Reset mails are not sent, only
 * listed ({@link #resetMails()}).
 */
public final class SignInServer {

    /** The port of authenticationBaseUrl and secondary_authentication_base_url: ledevoir and pv. */
    public static final int AUTHENTICATION_PORT = 18081;
    /** The port of readersBaseUrl. */
    public static final int READERS_PORT = 18082;
    /** The data folder, relative to the project root. */
    public static final String DEFAULT_DATA_DIR = "stubs/sign-in";

    private static final Map<String, JsonObject> ACCOUNT_CHANGES = new ConcurrentHashMap<>();
    private static final List<String> RESET_MAILS = new CopyOnWriteArrayList<>();

    private final File dataDir;
    private final List<String> backends;
    private final HttpServer server;
    private final ExecutorService executor;
    private final SecureRandom random = new SecureRandom();
    /** Session tokens: ledevoir's api_token and Readers' x-access-token, to their account's email. */
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    /** pv's service tokens. */
    private final List<String> serviceTokens = new CopyOnWriteArrayList<>();

    private SignInServer(File dataDir, List<String> backends, HttpServer server, ExecutorService executor) {
        this.dataDir = dataDir;
        this.backends = backends;
        this.server = server;
        this.executor = executor;
    }

    /** Serves the routes of {@code backends} (ledevoir, pv, readers) on loopback. */
    public static SignInServer start(int port, File dataDir, String... backends) throws IOException {
        if (!dataDir.isDirectory()) {
            throw new IOException("No data folder: " + dataDir);
        }
        HttpServer httpServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        ExecutorService executor = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "sign-in-server");
            thread.setDaemon(true);
            return thread;
        });
        SignInServer signInServer = new SignInServer(dataDir, Arrays.asList(backends), httpServer, executor);
        httpServer.createContext("/", signInServer::handle);
        httpServer.setExecutor(executor);
        httpServer.start();
        return signInServer;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
        ACCOUNT_CHANGES.clear();
        RESET_MAILS.clear();
    }

    /** A test's own call: gives the account of {@code backend} known by {@code email} a field value (e.g. a subscription). */
    public static void setAccountField(String backend, String email, String field, JsonElement value) {
        ACCOUNT_CHANGES.computeIfAbsent(backend + " " + email, key -> new JsonObject()).add(field, value);
    }

    /** The reset mails asked for, as "backend email". */
    public static List<String> resetMails() {
        return Collections.unmodifiableList(RESET_MAILS);
    }

    /**
     * Arguments: [dataDir]; default {@value #DEFAULT_DATA_DIR}. Serves ledevoir and pv on
     * {@value #AUTHENTICATION_PORT}, Readers on {@value #READERS_PORT}, until killed.
     */
    public static void main(String[] args) throws IOException, InterruptedException {
        File dataDir = new File(args.length > 0 ? args[0] : DEFAULT_DATA_DIR);
        start(AUTHENTICATION_PORT, dataDir, "ledevoir", "pv");
        start(READERS_PORT, dataDir, "readers");
        System.out.println("Sign-in servers on ports " + AUTHENTICATION_PORT + " and " + READERS_PORT + " serving " + dataDir.getAbsolutePath());
        Thread.currentThread().join();
    }

    // ---- dispatch ----

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            reply = route(exchange, exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath(), body);
        } catch (RuntimeException | GeneralSecurityException e) {
            reply = new Reply(400, null);
        }
        try {
            if (reply.token != null) {
                exchange.getResponseHeaders().set("x-access-token", reply.token);
            }
            if (reply.body == null) {
                exchange.sendResponseHeaders(reply.status, -1);
            } else {
                byte[] bytes = reply.body.toString().getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(reply.status, bytes.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
            }
        } finally {
            exchange.close();
        }
    }

    private Reply route(HttpExchange exchange, String request, String body) throws IOException, GeneralSecurityException {
        Map<String, String> query = ContentServer.query(exchange.getRequestURI().getRawQuery());
        if (backends.contains("ledevoir")) {
            switch (request) {
                case "POST /sessions":
                    Map<String, String> form = ContentServer.query(body);
                    JsonObject account = account("ledevoir", form.get("email"));
                    if (account == null || !md5(string(account, "password")).equalsIgnoreCase(form.get("password"))) {
                        return ledevoirError(401, "Courriel ou mot de passe invalide.");
                    }
                    return new Reply(200, object("api_token", newSession(form.get("email"))));
                case "GET /abonnement/valides":
                    JsonObject subscriber = account("ledevoir", sessions.get(String.valueOf(query.get("token"))));
                    if (subscriber == null) {
                        return ledevoirError(404, "Session invalide.");
                    }
                    JsonArray memberships = new JsonArray();
                    for (JsonElement membership : subscriber.getAsJsonArray("memberships")) {
                        memberships.add(object("membership", membership.getAsString()));
                    }
                    return memberships.size() > 0 ? new Reply(200, memberships) : ledevoirError(404, "Aucun abonnement valide.");
                case "DELETE /session":
                    JsonObject session = JsonParser.parseString(body).getAsJsonObject();
                    String token = string(session, "api_token");
                    if (token == null || !sessions.remove(token, string(session, "email"))) {
                        return ledevoirError(404, "Session invalide.");
                    }
                    return new Reply(200, new JsonObject());
                case "GET /session/motdepasseoublie":
                    return resetMail("ledevoir", query.get("courriel")) ? new Reply(200, new JsonObject())
                            : ledevoirError(404, "Aucun compte pour ce courriel.");
                case "POST /abonnements/achats":
                    JsonObject purchase = JsonParser.parseString(body).getAsJsonObject();
                    if (string(purchase, "type_abonnement") == null || string(purchase, "recu") == null) {
                        return ledevoirError(400, "Achat incomplet.");
                    }
                    return new Reply(200, new JsonObject());
                default:
                    break;
            }
        }
        if (backends.contains("pv")) {
            if (request.equals("POST /api/login_check")) {
                JsonObject credentials = JsonParser.parseString(body).getAsJsonObject();
                JsonObject service = read("pv", "service.json").getAsJsonObject();
                if (!string(service, "username").equals(string(credentials, "username"))
                        || !string(service, "password").equals(string(credentials, "password"))) {
                    return new Reply(401, object("message", "Invalid credentials."));
                }
                String serviceToken = newToken();
                serviceTokens.add(serviceToken);
                return new Reply(200, object("token", serviceToken));
            }
            String authorization = String.valueOf(exchange.getRequestHeaders().getFirst("Authorization"));
            boolean serviceSignedIn = authorization.startsWith("Bearer ") && serviceTokens.contains(authorization.substring(7));
            if (request.equals("POST /v2/login/") && serviceSignedIn) {
                JsonObject credentials = JsonParser.parseString(body).getAsJsonObject();
                JsonObject account = account("pv", string(credentials, "email"));
                String key = string(read("pv", "service.json").getAsJsonObject(), "encryptionKey");
                if (account == null || !string(account, "password").equals(decrypt(string(credentials, "password"), key))) {
                    return new Reply(400, object("message", "Bad credentials."));
                }
                return new Reply(200, protegezVousUser(account));
            }
            if (request.startsWith("GET /v2/Subscribers/") && request.endsWith("/") && serviceSignedIn) {
                JsonObject account = account("pv", request.substring("GET /v2/Subscribers/".length(), request.length() - 1));
                return account == null ? new Reply(404, object("message", "No such subscriber.")) : new Reply(200, protegezVousUser(account));
            }
            if (request.startsWith("POST /v2/") || request.startsWith("GET /v2/")) {
                return new Reply(401, object("message", "Invalid service token."));
            }
            if (request.equals("POST /forgot-password")) {
                JsonObject answer = object("message", "");
                boolean sent = resetMail("pv", ContentServer.query(body).get("retrieve-email"));
                answer.addProperty("success", sent);
                answer.addProperty("message", sent ? "Un courriel vous a été envoyé." : "Aucun compte pour ce courriel.");
                return new Reply(200, answer);
            }
        }
        if (backends.contains("readers")) {
            switch (request) {
                case "POST /oauth/login":
                    JsonObject credentials = JsonParser.parseString(body).getAsJsonObject();
                    JsonObject account = account("readers", string(credentials, "email"));
                    if (account == null || !string(account, "password").equals(string(credentials, "password"))) {
                        return new Reply(401, object("message", "Invalid email or password."));
                    }
                    String token = newSession(string(account, "email"));
                    return new Reply(200, withoutPassword(account), token);
                case "GET /me":
                    String userToken = String.valueOf(exchange.getRequestHeaders().getFirst("x-access-token"));
                    JsonObject user = account("readers", sessions.get(userToken));
                    return user == null ? new Reply(401, object("message", "Invalid token.")) : new Reply(200, withoutPassword(user), userToken);
                case "POST /oauth/logout":
                    return sessions.remove(String.valueOf(exchange.getRequestHeaders().getFirst("x-access-token"))) != null
                            ? new Reply(200, new JsonObject()) : new Reply(401, object("message", "Invalid token."));
                case "POST /oauth/forgot-password":
                    return resetMail("readers", string(JsonParser.parseString(body).getAsJsonObject(), "email"))
                            ? new Reply(200, new JsonObject()) : new Reply(404, object("message", "No such account."));
                case "POST /evdarix/ticket":
                    for (String email : sessions.values()) {
                        if (account("readers", email).getAsJsonArray("subscriptionFeatures").contains(new JsonPrimitive("EVDARIX"))) {
                            return evdaRixTicket(JsonParser.parseString(body).getAsJsonObject());
                        }
                    }
                    return new Reply(403, object("message", "No signed-in reader has the EVDARIX feature."));
                default:
                    if (request.matches("POST /oauth/[^/]+/login")) {
                        return new Reply(401, object("message", "The provider's token can't be checked."));
                    }
                    break;
            }
        }
        return new Reply(404, null);
    }

    // ---- answers ----

    private static Reply ledevoirError(int code, String message) {
        JsonObject error = object("message", message);
        error.addProperty("code", code);
        JsonObject answer = new JsonObject();
        answer.add("error", error);
        return new Reply(code, answer);
    }

    /** pv's answer: the user's id and its summary (the account less its password and id). */
    private static JsonObject protegezVousUser(JsonObject account) {
        JsonObject summary = withoutPassword(account);
        JsonObject answer = new JsonObject();
        answer.add("user_id", summary.remove("user_id"));
        answer.add("customerSummary", summary);
        return answer;
    }

    private Reply evdaRixTicket(JsonObject request) {
        JsonObject evdaRixRequest = JsonParser.parseString(string(request, "evdarixRequestBody")).getAsJsonObject();
        JsonObject params = evdaRixRequest.getAsJsonObject("params");
        String issue = params != null ? string(params, "issue") : null;
        if (string(request, "organizationKey") == null || !"create_unsafe".equals(string(evdaRixRequest, "method")) || issue == null) {
            return new Reply(400, object("message", "Not a ticket request."));
        }
        String ticket = URLEncoder.encode(issue, StandardCharsets.UTF_8).replace("+", "%20") + "." + newToken().substring(0, 16);
        return new Reply(200, new JsonPrimitive(ticket));
    }

    private boolean resetMail(String backend, String email) throws IOException {
        if (account(backend, email) == null) {
            return false;
        }
        RESET_MAILS.add(backend + " " + email);
        return true;
    }

    // ---- accounts and tokens ----

    /** The account of {@code backend} with that email (ignoring case), with the tests' changes; null when none. */
    private JsonObject account(String backend, String email) throws IOException {
        if (email == null) {
            return null;
        }
        for (JsonElement element : read(backend, "accounts.json").getAsJsonArray()) {
            JsonObject account = element.getAsJsonObject();
            if (email.trim().equalsIgnoreCase(string(account, "email"))) {
                JsonObject changes = ACCOUNT_CHANGES.get(backend + " " + string(account, "email"));
                if (changes != null) {
                    changes.entrySet().forEach(change -> account.add(change.getKey(), change.getValue()));
                }
                return account;
            }
        }
        return null;
    }

    private String newSession(String email) {
        String token = newToken();
        sessions.put(token, email);
        return token;
    }

    private String newToken() {
        byte[] bytes = new byte[24];
        random.nextBytes(bytes);
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static String decrypt(String base64, String key) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        byte[] keyBytes = Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 16);
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(new byte[16]));
        return new String(cipher.doFinal(Base64.getMimeDecoder().decode(base64)), StandardCharsets.UTF_8);
    }

    private static String md5(String text) throws GeneralSecurityException {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    // ---- helpers ----

    private JsonElement read(String backend, String name) throws IOException {
        try (Reader reader = Files.newBufferedReader(new File(new File(dataDir, backend), name).toPath(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader);
        }
    }

    private static JsonObject withoutPassword(JsonObject account) {
        JsonObject copy = account.deepCopy();
        copy.remove("password");
        return copy;
    }

    private static JsonObject object(String key, String value) {
        JsonObject object = new JsonObject();
        object.addProperty(key, value);
        return object;
    }

    private static String string(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value != null && value.isJsonPrimitive() ? value.getAsString() : null;
    }

    private static final class Reply {
        final int status;
        final JsonElement body;
        final String token;

        Reply(int status, JsonElement body) {
            this(status, body, null);
        }

        Reply(int status, JsonElement body, String token) {
            this.status = status;
            this.body = body;
            this.token = token;
        }
    }
}
