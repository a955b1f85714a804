/*
 * Keeps every account in a map keyed by lower-cased user name, filled once from accounts.json when
 * constructed and then changed only in memory: registration, profile and password updates, avatar
 * uploads and deletion never write back to that file, so they last only while the server runs. A
 * sign-in first checks the user name and password, then the device limit, then asks the server to
 * activate the device and records the activation on the account. Unregistering or deleting the
 * account removes activations and asks the server to deactivate them.
 */
package com.evtevia.standin;

import static com.evtevia.standin.SdkServer.empty;
import static com.evtevia.standin.SdkServer.open;
import static com.evtevia.standin.SdkServer.tag;

import com.evtevia.standin.SdkServer.Device;
import com.evtevia.standin.SdkServer.Dq;
import com.evtevia.standin.SdkServer.Http;
import com.evtevia.standin.SdkServer.Reply;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The SDK server's accounts (part of the stand-in {@link SdkServer}; a sign-in service is not
 * rebuilt, this lets the SDK's code run): sign-in ({@code universal-register}, checked against the
 * accounts of {@code accounts.json} and those registered while it runs; a wrong user name or
 * password gets error 200, an account at its device limit error 201 with its activations),
 * registration ({@code register-account}), the profile ({@code get-user-profile},
 * {@code update-account}, the billing details ({@code update-credit-card}), {@code social/profiles/current},
 * {@code v1/accounts/current/*}, the avatar {@code social/UploadPhoto}), password recovery
 * ({@code auth/RecoverPassword}) and the account's devices ({@code get-activations},
 * {@code unregister}). Data: {@code accounts.json} (user name, password, first and last name,
 * nickname, account number, country and device limit of each).
 * Nothing here makes an account paid.
 */
final class SdkAccountRoutes implements SdkServer.Routes {
    private static final String PHOTO_PATH = "/photos/";

    /** An account, with the activations signed in to it. */
    static final class Account {
        final String userName;
        volatile String password;
        volatile String firstName;
        volatile String lastName;
        volatile String nickname;
        final long accountNumber;
        final String country;
        final int deviceLimit;
        volatile boolean enablePromotional;
        volatile boolean enableNewsDigest;
        volatile byte[] photo;
        final List<Activation> activations = new CopyOnWriteArrayList<>();

        Account(String userName, String password, String firstName, String lastName, String nickname, long accountNumber, String country, int deviceLimit) {
            this.userName = userName;
            this.password = password;
            this.firstName = firstName;
            this.lastName = lastName;
            this.nickname = nickname;
            this.accountNumber = accountNumber;
            this.country = country;
            this.deviceLimit = deviceLimit;
        }
    }

    /** A device signed in to an account. */
    static final class Activation {
        final Device device;
        final String clientNumber;
        final String clientName;
        final long createdAt = System.currentTimeMillis() / 1000;

        Activation(Device device, String clientNumber, String clientName) {
            this.device = device;
            this.clientNumber = clientNumber;
            this.clientName = clientName;
        }
    }

    private final SdkServer server;
    /** The accounts by lower-case user name: the data's, then those registered. */
    private final Map<String, Account> accounts = new ConcurrentHashMap<>();

    SdkAccountRoutes(SdkServer server) {
        this.server = server;
        try {
            for (JsonElement element : server.json("accounts.json").getAsJsonArray("accounts")) {
                JsonObject a = element.getAsJsonObject();
                add(new Account(a.get("user-name").getAsString(), a.get("password").getAsString(), a.get("first-name").getAsString(),
                        a.get("last-name").getAsString(), a.get("nickname").getAsString(), a.get("account-number").getAsLong(),
                        a.get("country").getAsString(), a.get("device-limit").getAsInt()));
            }
        } catch (IOException e) {
            throw new IllegalStateException("accounts.json", e);
        }
    }

    private void add(Account account) {
        accounts.put(account.userName.toLowerCase(Locale.ROOT), account);
    }

    /** The account the device is signed in to, or null for a device account. */
    Account account(Device device) {
        return device == null || device.userName == null ? null : accounts.get(device.userName.toLowerCase(Locale.ROOT));
    }

    /** The account whose number is {@code profileId} (a reader's social profile), or null. */
    Account profile(String profileId) {
        return accounts.values().stream().filter(a -> String.valueOf(a.accountNumber).equals(profileId)).findFirst().orElse(null);
    }

    // ---- DQ ----

    @Override
    public Reply dq(Dq request) throws IOException {
        switch (request.type) {
            case "universal-register":
                return signIn(request);
            case "register-account":
                return register(request);
            case "get-user-profile":
                return request.device == null ? null : profile(request.device, request.origin);
            case "update-account":
                return update(request);
            case "update-credit-card": {
                // A billing stand-in: it takes a known device's card number and charges and grants nothing.
                String cardNumber = request.text("card-number");
                return Reply.dq(tag("status", request.device == null || cardNumber == null || cardNumber.isEmpty() ? "A card number is required" : "OK"));
            }
            case "get-activations": {
                Account account = account(request.device);
                StringBuilder xml = new StringBuilder();
                for (Activation activation : account == null ? List.<Activation>of() : account.activations) {
                    xml.append(activation(activation));
                }
                return Reply.dq(xml.toString());
            }
            case "unregister":
                return unregister(request);
            default:
                return null;
        }
    }

    private static String activation(Activation activation) {
        return empty("activation", "activation-number", activation.device.activationNumber, "client-number", activation.clientNumber,
                "client-name", activation.clientName, "last-active-at", activation.createdAt, "created-at", activation.createdAt);
    }

    /** Without a service name, the services the account may sign in to; with one, a sign-in to it. */
    private Reply signIn(Dq request) throws IOException {
        String userName = request.text("user-name");
        Account account = userName == null ? null : accounts.get(userName.trim().toLowerCase(Locale.ROOT));
        if (account == null || !account.password.equals(request.text("user-password"))) {
            return Reply.error(200, "The user name or the password is not valid");
        }
        JsonObject service = server.json("service.json");
        String serviceName = service.get("service-name").getAsString();
        String displayName = service.get("display-service-name").getAsString();
        String asked = request.text("service-name");
        if (asked == null) {
            return Reply.dq(open("service-name", "display-service-name", displayName) + SdkServer.escape(serviceName) + "</service-name>");
        }
        if (!serviceName.equals(asked)) {
            return Reply.error(203, "No such service: " + asked);
        }
        if (account.activations.size() >= account.deviceLimit) {
            StringBuilder activations = new StringBuilder("<user-activations>");
            account.activations.forEach(activation -> activations.append(activation(activation)));
            return Reply.dq(tag("error-code", 201) + tag("error-message", "The account is in use on " + account.deviceLimit + " devices")
                    + activations.append("</user-activations>"));
        }
        Device device = server.activate(request.text("device-username"), account.userName);
        account.activations.add(new Activation(device, request.text("client-number"), request.text("client-name")));
        return Reply.dq(tag("activation-number", device.activationNumber)
                + tag("activation-id", device.activationNumber)
                + tag("service-url", request.origin + SdkServer.DQ_PATH)
                + tag("service-name", serviceName)
                + tag("display-service-name", displayName)
                + tag("user-name", account.userName)
                + "<user-profile>" + tag("first-name", account.firstName) + tag("last-name", account.lastName)
                + tag("user-name", account.userName) + tag("logon-name", account.userName)
                + tag("account-number", account.accountNumber) + "</user-profile>");
    }

    /** A new account from the registration form's fields; the user name must be free. */
    private Reply register(Dq request) {
        String userName = request.text("user-name");
        String password = request.text("password");
        if (userName == null || userName.isEmpty() || password == null || password.isEmpty()) {
            return Reply.dq(tag("status", "The user name and the password are required"));
        }
        if (accounts.containsKey(userName.toLowerCase(Locale.ROOT))) {
            return Reply.dq(tag("status", "An account with this user name exists"));
        }
        Account account = new Account(userName, password, valueOr(request.text("first-name"), ""), valueOr(request.text("last-name"), ""),
                "", 5000 + server.nextId() + accounts.size() * 1000L, valueOr(request.text("country"), ""), 3);
        account.enablePromotional = "1".equals(request.text("email-promo"));
        account.enableNewsDigest = "1".equals(request.text("email-newsdigest"));
        add(account);
        return Reply.dq(tag("status", "OK"));
    }

    private Reply profile(Device device, String origin) {
        Account account = account(device);
        if (account == null) {
            return Reply.dq(empty("account-status", "user-name", device.userName) + tag("account-number", 0));
        }
        return Reply.dq(empty("account-status", "first-name", account.firstName, "last-name", account.lastName, "user-name", account.userName,
                "logon-name", account.userName, "user-registered-country", account.country,
                "profile-photo-url", account.photo == null ? null : origin + PHOTO_PATH + account.accountNumber)
                + tag("account-number", account.accountNumber) + tag("personal-country-code", account.country));
    }

    /** The form's changed fields (names, user name, password) of the signed-in account. */
    private Reply update(Dq request) {
        Account account = account(request.device);
        if (account == null) {
            return Reply.error(200, "No account is signed in");
        }
        Element authentication = request.elements("authentication").get(0);
        for (Node node = authentication.getFirstChild(); node != null; node = node.getNextSibling()) {
            String value = node.getTextContent().trim();
            switch (node.getNodeName()) {
                case "first-name":
                    account.firstName = value;
                    break;
                case "last-name":
                    account.lastName = value;
                    break;
                case "password":
                    account.password = value;
                    break;
                default:
                    break;
            }
        }
        return Reply.dq(tag("status", "OK"));
    }

    /** Ends the named activation of the account: its own (signing out) or another of its devices. */
    private Reply unregister(Dq request) {
        Device device = request.device;
        if (device == null) {
            return Reply.error(204, "The activation is not valid");
        }
        Account account = account(device);
        if (account != null) {
            account.activations.removeIf(activation -> activation.device == device);
        }
        server.deactivate(device.activationNumber);
        return Reply.dq(tag("status", "OK"));
    }

    private static String valueOr(String value, String fallback) {
        return value == null ? fallback : value;
    }

    // ---- JSON ----

    @Override
    public Reply http(Http request) {
        if (request.path.startsWith(PHOTO_PATH)) {
            for (Account account : accounts.values()) {
                if (request.path.equals(PHOTO_PATH + account.accountNumber) && account.photo != null) {
                    return Reply.bytes(account.photo, "image/jpeg");
                }
            }
            return null;
        }
        String method = request.online();
        if ("auth/RecoverPassword".equals(method)) {
            JsonElement body = request.json();
            String logonName = body == null ? null : body.getAsJsonObject().get("logonName").getAsString();
            if (logonName == null || !accounts.containsKey(logonName.trim().toLowerCase(Locale.ROOT))) {
                return Reply.status(404, "No account has this user name");
            }
            return Reply.json(new JsonObject());
        }
        Account account = account(request.device);
        if (method == null || account == null) {
            return null;
        }
        switch (request.method + " " + method) {
            case "GET social/profiles/current":
                JsonObject current = new JsonObject();
                current.addProperty("ProfileId", String.valueOf(account.accountNumber));
                current.addProperty("EnAccountNumber", String.valueOf(account.accountNumber));
                current.addProperty("Nickname", account.nickname);
                current.addProperty("UserName", account.userName);
                return Reply.json(current);
            case "GET v1/accounts/current/profile":
                JsonObject profile = new JsonObject();
                profile.addProperty("email", account.userName);
                profile.addProperty("firstName", account.firstName);
                profile.addProperty("lastName", account.lastName);
                profile.addProperty("nickname", account.nickname);
                return Reply.json(profile);
            case "PUT v1/accounts/current/profile": {
                JsonObject body = request.json().getAsJsonObject();
                account.firstName = body.get("firstName").getAsString();
                account.lastName = body.get("lastName").getAsString();
                account.nickname = body.get("nickname").getAsString();
                return Reply.json(new JsonObject());
            }
            case "GET v1/accounts/current/notificationsettings":
                JsonObject settings = new JsonObject();
                settings.addProperty("enablePromotional", account.enablePromotional);
                settings.addProperty("enableNewsDigest", account.enableNewsDigest);
                return Reply.json(settings);
            case "PUT v1/accounts/current/notificationsettings": {
                JsonObject body = request.json().getAsJsonObject();
                account.enablePromotional = body.get("enablePromotional").getAsBoolean();
                account.enableNewsDigest = body.get("enableNewsDigest").getAsBoolean();
                return Reply.json(new JsonObject());
            }
            case "PUT v1/accounts/current/email":
                return Reply.status(400, "The user name of an account can't change here");
            case "PUT v1/accounts/current/password": {
                JsonObject body = request.json().getAsJsonObject();
                if (!body.has("currentPassword") || !account.password.equals(body.get("currentPassword").getAsString())) {
                    return Reply.status(400, "The current password is not valid");
                }
                if (!body.has("newPassword")) {
                    return Reply.status(400, "The new password is required");
                }
                account.password = body.get("newPassword").getAsString();
                return Reply.json(new JsonObject());
            }
            case "DELETE v1/accounts/current":
                accounts.remove(account.userName.toLowerCase(Locale.ROOT));
                account.activations.forEach(activation -> server.deactivate(activation.device.activationNumber));
                return Reply.json(new JsonObject());
            case "POST social/UploadPhoto":
                account.photo = filePart(request.body);
                return Reply.json(new JsonObject());
            default:
                return null;
        }
    }

    /** The content of a multipart body's one file part: after its headers, up to the closing boundary. */
    private static byte[] filePart(byte[] body) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int start = text.indexOf("\r\n\r\n") + 4;
        int end = text.lastIndexOf("\r\n--");
        return start < 4 || end < start ? body : Arrays.copyOfRange(body, start, end);
    }
}
