/*
 * Fetches and changes the signed-in user's subscription through the backend. Most calls build an
 * HttpRequestHelper, attach listeners to named response elements and then send the request. The
 * listeners fill holders or a status object while the response is parsed. getSubscriptionStatus is
 * the shared core: it parses the account status, stores it on the Service and broadcasts it on
 * RxBus, and the Async, Obs and isUnlimited variants wrap it in Rx. changeSubscription may pause
 * on a 3DS confirmation dialog and resume when a Confirm3DSCompleted event arrives on the bus.
 */
package com.evsanor.pressreader.android.core.net;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.evsanor.pressreader.android.core.NDWrapper;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.UserSubscriptionStatus;
import com.evsanor.pressreader.android.core.analytics.branch.BranchAnalyticsDqHelper;
import com.evsanor.pressreader.android.core.catalog.bundles.BundleStatus;
import com.evsanor.pressreader.android.core.events.Confirm3DSCompleted;
import com.evsanor.pressreader.android.core.events.SubscriptionChangedEvent;
import com.evsanor.pressreader.android.core.events.UserSubscriptionLoadedEvent;
import com.evsanor.pressreader.android.core.logger.Timber;
import com.evsanor.pressreader.android.di.ServiceLocator;
import com.evsanor.pressreader.android.navigation.NavigationController;
import com.evsanor.pressreader.android.paymentflow.confirm3ds.model.DqResponseWithOptional3ds;
import com.evsanor.pressreader.android.rx.RxBus;
import com.evsanor.pressreader.android.utils.datetime.DateTimeUtilsKt;

