/*
 * Wraps account operations against two kinds of backend: JSON endpoints reached through
 * JsonRequestHelper, and XML commands sent through HttpRequestHelper. The JSON calls return RxJava
 * Single or Completable. The XML replies are read by android.sax listeners that are registered
 * before the request is sent. Loading a profile builds a UserInfo from the fetched JSON, stores it
 * through ServiceDbAdapter, attaches it to the Service and posts a change event. Saving sends only
 * the PUTs for the parts that changed, one after another. Registration and account updates send
 * device fields wrapped in an authentication element, and updateAccount may call updateCreditCard
 * first and use its outcome to filter later server errors.
 */
package com.evsanor.pressreader.android.core.net;

import android.os.Bundle;
import android.sax.EndTextElementListener;
import android.text.TextUtils;
import android.util.Pair;
import android.util.SparseArray;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.evsanor.pressreader.android.core.NDWrapper;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.configuration.GeneralInfo;
import com.evsanor.pressreader.android.core.events.ServiceUserInfoChangedEvent;
import com.evsanor.pressreader.android.core.trx.ServiceDbAdapter;
import com.evsanor.pressreader.android.di.ServiceLocator;
import com.evsanor.pressreader.android.registration.AccountUpdateData;
import com.evsanor.pressreader.android.registration.RegistrationFieldData;
import com.evsanor.pressreader.android.rx.RxBus;
import com.evsanor.pressreader.android.utils.misc.Extensions;
import com.evsanor.pressreader.android.view.model.UserInfo;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;

public class AccountManagmentService {


    /**
     * For a device account only the current user is fetched, and the UserInfo gets null profile
     * and notification parts. Otherwise three GETs are combined with Single.zip, which fails as a
     * whole if any one fails, so nothing is stored or posted on a partial failure.
     */
    public static Single<UserInfo> getCurrentProfile(Service service) {
        if (service.isDeviceAccount()) {
            return UserService.getCurrentProfile().map(profile -> {
                UserInfo currentProfile = new UserInfo(null, null, profile.getAsJsonObject());
                // The profile is persisted first, then set on the in-memory Service, then the
                // event is posted, so listeners that read the Service see the new profile.
                ServiceDbAdapter.updateUserProfile(service.getId(), currentProfile.toJson());
                service.setUserInfo(currentProfile);
                RxBus.getDefault().postEvent(new ServiceUserInfoChangedEvent(service));
                return currentProfile;
            });
        }

        // Zip passes the results to the lambda in the order the sources are listed: profile,
        // notification settings, current user.
        return Single.zip(
                getUserProfile(service),
                getUserNotificationSettings(service),
                UserService.getCurrentProfile(),
                (profile, notificationSettings, currentUser) -> {
                    UserInfo currentProfile = new UserInfo(
                            profile.getAsJsonObject(),
                            notificationSettings.getAsJsonObject(),
                            currentUser.getAsJsonObject());

                    ServiceDbAdapter.updateUserProfile(service.getId(), currentProfile.toJson());
                    service.setUserInfo(currentProfile);
                    RxBus.getDefault().postEvent(new ServiceUserInfoChangedEvent(service));
                    return currentProfile;
                });
    }

    /**
     * Each flag compares newProfile with previousProfile. Completable.concat runs the actions in
     * the order profile, email, notifications, and a failure stops the ones after it.
     */
    public static Completable saveCurrentProfile(Service service, UserInfo previousProfile, UserInfo newProfile) {
        boolean emailChanged = newProfile.isEmailChanged(previousProfile);
        boolean userInfoChanged = newProfile.isInfoChanged(previousProfile);
        boolean userNotificationChanged = newProfile.isUserNotificationChanged(previousProfile);
        if (!emailChanged && !userInfoChanged && !userNotificationChanged) {
            return Completable.complete();   // if there no changes it is safe to skip save sequence
        }

        List<Completable> saveActions = new ArrayList<>();
        if (userInfoChanged) {
            saveActions.add(saveUserInfo(service, newProfile));
        }
        if (emailChanged) {
            saveActions.add(saveUserEmail(service, newProfile));
        }
        if (userNotificationChanged) {
            saveActions.add(saveUserNotifications(service, newProfile));
        }
        return Completable.concat(saveActions);
    }

    private static Completable saveUserEmail(Service service, UserInfo profile) {
        JsonRequestHelper requestHelper = new JsonRequestHelper(service, "v1/accounts/current/email");
        requestHelper.setRequestBody(profile.getEmailJson());
        return requestHelper.put().toCompletable();
    }

    /**
     * Issues a DELETE on the current account and keeps only success or error.
     */
    public static Completable deleteAccount(Service service) {
        return new JsonRequestHelper(service,"v1/accounts/current").delete().toCompletable();
    }

