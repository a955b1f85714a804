package com.evtevia.standin;

import static com.evtevia.standin.SdkServer.empty;
import static com.evtevia.standin.SdkServer.tag;

import com.evtevia.standin.SdkServer.Device;
import com.evtevia.standin.SdkServer.Dq;
import com.evtevia.standin.SdkServer.Http;
import com.evtevia.standin.SdkServer.Reply;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.w3c.dom.Element;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The SDK server's payment answers (part of the stand-in {@link SdkServer}; a billing service is not
 * rebuilt: this one answers unpaid, charges nothing and grants nothing). A store purchase sent to
 * {@code process-inapp-purchases} can't be checked with the store here, so it is not processed and
 * the order ends declined ({@code get-latest-order-status}); a subscription change
 * ({@code change-user-subscription}) waits for a card check ({@code pending}, with a challenge page)
 * that the stand-in's bank declines ({@code v1/purchase/pending-order/{id}}). The titles of the
 * account's bundles ({@code get-user-bundles-titles}) are all titles only for an account that a
 * test's own call marked paid ({@link Device#paid}), which holds {@code offers.json}'s bundles
 * ({@code get-active-user-bundles}) until it cancels one ({@code cancel-bundle}); trial eligibility
 * ({@code subscriptions/trial/eligibility}) comes from {@code offers.json} (its trial promo code) for
 * an account that is not paid. A gift campaign ({@code v1/gifts/campaigns/{id}/promoblock}) is given
 * with the reader's claim and the claims left; a claim ({@code gifts/campaigns/{id}/allocategift})
 * takes one, once per reader, while any is left (the gift is the campaign's issue: a claim grants no
 * access). Data: {@code offers.json} (trial promo code, bundles, gift campaigns in their promo
 * block's form).
 */
final class SdkPaymentRoutes implements SdkServer.Routes {
    private static final String CHALLENGE_PATH = "/3ds/";

    private final SdkServer server;
    /** Per activation, the status of its latest order. */
    private final Map<String, String> latestOrders = new ConcurrentHashMap<>();
    /** The orders waiting for a card check, by id. */
    private final Map<String, Device> pending = new ConcurrentHashMap<>();

    SdkPaymentRoutes(SdkServer server) {
        this.server = server;
    }

    @Override
    public Reply dq(Dq request) throws IOException {
        Device device = request.device;
        if (device == null) {
            return null;
        }
        switch (request.type) {
            case "process-inapp-purchases": {
                StringBuilder receipts = new StringBuilder("<receipts>");
                for (Element purchase : request.elements("purchase")) {
                    String product = purchase.getElementsByTagName("product-id").item(0).getTextContent().trim();
                    receipts.append(empty("receipt", "product-id", product, "is-processed", device.paid ? "True" : "False",
                            "is-new-order", device.paid ? 1 : 0));
                }
                latestOrders.put(device.activationNumber, device.paid ? "Completed" : "PaymentDeclined");
                return Reply.dq(receipts.append("</receipts>").toString());
            }
            case "change-user-subscription": {
                String orderId = String.valueOf(server.nextId());
                pending.put(orderId, device);
                latestOrders.put(device.activationNumber, "Pending");
                return Reply.dq(tag("status", "pending") + tag("challengeUrl", request.origin + CHALLENGE_PATH + orderId) + tag("orderId", orderId));
            }
            case "get-latest-order-status":
                return Reply.dq(empty("order", "status", latestOrders.getOrDefault(device.activationNumber, "None")));
            case "get-user-bundles-titles": {
                StringBuilder titles = new StringBuilder("<titles>");
                if (device.paid) {
                    for (JsonElement title : server.json("titles.json").getAsJsonArray("titles")) {
                        titles.append(tag("cid", title.getAsJsonObject().get("cid").getAsString()));
                    }
                }
                return Reply.dq(titles.append("</titles>").toString());
            }
            case "get-active-user-bundles":
            case "cancel-bundle":
                return bundles(request);
            default:
                return null;
        }
    }

    // ---- bundles (BundleService): a paid account holds each bundle of offers.json that it has not cancelled ----

    /** Per activation, the bundles it cancelled (product ids). */
    private final Map<String, Set<String>> cancelled = new ConcurrentHashMap<>();

    private Reply bundles(Dq request) throws IOException {
        Set<String> cancels = cancelled.computeIfAbsent(request.device.activationNumber, key -> ConcurrentHashMap.newKeySet());
        if ("cancel-bundle".equals(request.type)) {
            return request.device.paid && cancels.add(request.text("user-product-id")) ? Reply.dq("") : Reply.error(404, "No such bundle");
        }
        StringBuilder held = new StringBuilder("<user-bundles>");
        for (JsonElement element : server.json("offers.json").getAsJsonArray("bundles")) {
            JsonObject bundle = element.getAsJsonObject();
            String id = bundle.get("product-id").getAsString();
            if (request.device.paid && !cancels.contains(id)) {
                held.append(empty("user-bundle", "user-product-id", id, "product-id", id, "product-name", bundle.get("product-name").getAsString(),
                        "is-subscription", bundle.get("is-subscription").getAsInt(), "is-auto-renewable", bundle.get("is-auto-renewable").getAsInt(),
                        "formatted-bundle-price", bundle.get("price").getAsString(), "issue-date-to", bundle.get("issue-date-to").getAsInt(),
                        "issue-date-to-type", bundle.get("issue-date-to-type").getAsString(), "status-name", "Active"));
            }
        }
        return Reply.dq(held.append("</user-bundles>").toString());
    }

    @Override
    public Reply http(Http request) throws IOException {
        if (request.path.startsWith(CHALLENGE_PATH)) {
            String page = "<html><body><p>The card can't be checked here: the payment is declined.</p></body></html>";
            return Reply.bytes(page.getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
        }
        String method = request.online();
        if (method == null || request.device == null) {
            return null;
        }
        if ("subscriptions/trial/eligibility".equals(method)) {
            JsonObject offers = server.json("offers.json");
            boolean eligible = offers.has("trial-promo-code") && !request.device.paid;
            JsonObject answer = new JsonObject();
            answer.addProperty("eligible", eligible);
            answer.addProperty("promoCode", eligible ? offers.get("trial-promo-code").getAsString() : null);
            return Reply.json(answer);
        }
        if (method.startsWith("v1/purchase/pending-order/")) {
            Device device = pending.remove(method.substring("v1/purchase/pending-order/".length()));
            if (device == null) {
                return Reply.status(404, "No such order");
            }
            latestOrders.put(device.activationNumber, "PaymentDeclined");
            JsonObject answer = new JsonObject();
            answer.addProperty("status", "declined");
            return Reply.json(answer);
        }
        if (method.startsWith("v1/gifts/campaigns/") && method.endsWith("/promoblock")) {
            return campaign(request.device, method.split("/")[3], false);
        }
        if (method.startsWith("gifts/campaigns/") && method.endsWith("/allocategift")) {
            return campaign(request.device, method.split("/")[2], true);
        }
        return null;
    }

    // ---- gift campaigns (GiftService): each campaign of offers.json gifts its issue to as many readers as it has claims ----

    /** Per campaign id, the user names that claimed its gift. */
    private final Map<String, Set<String>> claims = new ConcurrentHashMap<>();

    /** The campaign's promo block with the reader's claim and the claims left, or its gift allocated to the reader. */
    private synchronized Reply campaign(Device device, String id, boolean allocate) throws IOException {
        JsonObject campaign = server.find("offers.json", "campaigns", "campaignId", id);
        if (campaign == null) {
            return Reply.status(404, "No such campaign");
        }
        Set<String> claimed = claims.computeIfAbsent(id, key -> ConcurrentHashMap.newKeySet());
        int remaining = campaign.getAsJsonObject("claims").get("remaining").getAsInt() - claimed.size();
        if (allocate) {
            return remaining > 0 && claimed.add(device.userName) ? Reply.json(new JsonObject()) : Reply.status(409, "The gift is claimed already or none is left");
        }
        campaign.getAsJsonObject("claims").addProperty("remaining", remaining);
        JsonObject user = new JsonObject();
        user.addProperty("claimed", claimed.contains(device.userName));
        campaign.add("user", user);
        return Reply.json(campaign);
    }
}