import io.reactivex.Completable;
import io.reactivex.Maybe;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SubscriptionService {

    /**
     * Runs the blocking lookup on the io scheduler. A null result from a failed lookup reaches
     * subscribers as an error, because an RxJava 2 Single cannot emit null.
     */
    public static Single<UserSubscriptionStatus> getSubscriptionStatusAsyncObs(Service service) {
        return Single
                .fromCallable(() -> getSubscriptionStatus(service))
                .subscribeOn(Schedulers.io());
    }

    /**
     * Turns a failed lookup (null status) into an empty Maybe instead of an error. When a status
     * is emitted, the onComplete that follows it has no effect.
     */
    public static Maybe<UserSubscriptionStatus> getSubscriptionStatusAsync(Service service) {
        return Maybe
                .<UserSubscriptionStatus>create(emitter -> {
                    UserSubscriptionStatus status = getSubscriptionStatus(service);
                    if (status != null) {
                        emitter.onSuccess(status);
                    }
                    emitter.onComplete();
                })
                .subscribeOn(Schedulers.io());
    }

    /**
     * An empty lookup falls back to a freshly constructed status, so the answer is whatever a
     * default UserSubscriptionStatus reports for isUnlimited.
     */
    public static Single<Boolean> isUnlimitedSubscription(Service service) {
        return getSubscriptionStatusAsync(service)
                .defaultIfEmpty(new UserSubscriptionStatus())
                .toSingle()
                .map(UserSubscriptionStatus::isUnlimited);
    }

    /**
     * Asks the server to switch to productId and, where given, to apply promoCode. It completes
     * after the change succeeds directly or after a 3DS challenge is confirmed. It errors when the
     * server reply does not start with OK or the challenge fails.
     */
    public static Completable changeSubscription(Context context, Service service, String productId, String promoCode) {
        Single<DqResponseWithOptional3ds<String>> request = Single.fromCallable(() -> {
            HttpRequestHelper helper = new HttpRequestHelper("change-user-subscription");

            Bundle requestBody = new Bundle();
            requestBody.putString("not-for-free", "1");
            if (productId != null) {
                requestBody.putString("subscription-product-id", productId);
            }
            if (promoCode != null) {
                requestBody.putString("promocode", promoCode);
            }

            // Only PressDisplay services send the advertising and device identifiers.
            if (service.isPressDisplay()) {
                requestBody.putString("advertising-id", ServiceLocator.getInstance().getGeneralInfo().getAAId());
                requestBody.putString("vendor-id", ServiceLocator.getInstance().getGeneralInfo().getAndroidId());

                BranchAnalyticsDqHelper branchAnalyticsDqHelper = new BranchAnalyticsDqHelper(ServiceLocator.getInstance().getContext());
                // The force flag is cleared as soon as it is added to the body, before the request
                // is sent, so it goes out at most once.
                if (branchAnalyticsDqHelper.forceUpdatingIds()) {
                    requestBody.putString("force-update-ids", "1");
                    branchAnalyticsDqHelper.setForceUpdatingIds(false);
                }
            }

            requestBody.putString("checkout-challenge-support", "1");

            helper.setRequestBody(requestBody);

            // status starts as an empty string, so the equals call below cannot fail when the
            // reply has no status element.
            NDWrapper<String> status = new NDWrapper<>("");
            helper.getResponseElement().getChild("status").setEndTextElementListener(value -> status.value = value);

            NDWrapper<String> challengeUrl = new NDWrapper<>();
            helper.getResponseElement().getChild("challengeUrl").setEndTextElementListener(value -> challengeUrl.value = value);

            NDWrapper<String> orderId = new NDWrapper<>();
            helper.getResponseElement().getChild("orderId").setEndTextElementListener(value -> orderId.value = value);

            helper.sendRequest(service);
            // Example: status "pending" marks a pending 3DS challenge, and the challenge URL and
            // order id travel with it. The match is case-sensitive, so "Pending" does not count.
            return new DqResponseWithOptional3ds<>(
                        status.value,
                        status.value.equals("pending"),
                        service.name,
                        challengeUrl.value,
                        orderId.value,
                        true
            );
        });
        return request
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(result3ds -> {
                    String response = result3ds.getResponse();
                    if (response == null) {
                        throw new Exception("Unable to change subscription");
                    }

                    if (result3ds.isPending3ds()) {
                        Bundle bundle3ds = result3ds.toBundle();
                        ServiceLocator.getInstance().getNavigationController().open3DSConfirmation(NavigationController.getConductorDialogRouter(context), bundle3ds);

                        // Waits for the first Confirm3DSCompleted posted after the dialog opens.
                        // An unsuccessful confirmation fails the change, and a successful one
                        // announces it like a direct OK.
                        return RxBus.getDefault()
                                .observerFor(Confirm3DSCompleted.class)
                                .firstOrError()
                                .map(confirm3DSCompleted -> {
                                    if (!confirm3DSCompleted.isSuccess()) {
                                        throw new Exception("Unable to change subscription");
                                    }

                                    RxBus.getDefault().postEvent(new SubscriptionChangedEvent(service));
                                    return "OK";
                                })
                                .subscribeOn(Schedulers.io());
                    } else if (!response.toUpperCase().startsWith("OK")) {
                        throw new Exception(response);
                    } else {
                        RxBus.getDefault().postEvent(new SubscriptionChangedEvent(service));
                        return Single.just(response);
                    }
                })
                .toCompletable();
    }

    /**
     * Blocks on the network, so call it off the main thread. It returns the parsed status after
     * storing it on the service and posting UserSubscriptionLoadedEvent. On any failure it returns
     * null, leaving the service untouched and posting nothing.
     */
    public static UserSubscriptionStatus getSubscriptionStatus(Service service) {
        UserSubscriptionStatus subStatus = new UserSubscriptionStatus();
        HttpRequestHelper helper = new HttpRequestHelper("get-subscription-status");
        try {
            helper.getResponseElement().getChild("account-status").setStartElementListener((attributes) -> {
                subStatus.setSubscriptionPlan(attributes.getValue("subscription-plan"));
                subStatus.setSubscriptionPlanId(attributes.getValue("subscription-id"));
                // Each numeric field is parsed in its own try block, so a missing or malformed
                // number keeps that field's default and the other attributes are still read.
                try {
                    subStatus.setSubscriptionStatus(Integer.parseInt(attributes.getValue("subscription-status")));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // If remaining-free-credits fails to parse, balance-in-issues in the same
                    // block is not read either.
                    subStatus.setRemainingCredits(Integer.parseInt(attributes.getValue("remaining-free-credits")));
                    subStatus.setBalanceInIssues("1".equals(attributes.getValue("balance-in-issues")));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                subStatus.setTrial("1".equals(attributes.getValue("trial")));
                subStatus.setFree("1".equals(attributes.getValue("is-free")));
                try {
                    String dateStr = attributes.getValue("expiration-date");
                    if (!TextUtils.isEmpty(dateStr)) {
                        // The expiration date is read as a plain calendar date, for example
                        // "2030-01-31", with US locale so the digits parse the same on every
                        // device.
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                        Date expDate = dateFormat.parse(dateStr);
                        subStatus.setExpirationDate(expDate);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }

                try {
                    String family = attributes.getValue("subscription-family");
                    if (!TextUtils.isEmpty(family)) {
                        subStatus.setSubscriptionFamily(family);
                    } else {
                        Timber.w("SubscriptionService", "Empty subscription-family");
                    }
                } catch (Throwable t) {
                    Timber.w("SubscriptionService", "Error reading subscription-family: " + t);
                    t.printStackTrace();
                }

                try {
                    String family = attributes.getValue("revenue-source");
                    subStatus.setRevenueSource(family);
                } catch (Throwable t) {
                    Timber.w("SubscriptionService", "Error reading revenue-source: " + t);
                    t.printStackTrace();
                }

                subStatus.setUnlimited("1".equals(attributes.getValue("is-unlimited-account")));

                subStatus.setBehaviourProfileId(attributes.getValue("subscription-behaviour"));

                subStatus.setHideExpirationDate("true".equals(attributes.getValue("expiration-date-hidden")));

                subStatus.setCurrentCountry(attributes.getValue("current-country"));
                subStatus.setSubscriptionType(attributes.getValue("subscription-type"));
                // The flags here are true only for the exact text "1", except
                // expiration-date-hidden, which needs the exact text "true".
                subStatus.setInitialFreeTrial("1".equals(attributes.getValue("initialFreeTrial")));
                subStatus.setPremiumProductId(attributes.getValue("premium-product-id"));
            });

            helper.getResponseElement().getChild("bundles").getChild("bundle").setStartElementListener((attributes) -> {
                try {
                    String bundleId = attributes.getValue("bundle-id");
                    // A bundle counts as a trial if either of the two trial attributes is "1".
                    boolean isTrial = "1".equals(attributes.getValue("is-free-trial-bundle")) || "1".equals(attributes.getValue("is-trial"));
                    BundleStatus status = new BundleStatus(bundleId, isTrial);
                    status.setEndDate(DateTimeUtilsKt.parse(attributes.getValue("finish-date")).getTime());

                    subStatus.setAccountBundles(new ArrayList<>());
                    subStatus.getAccountBundles().add(status);
                } catch (Exception e) {
                    Timber.e("PRRequestCache", "Unable to process bundle info");
                }
            });
            helper.sendRequest(service, null, 3000, 30000);
            service.setSubscriptionStatus(subStatus);
            RxBus.getDefault().postEvent(new UserSubscriptionLoadedEvent(service, subStatus));
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }

        return subStatus;
    }

    /**
     * A 404 reply is treated as empty JSON, and that empty JSON and any other error both yield an
     * empty LibraryProfile, so this Single never fails.
     */
    public static Single<LibraryProfile> getLibraryProfile(Service service){
        return new JsonRequestHelper(service, "user/library/profile")
                .set404isEmpty(true)
                .get()
                .map(element -> {
                    if (element.isJsonNull()) {
                        return new LibraryProfile();
                    }

                    return new Gson().fromJson(element, LibraryProfile.class);
                }).onErrorReturnItem(new LibraryProfile());
    }

    public static Single<List<String>> getNewspapersInSubscription(Service service) {
        return Single.fromCallable(() -> {
            List<String> list = new ArrayList<>();
            getNewspapersInSubscription(service, list);
            return list;
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Appends each cid text under titles to list in response order, and propagates request
     * failures to the caller's Single.
     */
    private static void getNewspapersInSubscription(Service service, List<String> list) throws Exception {
        HttpRequestHelper helper = new HttpRequestHelper("get-user-bundles-titles");
        helper.getResponseElement().getChild("titles").getChild("cid").setEndTextElementListener(list::add);

        helper.sendRequest(service);
    }

    /**
     * Emits true only when the latest order's status attribute is exactly "PaymentDeclined". A
     * thrown request or parse error yields false.
     */
    public static Single<Boolean> getIsLatestOrderFailed(Service service) {
        return Single.fromCallable(() -> {
            try {
                NDWrapper<Boolean> isTrialFailed = new NDWrapper<>();

                HttpRequestHelper helper = new HttpRequestHelper("get-latest-order-status");
                helper.getResponseElement().getChild("order")
                        .setStartElementListener(attributes -> {
                            isTrialFailed.value = "PaymentDeclined".equals(attributes.getValue("status"));
                        });

                helper.sendRequest(service);
                return isTrialFailed.value;

            } catch (Throwable e) {
                e.printStackTrace();
            }

            return false;
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Gson-mapped library link. externalId holds the site id and the barcode joined by '#'.
     */
    public static class LibraryProfile {
        @Expose
        public String provider;
        @Expose
        public String externalId;

        /**
         * For example, externalId "lib42#0012345" gives site id "lib42" and barcode "0012345".
         */
        public String getSiteId() {
            return externalId.split("#")[0];
        }

        public String getBarCode() {
            return externalId.split("#")[1];
        }

        /**
         * A profile with a null or empty externalId is treated as no library link.
         */
        public boolean isEmpty() {
            return android.text.TextUtils.isEmpty(externalId);
        }
    }

}