    private static Completable saveUserInfo(Service service, UserInfo profile) {
        JsonRequestHelper requestHelper = new JsonRequestHelper(service, "v1/accounts/current/profile");
        requestHelper.setRequestBody(profile.getUserInfoJson());
        return requestHelper.put().toCompletable();
    }

    /**
     * Builds a throwaway UserInfo with empty strings for the other fields, only to produce the
     * notification JSON from the two flags. Unlike the private overload, it needs no existing
     * profile.
     */
    public static Completable saveUserNotifications(Service service, Boolean userNotification, Boolean isSubscribe) {
        JsonRequestHelper requestHelper = new JsonRequestHelper(service, "v1/accounts/current/notificationsettings");
        UserInfo user = new UserInfo("", "", "", "", userNotification, isSubscribe);
        requestHelper.setRequestBody(user.getUserNotificationJson());
        return requestHelper.put().toCompletable();
    }

    private static Completable saveUserNotifications(Service service, UserInfo profile) {
        JsonRequestHelper requestHelper = new JsonRequestHelper(service, "v1/accounts/current/notificationsettings");
        requestHelper.setRequestBody(profile.getUserNotificationJson());
        return requestHelper.put().toCompletable();
    }

    private static Single<JsonElement> getUserProfile(Service service) {
        JsonRequestHelper requestHelper = new JsonRequestHelper(service, "v1/accounts/current/profile");
        return requestHelper.get();
    }

    private static Single<JsonElement> getUserNotificationSettings(Service service) {
        JsonRequestHelper requestHelper = new JsonRequestHelper(service, "v1/accounts/current/notificationsettings");
        return requestHelper.get();
    }

    /**
     * A null oldPassword leaves currentPassword out, and a null or empty newPassword leaves
     * newPassword out, so the PUT can carry an empty object. Completable.fromSingle drops the
     * response body.
     */
    public static Completable changeUserPassword(Service service, String oldPassword, String newPassword) {
        JsonRequestHelper requestHelper = new JsonRequestHelper(service, "v1/accounts/current/password");
        JsonObject body = new JsonObject();
        if (oldPassword != null)
            body.addProperty("currentPassword", oldPassword);
        if (!TextUtils.isEmpty(newPassword))
            body.addProperty("newPassword", newPassword);
        requestHelper.setRequestBody(body);
        return Completable.fromSingle(requestHelper.put());
    }

    /**
     * Delegates unchanged, so both names send the same request.
     */
    public static Completable setUserPassword(Service service, String oldPassword, String newPassword) {
        return changeUserPassword(service, oldPassword, newPassword);
    }

    /**
     * The password request is subscribed only after the email PUT completes, so a failed email
     * save means the password is never sent.
     */
    public static Completable setEmailAndUserPassword(Service service, String email, String oldPassword, String newPassword) {
        return saveUserEmail(service, UserInfo.createFromEmail(email))
                .andThen(setUserPassword(service, oldPassword, newPassword));
    }

    /**
     * Works without a signed-in account. It targets the primary service from ServiceLocator and
     * sends the email as logonName.
     */
    public static Completable recoverPassword(String email) {
        JsonObject body = new JsonObject();
        body.addProperty("logonName", email);

        Service service = ServiceLocator.getInstance().getServiceManager().getPrimaryService();
        JsonRequestHelper requestHelper = new JsonRequestHelper(service, "auth/RecoverPassword");

        requestHelper.setRequestBody(body);
        return requestHelper.post().toCompletable();
    }

    /**
     * Result of the XML account calls. Each errorCodes entry pairs a numeric code with a message,
     * and BILLING_ERROR_CODE marks failures from the credit card step.
     */
    public static class UpdateAccountStatus {
        public static final int BILLING_ERROR_CODE = 606;
        public String status;
        public List<Pair<Integer, String>> errorCodes;
        public String pendingOrderId;
        public String challengeUrl;
    }

    /**
     * Positional format in which argument 1 is the tag name, used twice, and argument 2 is the
     * content. For example, format with "status" and "ok" gives <status>ok</status>. Content is
     * inserted as given, so callers encode it where needed.
     */
    private static final String XML_TAG_PATTERN = "<%1$s>%2$s</%1$s>";

