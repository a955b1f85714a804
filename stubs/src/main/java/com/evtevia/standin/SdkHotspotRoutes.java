package com.evtevia.standin;

import static com.evtevia.standin.SdkServer.empty;
import static com.evtevia.standin.SdkServer.tag;

import com.evtevia.standin.SdkServer.Device;
import com.evtevia.standin.SdkServer.Dq;
import com.evtevia.standin.SdkServer.Reply;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The SDK server's hotspots (part of the stand-in {@link SdkServer}): the sponsored access a hotspot
 * gives a device ({@code get-hotspot-status}, {@code get-hotzone-info}), the reader's switch for it
 * ({@code set-hotspot-status}) and the access token that opens it ({@code manage-gifted-access}, the
 * {@code token} / {@code jwt} command). No token opens anything unless a test's own call
 * ({@link #sponsor}) gave it to a hotspot: this grants nothing by itself. Data: {@code hotspots.json}
 * (each hotspot's id, name, category, country, hours of access and messages).
 */
public final class SdkHotspotRoutes implements SdkServer.Routes {
    private static final int CALL_INTERVAL_SECONDS = 300;

    /** A hotspot's access given to a device, until {@code expiresAt} (epoch seconds). */
    private static final class Access {
        final JsonObject hotspot;
        final long expiresAt;

        Access(JsonObject hotspot, long expiresAt) {
            this.hotspot = hotspot;
            this.expiresAt = expiresAt;
        }
    }

    private final SdkServer server;
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final Map<String, Access> access = new ConcurrentHashMap<>();
    /** The activations whose reader turned the hotspot access off. */
    private final Map<String, Boolean> switchedOff = new ConcurrentHashMap<>();

    SdkHotspotRoutes(SdkServer server) {
        this.server = server;
    }

    /** For a test's own call: the hotspot (its id in the data) that this access token opens. */
    public void sponsor(String token, String hotspotId) {
        tokens.put(token, hotspotId);
    }

    @Override
    public Reply dq(Dq request) throws IOException {
        Device device = request.device;
        if (device == null) {
            return null;
        }
        switch (request.type) {
            case "manage-gifted-access": {
                String token = request.text("jwt");
                JsonObject hotspot = token == null ? null : server.find("hotspots.json", "hotspots", "id", tokens.get(token));
                if (hotspot == null) {
                    return Reply.dq(tag("error", "InvalidToken"));
                }
                long expiresAt = System.currentTimeMillis() / 1000 + hotspot.get("hours").getAsLong() * 3600;
                access.put(device.activationNumber, new Access(hotspot, expiresAt));
                switchedOff.remove(device.activationNumber);
                return Reply.dq(tag("status", "OK"));
            }
            case "get-hotspot-status": {
                Access granted = current(device);
                boolean on = granted != null && !switchedOff.containsKey(device.activationNumber);
                String status = granted == null ? empty("account-status", "status", 0, "hotzone-enabled", 0)
                        : empty("account-status", "status", 1, "hotzone-enabled", on ? 1 : 0,
                        "hotspot-id", granted.hotspot.get("id").getAsString(), "hotspot-name", granted.hotspot.get("name").getAsString(),
                        "hotspot-category", granted.hotspot.get("category").getAsString(),
                        "welcome-message", granted.hotspot.get("welcome-message").getAsString(), "notification-enabled", 1,
                        "current-country", granted.hotspot.get("country").getAsString(), "radiant-expiration", granted.expiresAt);
                return Reply.dq(status + tag("call-interval", CALL_INTERVAL_SECONDS));
            }
            case "get-hotzone-info": {
                Access granted = current(device);
                if (granted == null) {
                    return Reply.dq("");
                }
                return Reply.dq(tag("brought-to-you-message", granted.hotspot.get("brought-to-you-message").getAsString())
                        + tag("sponsored-by-message", granted.hotspot.get("sponsored-by-message").getAsString())
                        + tag("hotzone-name", granted.hotspot.get("name").getAsString()));
            }
            case "set-hotspot-status":
                if ("1".equals(request.text("hotzone-enabled"))) {
                    switchedOff.remove(device.activationNumber);
                } else {
                    switchedOff.put(device.activationNumber, true);
                }
                return Reply.dq(tag("status", "OK"));
            default:
                return null;
        }
    }

    /** The device's hotspot access, unless it expired. */
    private Access current(Device device) {
        Access granted = access.get(device.activationNumber);
        return granted != null && granted.expiresAt > System.currentTimeMillis() / 1000 ? granted : null;
    }
}
