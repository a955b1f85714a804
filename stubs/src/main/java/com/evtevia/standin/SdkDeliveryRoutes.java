package com.evtevia.standin;

import static com.evtevia.standin.SdkServer.empty;
import static com.evtevia.standin.SdkServer.tag;

import com.evtevia.standin.SdkServer.Device;
import com.evtevia.standin.SdkServer.Dq;
import com.evtevia.standin.SdkServer.Reply;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The SDK server's auto-delivery (part of the stand-in {@link SdkServer}): a reader's subscriptions
 * to titles ({@code get-subscriptions}, {@code create-order2}, {@code delete-order}), kept per
 * account while it runs. Subscribing to a title delivers its latest issue to the library (an order,
 * listed by {@code get-messages}) when the reader may read it: a free title's, or any for an account
 * that a test's own call marked paid. Data: {@code titles.json} and the issues of {@code issues/}.
 */
final class SdkDeliveryRoutes implements SdkServer.Routes {

    /** A title the reader subscribed to. */
    private static final class Subscription {
        final long itemId;
        final JsonObject title;

        Subscription(long itemId, JsonObject title) {
            this.itemId = itemId;
            this.title = title;
        }
    }

    private final SdkServer server;
    /** Per account (the device's user name), its subscriptions. */
    private final Map<String, List<Subscription>> subscriptions = new ConcurrentHashMap<>();

    SdkDeliveryRoutes(SdkServer server) {
        this.server = server;
    }

    private List<Subscription> of(Device device) {
        return subscriptions.computeIfAbsent(String.valueOf(device.userName), name -> new CopyOnWriteArrayList<>());
    }

    @Override
    public Reply dq(Dq request) throws IOException {
        Device device = request.device;
        if (device == null) {
            return null;
        }
        switch (request.type) {
            case "get-subscriptions": {
                StringBuilder xml = new StringBuilder();
                for (Subscription subscription : of(device)) {
                    JsonObject title = subscription.title;
                    xml.append(empty("subscription", "item-id", subscription.itemId, "cid", title.get("cid").getAsString(),
                            "title", title.get("title").getAsString(), "country", title.getAsJsonObject("country").get("iso").getAsString(),
                            "language", title.get("language-iso").getAsString()));
                }
                return Reply.dq(xml.toString());
            }
            case "create-order2": {
                JsonObject title = server.find("titles.json", "titles", "cid", request.text("CID"));
                if (title == null) {
                    return Reply.dq(tag("status", "No such title"));
                }
                if (of(device).stream().noneMatch(s -> s.title.get("cid").getAsString().equals(title.get("cid").getAsString()))) {
                    of(device).add(new Subscription(server.nextId(), title));
                }
                deliverLatest(device, title);
                return Reply.dq(tag("status", "AddOrder OK"));
            }
            case "delete-order": {
                String itemId = request.text("item-id");
                of(device).removeIf(s -> String.valueOf(s.itemId).equals(itemId));
                return Reply.dq(tag("status", "OK"));
            }
            default:
                return null;
        }
    }

    /** Orders the title's latest issue into the library, when the reader may read it. */
    private void deliverLatest(Device device, JsonObject title) throws IOException {
        String cid = title.get("cid").getAsString();
        File folder = server.data("issues/" + cid);
        String[] dates = folder == null ? null : folder.list();
        if (dates == null || dates.length == 0) {
            return;
        }
        Arrays.sort(dates);
        String date = dates[dates.length - 1];
        JsonObject issue = server.json("issues/" + cid + "/" + date + "/issue.json");
        boolean free = SdkReadingRoutes.free(title, issue);
        if (!free && !device.paid) {
            return;
        }
        String issueId = cid + date.replace("-", "") + "000000" + String.format(Locale.US, "%02d", issue.get("layout-version").getAsInt());
        if (!device.orders.contains(issueId)) {
            device.orders.add(issueId);
            device.messages.put(server.nextId(), issueId);
        }
    }
}