    /**
     * Sends register-account without appended auth info. It completes only when the status child
     * starts with ok in any letter case. Any other status, including a missing one, becomes a
     * RuntimeException whose message is that status.
     */
    public static Completable registerAccount(SparseArray<RegistrationFieldData> dataSource)
    {
        GeneralInfo generalInfo = ServiceLocator.getInstance().getGeneralInfo();
        Service service = ServiceLocator.getInstance().getServiceManager().getPrimaryService();

        HttpRequestHelper r = new HttpRequestHelper("register-account", false, true);
        r.setAppendAuthInfo(false);


        StringBuilder sb = new StringBuilder();

        // The user name and carrier name are HTML-encoded so that markup characters in them cannot
        // break the XML body.
        sb.append(String.format(XML_TAG_PATTERN, "device-username", TextUtils.htmlEncode(generalInfo.getDeviceUserName())));
        sb.append(String.format(XML_TAG_PATTERN, "carrier-id", TextUtils.htmlEncode(generalInfo.getNetworkOperatorName())));
        sb.append(String.format(java.util.Locale.US, XML_TAG_PATTERN, "client-number", generalInfo.getClientNumber()));
        // Without a primary service, the activation number is sent as an empty element.
        sb.append(String.format(XML_TAG_PATTERN,"activation-number", (service != null ? service.getActivationNumber() : "")));
        sb.append("<advertising-id>" + generalInfo.getAAId() + "</advertising-id>");
        sb.append("<vendor-id>" + generalInfo.getAndroidId() + "</vendor-id>");




        // SparseArray.valueAt walks the fields in ascending key order. Fields with a null or empty
        // value are left out entirely, and the other values are HTML-encoded.
        for (int i = 0; i < dataSource.size(); i++)
        {
            RegistrationFieldData field = dataSource.valueAt(i);
            String value = field.getXmlEntryValue();
            if (!TextUtils.isEmpty(value))
                sb.append(String.format(XML_TAG_PATTERN, field.getXmlEntryName(), TextUtils.htmlEncode(value)));
        }

        r.setRequestBody(String.format(XML_TAG_PATTERN, "authentication", sb.toString()));

        return r.sendRequestAsync(service)
                .flatMapCompletable(string -> {
                    // A reply with no parsed value yields an empty status, which takes the error
                    // branch.
                    String status = (string.getValue() == null)
                            ? ""
                            : string.getValue().getChildValue("status");
                    if (!TextUtils.isEmpty(status) && status.toLowerCase().startsWith("ok")) {
                        return Completable.complete();
                    } else {
                        return Completable.error(new RuntimeException(status));
                    }
                });
    }

    /**
     * Blocking call. The Bundle is passed as the body, and a send failure reaches the caller as
     * the declared exception.
     */
    public static void setUserSettings(Bundle data, Service service) throws Exception {
        HttpRequestHelper r = new HttpRequestHelper("set-user-settings");
        r.setRequestBody(data);
        r.sendRequest(service);
    }

