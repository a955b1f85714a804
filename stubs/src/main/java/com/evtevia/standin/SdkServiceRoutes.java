package com.evtevia.standin;

import static com.evtevia.standin.SdkServer.open;
import static com.evtevia.standin.SdkServer.tag;

import com.evtevia.standin.SdkServer.Dq;
import com.evtevia.standin.SdkServer.Http;
import com.evtevia.standin.SdkServer.Reply;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The SDK server's service answers (part of the stand-in {@link SdkServer}): activation
 * ({@code register-device}), the base URLs, the ticket and token chain, the service's configuration
 * and the text view's page bundle; the subscription status names the store's premium product
 * ({@code premium-product-id} of {@code offers.json}). Data: {@code service.json} (the service's name, display name,
 * {@code config} strings, {@code client-config} JSON, and the {@code online-view-files} bundle's
 * version and folder, relative to the data folder).
 */
final class SdkServiceRoutes implements SdkServer.Routes {
    private static final long TICKET_SECONDS = 3600;
    private static final String BUNDLE_PATH = "/files/online-view-files.zip";

    private final SdkServer server;

    SdkServiceRoutes(SdkServer server) {
        this.server = server;
    }

    @Override
    public Reply dq(Dq request) throws IOException {
        JsonObject service = server.json("service.json");
        switch (request.type) {
            case "register-device":
                return registerDevice(request, service);
            case "get-base-urls":
                return Reply.dq(service("online-view", request.origin + SdkServer.ONLINE_PATH, null)
                        + service("online-view-files", request.origin + BUNDLE_PATH,
                        service.getAsJsonObject("online-view-files").get("version").getAsString()));
            case "get-auth-ticket":
                if (request.device == null) {
                    return Reply.error(203, "No activation");
                }
                SimpleDateFormat gmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                gmt.setTimeZone(TimeZone.getTimeZone("GMT"));
                return Reply.dq(tag("auth-ticket", server.ticket(request.device))
                        + tag("expiration-date", gmt.format(new Date(System.currentTimeMillis() + TICKET_SECONDS * 1000))));
            case "get-subscription-status":
                if (request.device == null) {
                    return null;
                }
                return Reply.dq(SdkServer.empty("account-status", "subscription-status", request.device.paid ? 1 : 0,
                        "is-unlimited-account", request.device.paid ? 1 : 0, "remaining-free-credits", 0, "is-free", 0,
                        "premium-product-id", server.json("offers.json").get("premium-product-id").getAsString()));
            case "get-config":
                StringBuilder strings = new StringBuilder();
                for (Map.Entry<String, JsonElement> entry : service.getAsJsonObject("config").entrySet()) {
                    strings.append(open("string", "name", entry.getKey())).append(SdkServer.escape(entry.getValue().getAsString())).append("</string>");
                }
                return Reply.dq(strings.toString());
            default:
                return null;
        }
    }

    /** A device account for a known service: a new activation number and the service's own URL. */
    private Reply registerDevice(Dq request, JsonObject service) {
        String serviceName = service.get("service-name").getAsString();
        if (!serviceName.equals(request.text("service-name"))) {
            return Reply.error(203, "No such service: " + request.text("service-name"));
        }
        String deviceId = request.text("device-id");
        if (deviceId == null || deviceId.isEmpty()) {
            return Reply.error(206, "The device id is not valid");
        }
        SdkServer.Device device = server.activate(deviceId, request.text("user-name"));
        return Reply.dq(tag("activation-number", device.activationNumber)
                + tag("activation-id", device.activationNumber)
                + tag("service-url", request.origin + SdkServer.DQ_PATH)
                + tag("service-name", serviceName)
                + tag("display-service-name", service.get("display-service-name").getAsString())
                + tag("user-name", device.userName));
    }

    private static String service(String name, String url, String version) {
        return open("service", "name", name, "version", version) + tag("url", url) + "</service>";
    }

    @Override
    public Reply http(Http request) throws IOException {
        if (request.path.equals(BUNDLE_PATH)) {
            JsonObject bundle = server.json("service.json").getAsJsonObject("online-view-files");
            return Reply.bytes(zip(new File(server.dataDir(), bundle.get("folder").getAsString())), "application/zip");
        }
        String method = request.online();
        if ("auth".equals(method)) {
            String token = server.token(request.query.get("ticket"));
            if (token == null) {
                return Reply.status(401, "The ticket is not valid");
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("Token", token);
            answer.addProperty("ExpiresIn", TICKET_SECONDS);
            return Reply.json(answer);
        }
        if ("social/profiles/current".equals(method) && request.device != null) {
            JsonObject profile = new JsonObject();
            profile.addProperty("ProfileId", request.device.activationNumber);
            profile.addProperty("UserName", request.device.userName);
            return Reply.json(profile);
        }
        if ("v1/clientconfig".equals(method) && request.device != null) {
            return Reply.json(server.json("service.json").get("client-config"));
        }
        return null;
    }

    /** The folder's files as a zip, names relative to it. */
    private static byte[] zip(File folder) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes); Stream<Path> walk = Files.walk(folder.toPath())) {
            List<Path> files = walk.filter(Files::isRegularFile).sorted().collect(Collectors.toList());
            for (Path file : files) {
                zip.putNextEntry(new ZipEntry(folder.toPath().relativize(file).toString().replace(File.separatorChar, '/')));
                zip.write(Files.readAllBytes(file));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }
}
