package com.evtevia.standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import fi.iki.elonen.NanoHTTPD;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Stand-in for the reader SDK's servers (the real ones can't be had). It listens on loopback, where
 * {@code PRHostResolver}'s default host and {@code sdk-core.xml}'s {@code server_path} and
 * {@code online_services} point, and answers:
 * <ul>
 * <li>{@code POST /services/DeliveryQueue.ashx}: the DQ XML requests ({@code <nd><request type='T'>}); a
 * {@code HEAD} on it answers that the server is up.</li>
 * <li>{@code /online/...}: the JSON "online services" ({@code ?accessToken=} from {@code auth/}), and any
 * other path the route sets serve (issue files, thumbnails, the text view's bundle).</li>
 * </ul>
 * The answers come from route sets ({@link Routes}), asked in turn; the first that answers wins. A set
 * reads its data from the data folder ({@link #data}) and keeps what the requests make (devices,
 * tickets, tokens, orders) in memory while the server runs. An authenticated DQ request from an
 * activation the server doesn't know gets error 204 (the service is no longer valid), a JSON call
 * with a token it didn't give gets 401, and what no set serves gets error 404 / HTTP 404.
 */
public final class SdkServer {

    /** The port of {@code PRHostResolver}'s default host and of {@code online_services}. */
    public static final int DEFAULT_PORT = 8080;
    /** The data folder, relative to the project root. */
    public static final String DEFAULT_DATA_DIR = "stubs/sdk-server";
    /** The DQ endpoint: {@code server_path} "services" under the host. */
    public static final String DQ_PATH = "/services/DeliveryQueue.ashx";
    /** The JSON services' base path, the {@code online-view} URL that get-base-urls gives. */
    public static final String ONLINE_PATH = "/online/";

    /**
     * One set of answers. Each method returns null for what the set doesn't serve. Sets of other jobs
     * plug in by implementing this and being added to {@link #routes} in the constructor.
     */
    public interface Routes {
        /** The answer to a DQ request, usually {@link Reply#dq(String)} or {@link Reply#error}. */
        Reply dq(Dq request) throws Exception;

        /** The answer to a plain HTTP request (JSON services under {@link #ONLINE_PATH}, files); none by default. */
        default Reply http(Http request) throws Exception {
            return null;
        }
    }

    /** A device that register-device activated, with what its requests made. */
    public static final class Device {
        public final String activationNumber;
        public final String deviceId;
        /** The account signed in on it; the device's own user name for a device account. */
        public volatile String userName;
        /** The issue ids ordered from it, oldest first (its library). */
        public final List<String> orders = new CopyOnWriteArrayList<>();
        /** The library's messages not acknowledged yet (delete-messages): message id to issue id. */
        public final Map<Long, String> messages = new ConcurrentSkipListMap<>();
        /** The issue ids it reported opened, latest first. */
        public final List<String> opened = new CopyOnWriteArrayList<>();
        /** The cids of its favourite titles (mynewspapers). */
        public final Set<String> favorites = ConcurrentHashMap.newKeySet();
        /** An account with unlimited access; nothing here sets it, only a test's own call may. */
        public volatile boolean paid;

        Device(String activationNumber, String deviceId, String userName) {
            this.activationNumber = activationNumber;
            this.deviceId = deviceId;
            this.userName = userName;
        }
    }

    /** A DQ request: its type, its {@code <request>} element and the device it authenticates as. */
    public static final class Dq {
        public final String type;
        public final Element request;
        /** Null when the request carries no activation number. */
        public final Device device;
        /** {@code http://host:port} as the request named it. */
        public final String origin;

        Dq(String type, Element request, Device device, String origin) {
            this.type = type;
            this.request = request;
            this.device = device;
            this.origin = origin;
        }

        /** The text of the first element named {@code tag} in the request, or null. */
        public String text(String tag) {
            NodeList nodes = request.getElementsByTagName(tag);
            return nodes.getLength() == 0 ? null : nodes.item(0).getTextContent().trim();
        }

        /** The texts of every element named {@code tag}, in order. */
        public List<String> texts(String tag) {
            List<String> texts = new ArrayList<>();
            NodeList nodes = request.getElementsByTagName(tag);
            for (int i = 0; i < nodes.getLength(); i++) {
                texts.add(nodes.item(i).getTextContent().trim());
            }
            return texts;
        }

        /** The elements named {@code tag} in the request. */
        public List<Element> elements(String tag) {
            List<Element> elements = new ArrayList<>();
            NodeList nodes = request.getElementsByTagName(tag);
            for (int i = 0; i < nodes.getLength(); i++) {
                elements.add((Element) nodes.item(i));
            }
            return elements;
        }
    }

    /** A plain HTTP request. */
    public static final class Http {
        public final String method;
        /** The path, e.g. {@code /online/v1/clientconfig/}. */
        public final String path;
        public final Map<String, String> query;
        public final byte[] body;
        /** The device the {@code accessToken} query names, or null. */
        public final Device device;
        public final String origin;

        Http(String method, String path, Map<String, String> query, byte[] body, Device device, String origin) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.body = body;
            this.device = device;
            this.origin = origin;
        }

        /** The path under {@link #ONLINE_PATH} without a trailing "/", or null for other paths. */
        public String online() {
            if (!path.startsWith(ONLINE_PATH)) {
                return null;
            }
            String method = path.substring(ONLINE_PATH.length());
            return method.endsWith("/") ? method.substring(0, method.length() - 1) : method;
        }

        public JsonElement json() {
            return body.length == 0 ? null : JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
        }
    }

    /** An answer. */
    public static final class Reply {
        final int status;
        final byte[] body;
        final String contentType;

        private Reply(int status, byte[] body, String contentType) {
            this.status = status;
            this.body = body;
            this.contentType = contentType;
        }

        /** A DQ answer whose {@code <response>} holds {@code inner} (XML). */
        public static Reply dq(String inner) {
            String xml = "<?xml version='1.0' encoding='UTF-8'?><nd version='1.0'><response id='0'>" + inner + "</response></nd>";
            return new Reply(200, xml.getBytes(StandardCharsets.UTF_8), "text/xml; charset=utf-8");
        }

        /** A DQ error answer, as the request helper maps its codes. */
        public static Reply error(int code, String message) {
            return dq(tag("error-code", code) + tag("error-message", message));
        }

        public static Reply json(JsonElement json) {
            return new Reply(200, GSON.toJson(json).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
        }

        /** An HTTP error with the JSON body {@code {"Message": ...}} the online services' errors carry. */
        public static Reply status(int status, String message) {
            JsonObject body = new JsonObject();
            body.addProperty("Message", message);
            return new Reply(status, GSON.toJson(body).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
        }

        public static Reply bytes(byte[] body, String contentType) {
            return new Reply(200, body, contentType);
        }
    }

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final File dataDir;
    private final NanoHTTPD server;
    /** The route sets, asked in this order. */
    private final List<Routes> routes = new ArrayList<>();
    private final Map<String, Device> devices = new ConcurrentHashMap<>();
    private final Map<String, Device> tickets = new ConcurrentHashMap<>();
    private final Map<String, Device> tokens = new ConcurrentHashMap<>();
    private final AtomicLong ids = new AtomicLong();
    /** Devices activated while this is set get unlimited access: nothing here sets it, only a test's own call may. */
    public volatile boolean paidAccounts;

    private SdkServer(File dataDir, int port) {
        this.dataDir = dataDir;
        this.server = new NanoHTTPD("127.0.0.1", port) {
            @Override
            public Response serve(IHTTPSession session) {
                return handle(session);
            }
        };
        routes.add(new SdkAccountRoutes(this));
        routes.add(new SdkServiceRoutes(this));
        routes.add(new SdkReadingRoutes(this));
        routes.add(new SdkSocialRoutes(this));
        routes.add(new SdkPaymentRoutes(this));
        routes.add(new SdkDeliveryRoutes(this));
        routes.add(new SdkHotspotRoutes(this));
    }

    /** Starts serving {@code dataDir} on loopback; port 0 takes a free port. */
    public static SdkServer start(int port, File dataDir) throws IOException {
        if (!dataDir.isDirectory()) {
            throw new IOException("No data folder: " + dataDir);
        }
        SdkServer sdkServer = new SdkServer(dataDir, port);
        sdkServer.server.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
        return sdkServer;
    }

    public int port() {
        return server.getListeningPort();
    }

    public void stop() {
        server.stop();
    }

    /** Arguments: [port [dataDir]]; defaults {@value #DEFAULT_PORT} and {@value #DEFAULT_DATA_DIR}. Runs until killed. */
    public static void main(String[] args) throws IOException, InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        File dataDir = new File(args.length > 1 ? args[1] : DEFAULT_DATA_DIR);
        SdkServer sdkServer = start(port, dataDir);
        System.out.println("SDK server on http://localhost:" + sdkServer.port() + DQ_PATH + " serving " + dataDir.getAbsolutePath());
        Thread.currentThread().join();
    }

    // ---- what the requests make ----

    /** Activates a device: a new activation number, kept while the server runs. */
    Device activate(String deviceId, String userName) {
        Device device = new Device(UUID.randomUUID().toString(), deviceId, userName);
        device.paid = paidAccounts;
        devices.put(device.activationNumber, device);
        return device;
    }

    /** Ends an activation (unregister): the server no longer answers its requests. */
    void deactivate(String activationNumber) {
        devices.remove(activationNumber);
    }

    /** The route set of this type, for a test's own calls. */
    public <T extends Routes> T routes(Class<T> type) {
        for (Routes set : routes) {
            if (type.isInstance(set)) {
                return type.cast(set);
            }
        }
        return null;
    }

    /** The device with this activation number, or null. */
    public Device device(String activationNumber) {
        return activationNumber == null ? null : devices.get(activationNumber);
    }

    /** A new id for what the requests make (messages). */
    long nextId() {
        return ids.incrementAndGet();
    }

    /** A new ticket (get-auth-ticket) for the device, good for one token. */
    String ticket(Device device) {
        String ticket = UUID.randomUUID().toString();
        tickets.put(ticket, device);
        return ticket;
    }

    /** The token for a ticket this server gave (auth/), or null. */
    String token(String ticket) {
        Device device = ticket == null ? null : tickets.remove(ticket);
        if (device == null) {
            return null;
        }
        String token = UUID.randomUUID().toString();
        tokens.put(token, device);
        return token;
    }

    // ---- data folder ----

    public File dataDir() {
        return dataDir;
    }

    /** The file at {@code path} under the data folder, or null when the path leaves it or names nothing. */
    public File data(String path) throws IOException {
        File base = dataDir.getCanonicalFile();
        File file = new File(base, path).getCanonicalFile();
        return file.toPath().startsWith(base.toPath()) && file.exists() ? file : null;
    }

    /** The JSON file at {@code path} under the data folder, or null. */
    public JsonObject json(String path) throws IOException {
        File file = data(path);
        if (file == null || !file.isFile()) {
            return null;
        }
        try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    /** The object of the JSON file {@code path}'s array {@code array} whose {@code key} is {@code value} (case aside), or null. */
    JsonObject find(String path, String array, String key, String value) throws IOException {
        for (JsonElement item : json(path).getAsJsonArray(array)) {
            if (item.getAsJsonObject().get(key).getAsString().equalsIgnoreCase(value)) {
                return item.getAsJsonObject();
            }
        }
        return null;
    }

    // ---- dispatch ----

    /** Serves one request (NanoHTTPD takes the licence URLs' raw "|", which stricter servers refuse). */
    private NanoHTTPD.Response handle(NanoHTTPD.IHTTPSession session) {
        Reply reply;
        try {
            String origin = "http://" + session.getHeaders().get("host");
            String path = session.getUri();
            String length = session.getHeaders().get("content-length");
            byte[] body = session.getInputStream().readNBytes(length == null ? 0 : Integer.parseInt(length));
            String method = session.getMethod().name();
            if (path.equals(DQ_PATH) && "HEAD".equals(method)) {
                reply = Reply.bytes(new byte[0], "text/xml");
            } else if (path.equals(DQ_PATH)) {
                reply = dq(body, origin);
            } else {
                reply = http(method, path, ContentServer.query(session.getQueryParameterString()), body, origin);
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.status(500, String.valueOf(e));
        }
        int status = reply.status;
        NanoHTTPD.Response.IStatus code = new NanoHTTPD.Response.IStatus() {
            @Override
            public String getDescription() {
                return status + (status == 200 ? " OK" : " Error");
            }

            @Override
            public int getRequestStatus() {
                return status;
            }
        };
        return NanoHTTPD.newFixedLengthResponse(code, reply.contentType, new ByteArrayInputStream(reply.body), reply.body.length);
    }

    private Reply dq(byte[] body, String origin) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        Element nd = factory.newDocumentBuilder().parse(new ByteArrayInputStream(body)).getDocumentElement();
        Element request = (Element) nd.getElementsByTagName("request").item(0);
        if (request == null) {
            return Reply.error(400, "No request");
        }
        Device device = null;
        Node activation = request.getElementsByTagName("activation-number").item(0);
        if (activation != null && !activation.getTextContent().trim().isEmpty()) {
            device = devices.get(activation.getTextContent().trim());
            if (device == null) {
                return Reply.error(204, "The activation is not valid");
            }
        }
        Dq dq = new Dq(request.getAttribute("type"), request, device, origin);
        for (Routes set : routes) {
            Reply reply = set.dq(dq);
            if (reply != null) {
                return reply;
            }
        }
        return Reply.error(404, "Unknown request " + dq.type);
    }

    private Reply http(String method, String path, Map<String, String> query, byte[] body, String origin) throws Exception {
        Device device = null;
        String token = query.get("accessToken");
        if (token != null) {
            device = tokens.get(token);
            if (device == null) {
                return Reply.status(401, "The access token is not valid");
            }
        }
        Http http = new Http(method, path, query, body, device, origin);
        for (Routes set : routes) {
            Reply reply = set.http(http);
            if (reply != null) {
                return reply;
            }
        }
        return Reply.status(404, "No such resource: " + path);
    }

    // ---- helpers ----

    /** {@code <name>text</name>}, the text escaped. */
    public static String tag(String name, Object text) {
        return "<" + name + ">" + escape(String.valueOf(text)) + "</" + name + ">";
    }

    /** An element with attributes (name, value pairs) and no content. */
    public static String empty(String name, Object... attributes) {
        return open(name, attributes).replaceFirst(">$", "/>");
    }

    /** The start tag of an element with attributes (name, value pairs); null values are left out. */
    public static String open(String name, Object... attributes) {
        StringBuilder xml = new StringBuilder("<").append(name);
        for (int i = 0; i + 1 < attributes.length; i += 2) {
            if (attributes[i + 1] != null) {
                xml.append(' ').append(attributes[i]).append("=\"").append(escape(String.valueOf(attributes[i + 1]))).append('"');
            }
        }
        return xml.append('>').toString();
    }

    public static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