    /**
     * Blocking. When billing data is present, it first runs updateCreditCard and returns at once
     * on any error there. On success, the billing fields are removed from the caller's
     * accountUpdateData. If nothing remains, the credit card result is returned without a second
     * request.
     */
    public static UpdateAccountStatus updateAccount( final Service service, final AccountUpdateData accountUpdateData, boolean forTrial) {

        // Mutable holder so the anonymous listeners below can see whether the billing step
        // succeeded.
        final NDWrapper<Boolean> billingInfoSuccessfullyUpdated = new NDWrapper<>(false);

        if (accountUpdateData.isBillingAddressUpdate() || accountUpdateData.onlyBillingInfoUpdate()) {

            UpdateAccountStatus updateCreditCardStatus = updateCreditCard(service, accountUpdateData, forTrial);
            if (updateCreditCardStatus.errorCodes != null && updateCreditCardStatus.errorCodes.size() > 0) {
                return updateCreditCardStatus;
            } else {
                billingInfoSuccessfullyUpdated.value = true;
                accountUpdateData.removeBillingInfo();
                if (!accountUpdateData.hasDataToUpdate()) {
                    return updateCreditCardStatus;
                }
            }
        }

        // Auth info is not appended here, and the device fields in the body take its place.
        HttpRequestHelper r = new HttpRequestHelper("update-account", true);
        r.setAppendAuthInfo(false);

        StringBuilder sb = new StringBuilder();

        sb.append(String.format(XML_TAG_PATTERN,"device-username", TextUtils.htmlEncode(ServiceLocator.getInstance().getGeneralInfo().getDeviceUserName())));
        sb.append(String.format(XML_TAG_PATTERN,"carrier-id", TextUtils.htmlEncode(ServiceLocator.getInstance().getGeneralInfo().getNetworkOperatorName())));
        sb.append(String.format(java.util.Locale.US, XML_TAG_PATTERN,"client-number", ServiceLocator.getInstance().getGeneralInfo().getClientNumber()));
        sb.append(String.format(XML_TAG_PATTERN,"activation-number", service.getActivationNumber()));

        // Update values go in without HTML encoding, unlike the user name and carrier name above.
        for (Pair<String, String> data : accountUpdateData.getUpdateData()) {
            sb.append(String.format(XML_TAG_PATTERN, data.first, data.second));
        }

        String requestBody = String.format(XML_TAG_PATTERN, "authentication", sb.toString());
        // The not-for-free element follows the closing authentication tag, as a sibling rather
        // than a child.
        requestBody += String.format(XML_TAG_PATTERN,"not-for-free", "1");

        final UpdateAccountStatus accountStatus = new UpdateAccountStatus();
        final List<Pair<Integer, String>> errors = new ArrayList<>();
        // Holds the code from the most recent error-code element, and the error-message listener
        // reads it.
        final NDWrapper<Integer> currentErrorCode = new NDWrapper<>();

        // A code that fails to parse becomes 0, and the next message is then ignored.
        r.getResponseElement().getChild("error-code").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                currentErrorCode.value = Extensions.tryParse(body, 0);
            }
        });

        r.getResponseElement().getChild("error-message").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                // Each message is paired with the code read just before it, then the code is reset
                // to 0, so a message without a preceding code is dropped. A 606 is dropped when
                // the card update in this call succeeded. For example, codes 606 then 12 after a
                // good card update leave only (12, message).
                if (currentErrorCode.value != 0) {
                    if (currentErrorCode.value == UpdateAccountStatus.BILLING_ERROR_CODE && billingInfoSuccessfullyUpdated.value == true) {
                        currentErrorCode.value = 0;
                    } else {
                        errors.add(new Pair<>(currentErrorCode.value, body));
                        currentErrorCode.value = 0;
                    }
                }
            }
        });

        r.getResponseElement().getChild("status").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                accountStatus.status = body;
            }
        });

        r.setRequestBody(requestBody);
        // A send failure is added to the errors as an entry without a code, and status may be
        // null.
        try {
            r.sendRequest(service);
        } catch (Exception e) {
            e.printStackTrace();
            errors.add(new Pair<>(0, e.getMessage()));
        }
        // errorCodes is a non-null list on this path, and it is empty when nothing failed.
        accountStatus.errorCodes = errors;
        return accountStatus;
    }

    /**
     * Blocking update-credit-card request. A send failure, or a status not starting with OK in any
     * letter case, adds one BILLING_ERROR_CODE entry. Callers judge the outcome by errorCodes,
     * because status is set to "ok" after a bad status as well.
     */
    @Deprecated
    public static UpdateAccountStatus updateCreditCard( final Service service, final  AccountUpdateData accountUpdateData, boolean forTrial) {
        final NDWrapper<String> status = new NDWrapper<>();

        HttpRequestHelper r = new HttpRequestHelper("update-credit-card");
        r.setAppendAuthInfo(false);

        StringBuilder sb = new StringBuilder();

        sb.append(String.format(XML_TAG_PATTERN,"device-username", TextUtils.htmlEncode(ServiceLocator.getInstance().getGeneralInfo().getDeviceUserName())));
        sb.append(String.format(XML_TAG_PATTERN,"carrier-id", TextUtils.htmlEncode(ServiceLocator.getInstance().getGeneralInfo().getNetworkOperatorName())));
        sb.append(String.format(java.util.Locale.US, XML_TAG_PATTERN,"client-number", ServiceLocator.getInstance().getGeneralInfo().getClientNumber()));
        sb.append(String.format(XML_TAG_PATTERN,"activation-number", service.getActivationNumber()));

        for (Pair<String, String> data : accountUpdateData.getUpdateData()) {
            sb.append(String.format(XML_TAG_PATTERN, data.first, data.second));
        }

        // Only trial requests carry is-for-trial, and otherwise the element is absent.
        if (forTrial) {
            sb.append(String.format(XML_TAG_PATTERN,"is-for-trial", "1"));
        }

        String requestBody = String.format(XML_TAG_PATTERN, "authentication", sb.toString());
        r.setRequestBody(requestBody);

        r.getResponseElement().getChild("status").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                status.value = body;
            }
        });

        UpdateAccountStatus result = new UpdateAccountStatus();
        result.errorCodes = new ArrayList<>();
        try {
            r.sendRequest(service);
        } catch(Exception e) {
            // Returns early, leaving status null.
            result.errorCodes.add(new Pair<>(UpdateAccountStatus.BILLING_ERROR_CODE, e.getMessage()));
            return result;
        }

        if (status.value == null || !status.value.toUpperCase().startsWith("OK")) {
            result.errorCodes.add(new Pair<>(UpdateAccountStatus.BILLING_ERROR_CODE, "Unable to update credit info"));
        }
        result.status = "ok";
        return result;
    }
}
