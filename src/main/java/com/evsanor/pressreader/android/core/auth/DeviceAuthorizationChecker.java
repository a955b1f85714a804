/*
 * Runs device authorization for the app. check() reuses a locally known service, picked by the
 * configured server URL or else the primary one; when there is none, it asks
 * DeviceAuthorizationManager to authorize the device, then resolves the storage question and
 * reports through OnAuthorization. User-started paths look up the services that match a name and
 * an email or number, let a ServiceChooser pick one and register with it, or register by an auth
 * key; activations can also be listed and a device deactivated. Network work runs as RxJava
 * Singles on the io scheduler with results delivered on the Android main thread, and the running
 * subscription is kept in mTask so cancel() can dispose it. The isChecking flag blocks a second
 * check() until a result or an error path clears it, and silent mode sends errors to
 * OnAuthorizationError instead of showing dialogs.
 */
package com.evsanor.pressreader.android.core.auth;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.BaseChecker;
import com.evsanor.pressreader.android.core.DataStorageHelper;
import com.evsanor.pressreader.android.core.NDWrapper;
import com.evsanor.pressreader.android.core.NetworkConnectionChecker;
import com.evsanor.pressreader.android.core.NetworkConnectionManager;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.ServiceManager;
import com.evsanor.pressreader.android.core.analytics.AnalyticsService;
import com.evsanor.pressreader.android.core.configuration.AppConfiguration;
import com.evsanor.pressreader.android.core.configuration.GeneralInfo;
import com.evsanor.pressreader.android.core.configuration.UserSettings;
import com.evsanor.pressreader.android.core.logger.Timber;
import com.evsanor.pressreader.android.core.net.HttpResponseCodes;
import com.evsanor.pressreader.android.core.net.InfoService;
import com.evsanor.pressreader.android.core.net.exception.DeviceLimitException;
import com.evsanor.pressreader.android.core.net.exception.ResponseException;
import com.evsanor.pressreader.android.devicemanagement.model.AccountDevice;
import com.evsanor.pressreader.android.di.ServiceLocator;
import com.evsanor.pressreader.android.navigation.NavigationController;
import com.evsanor.pressreader.android.settings.SendFeedBack;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

/**
 * Extends BaseChecker, from which it uses mContext, the negative-result and dialog-displayed
 * callbacks and the negative-result message.
 */
public class DeviceAuthorizationChecker extends BaseChecker {
    /**
     * Performs the blocking authorization calls; every call to it here runs on the io scheduler.
     */
    @Inject
    DeviceAuthorizationManager manager;
    @Inject
    ServiceManager mServiceManager;
    @Inject
    AnalyticsService mAnalyticsTracker;
    @Inject
    GeneralInfo mGeneralInfo;
    @Inject
    UserSettings mUserSettings;
    @Inject
    NavigationController navigationController;
    @Inject
    AppConfiguration appConfiguration;

    /**
     * Subscription of the latest request started by this checker; each new request overwrites it,
     * and cancel() disposes and clears it.
     */
    private Disposable mTask;
    /**
     * Set when check() starts work and cleared by authorized(), handlePreAuthError(), the redirect
     * branch and the network checker's negative result; while it is set, check() returns at once.
     */
    private boolean isChecking = false;
    private OnAuthorization mOnAuthorization;
    private OnAuthorizationError mOnAuthorizationError;
    private String mServerUrl;
    private boolean isSilent;
    /**
     * Service produced by the last lookup or authorization; defineStoragePolicy passes it to
     * authorized() once the storage question is settled.
     */
    private Service mResult = null;
    private ProgressDialogPresenter mProgressListener;

    /**
     * Default chooser shows the list dialog using mContext at the time of the call;
     * setServiceChooser replaces it, and a null chooser makes handleServices report an error.
     */
    private ServiceChooser serviceChooser = (ss, callback) -> {
        showChooseServiceDialog(mContext, ss, callback);
    };
    /**
     * When true and there is neither a known service nor a network, check() only fires
     * mOnDialogDisplayed instead of running the network checker.
     */
    private boolean showWebDialogOnFailed;

    public DeviceAuthorizationChecker(Context context, boolean showWebDialogOnFailed, boolean isSilent) {
        super(context);
        this.showWebDialogOnFailed = showWebDialogOnFailed;
        this.isSilent = isSilent;
        // Injection fills the @Inject fields above, so the managers are ready before any method of
        // the new instance runs.
        ServiceLocator.getInstance().getServiceComponent().inject(this);
    }

    public DeviceAuthorizationChecker(Context context) {
        // Defaults to a non-silent check that falls back to the network checker when offline.
        this(context, false, false);
    }

    /**
     * Returns this so the callbacks can be chained before check().
     */
    public DeviceAuthorizationChecker setAuthorization(OnAuthorization onAuthorization) {
        mOnAuthorization = onAuthorization;
        return this;
    }

    public DeviceAuthorizationChecker setAuthorizationError(OnAuthorizationError onAuthorizationError) {
        mOnAuthorizationError = onAuthorizationError;
        return this;
    }

    public void setServiceChooser(ServiceChooser serviceChooser) {
        this.serviceChooser = serviceChooser;
    }

    /**
     * A null or empty URL sends check() to the primary service and authorize() to the direct
     * manager call; a non-empty URL selects the server-info path.
     */
    public void setServerUrl(String serverUrl) {
        mServerUrl = serverUrl;
    }

    @Override
    public void cancel() {
        // Disposing drops any pending success or error callback of that request.
        if (mTask != null) {
            mTask.dispose();
            mTask = null;
        }
    }

    @Override
    public void check() {
        // Re-entry guard: a call made while a check is pending does nothing.
        if (isChecking) {
            return;
        }

        // Example: with mServerUrl empty the primary service is used; with mServerUrl set, only a
        // service already stored for that URL counts.
        Service service = TextUtils.isEmpty(mServerUrl) ? mServiceManager.getPrimaryService() : mServiceManager.getByUrl(mServerUrl);
        if (service == null) {
            if (!NetworkConnectionManager.isNetworkAvailable()) {
                // Subclasses may override onNetworkCheckFailed to take over; returning true ends
                // the check here without setting isChecking.
                if (onNetworkCheckFailed()) {
                    return;
                }

                if (showWebDialogOnFailed) {
                    if (mOnDialogDisplayed != null) {
                        mOnDialogDisplayed.onDialogDisplayed();
                    }
                } else {
                    // The checker's positive result starts authorize(); its negative result clears
                    // isChecking and forwards to mOnNegativeResult.
                    isChecking = true;
                    ((NetworkConnectionChecker) new NetworkConnectionChecker(mContext)
                            .setPositiveResult(this::authorize)
                            .setNegativeResult(() -> {
                                isChecking = false;
                                if (mOnNegativeResult != null) {
                                    mOnNegativeResult.onNegativeResult();
                                }
                            })
                            .setNegativeResultMessage(mNegativeResultMessage))
                            .onCheckFailed();
                }
            } else {
                isChecking = true;
                authorize();
            }
        } else {
            // A known service is reused without any request, and isRegistered false is passed
            // through to OnAuthorization.
            isChecking = true;
            mResult = service;
            defineStoragePolicy(false);
        }
    }

    /**
     * Hook for subclasses; the base version lets check() continue with its own offline handling.
     */
    protected boolean onNetworkCheckFailed() {
        return false;
    }

    /**
     * Pre-authorization: with a server URL it queries the service info first, otherwise it asks
     * the manager to authorize the device directly; each path ends in defineStoragePolicy(true),
     * the redirect hook or handlePreAuthError.
     */
    private void authorize() {
        showProgressDialog();

        if (!TextUtils.isEmpty(mServerUrl)) {
            // The map step marks a service already stored under the returned name as valid at this
            // URL and clears response.authorization, so a known service never leads to the
            // redirect.
            mTask = InfoService.getServiceInfo(null, mServerUrl).map(response -> {
                Service service = mServiceManager.getByName(response.serviceName);
                if (service != null) {
                    service.setServerUrl(mServerUrl);
                    service.setValid(true);
                    response.authorization = false;
                }
                return response;
            }).observeOn(AndroidSchedulers.mainThread()).subscribe(response -> {
                // The server requires sign-in, so the check ends and the URL goes to the redirect
                // hook.
                if (response.authorization) {
                    isChecking = false;
                    hideProgressDialog();
                    onAuthorizationRedirect(mServerUrl);
                } else {
                    authorizeOffline(response);
                }
            }, this::handlePreAuthError);
        } else {
            mTask = Single.fromCallable(() -> manager.authorize())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> {
                        mResult = result;
                        defineStoragePolicy(true);
                    }, this::handlePreAuthError);
        }
    }

    /**
     * Authorizes against the named service at mServerUrl with only the URL and the service name
     * from the info response, then continues like the direct path.
     */
    private void authorizeOffline(InfoService.ServiceInfoResponse response) {
        mTask = Single.fromCallable(() -> manager.authorize(mServerUrl, response.serviceName))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    mResult = result;
                    defineStoragePolicy(true);
                }, this::handlePreAuthError);
    }

    /**
     * Shared error path for both pre-authorization requests: ends the check, hides progress and
     * logs, then reports through the error callback in silent mode or shows a dialog.
     */
    private void handlePreAuthError(Throwable e) {
        isChecking = false;
        hideProgressDialog();
        Timber.e("DeviceAuthorization", e);
        String message = getPreAuthErrorMessage(e);

        if (isSilent()) {
            onAuthorizationError(new AuthorizationException(message, e));
        } else {
            showPreAuthError(message, e);
        }
    }

    /**
     * IOException gets the dialog with the feedback button; any other Exception gets the one with
     * the sign-in button.
     */
    private void showPreAuthError(String message, Throwable e) {
        if (e instanceof IOException) {
            showDeviceAuthorizationErrorDialog(false, message);
        } else if (e instanceof Exception) {
            showDeviceAuthorizationErrorDialog(true, message);
        }
    }

    /**
     * Example: a ResponseException with code 404 and an empty message becomes "404: " followed by
     * the device-authorization error text.
     */
    private String getPreAuthErrorMessage(Throwable e) {
        String message = "";
        if (e instanceof IOException) {
            message = mContext.getString(R.string.error_connection);
        } else if (e instanceof ResponseException) {
            int code = ((ResponseException) e).getResponseErrorCode();
            String crash = e.getMessage();
            if (TextUtils.isEmpty(crash)) {
                crash = mContext.getString(R.string.error_device_authorization);
            }
            message = code + ": " + crash;
        } else if (e instanceof Exception) {
            message = mContext.getString(R.string.error_device_authorization);
        }
        return message;
    }

    protected void showDeviceAuthorizationErrorDialog(boolean showRetry, String crash) {
        // Records the failed device-authorization page view before the dialog is built.
        mAnalyticsTracker.pageView("/pressreader/device-authorize/unsuccessful");

        // One-shot flag shared by every button and the cancel listener, so only the first action
        // runs even if several callbacks fire.
        final NDWrapper<Boolean> flag = new NDWrapper<>(false);

        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
                    .setTitle(R.string.error_device_authorization)
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            if (flag.value) {
                                return;
                            }
                            flag.value = true;
                            dialog.dismiss();
                            // Cancel and the negative button both dispose the current task through
                            // cancel().
                            cancel();
                        }
                    })
                    .setPositiveButton(mContext.getString(R.string.btn_retry), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (flag.value) {
                                return;
                            }
                            flag.value = true;
                            dialog.dismiss();
                            // Retry repeats the whole pre-authorization, progress dialog included.
                            authorize();
                        }
                    })
                    .setNegativeButton(mContext.getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (flag.value) {
                                return;
                            }
                            flag.value = true;
                            dialog.dismiss();
                            cancel();
                        }
                    });
            // When showRetry is true (non-IO errors), the neutral button sends the user to sign in
            // and the message puts the sign-in prompt above the error text.
            if (showRetry) {
                builder.setNeutralButton(R.string.sing_in, (dialog, which) -> {
                    if (flag.value) {
                        return;
                    }
                    flag.value = true;
                    dialog.dismiss();
                    // null tells the redirect hook that no server URL applies.
                    onAuthorizationRedirect(null);
                });
                builder.setMessage(mContext.getString(R.string.error_device_authorization_signin) + "\n" + crash);
            } else {
                // Connection errors offer feedback here instead of sign-in.
                builder.setNeutralButton(R.string.pref_feedback, (dialog, which) -> {
                    if (flag.value) {
                        return;
                    }
                    flag.value = true;
                    dialog.dismiss();
                    SendFeedBack.INSTANCE.sendFeedback(mContext);
                });
                builder.setMessage(crash);
            }

            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empty hook; subclasses decide how to open sign-in, given the server URL or null.
     */
    protected void onAuthorizationRedirect(String serverUrl) {
    }

    /**
     * Device-limit dialog: Manage devices opens device management in the dialog router with the
     * exception's bundle, while Cancel and back-cancel both report a negative result.
     */
    private void showManageDevicesDialog(String message, Bundle bundle) {
        createAlertBuilder(message, R.string.error_access_not_available)
                .setPositiveButton(R.string.manage_devices, (dialog, which) -> {
                    navigationController
                            .openDeviceManagement(NavigationController.getConductorDialogRouter(mContext), bundle);
                    dialog.dismiss();
                })
                .setNegativeButton(R.string.btn_cancel, (dialog, which) -> {
                    dialog.dismiss();
                    if (mOnNegativeResult != null) {
                        mOnNegativeResult.onNegativeResult();
                    }
                })
                .setOnCancelListener(dialog -> {
                    dialog.dismiss();
                    if (mOnNegativeResult != null) {
                        mOnNegativeResult.onNegativeResult();
                    }
                })
                .show();
    }

    private void showAlertDialog(String message) {
        createAlertBuilder(message, R.string.error_dialog_title)
                .show();
    }

    /**
     * Base builder with a title, a message and an OK button that only dismisses; callers may
     * replace the positive button.
     */
    private AlertDialog.Builder createAlertBuilder(String message, int title) {
        return new AlertDialog.Builder(mContext)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(mContext.getString(R.string.btn_ok),
                        (dialog, which) -> dialog.dismiss());
    }

    /**
     * Common success exit; it clears isChecking before the callback, so the callback can start a
     * new check.
     */
    protected void authorized(boolean isRegistered, Service service) {
        isChecking = false;

        if (mOnAuthorization != null) {
            mOnAuthorization.onAuthorization(isRegistered, service);
        }
    }

    /**
     * Disposes any running task before reporting, so a late result cannot follow the error.
     */
    protected void onAuthorizationError(Throwable e) {
        cancel();

        if (mOnAuthorizationError != null) {
            mOnAuthorizationError.onAuthorizationError(e);
        }
    }

    /**
     * User-started step: fetches the matching services as a map whose keys are looked up as
     * service names and whose values are shown as names, then hands the map to handleServices.
     */
    public void authorize(String userName, String lastName, String emailOrNumber) {
        showProgressDialog();

        mTask = Single.fromCallable(() -> manager.getAvailableServices(mServerUrl, userName, lastName, emailOrNumber))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(services -> {
                    handleServices(userName, lastName, emailOrNumber, services);
                }, e -> {
                    handleAuthorizeError(userName, lastName, emailOrNumber, e);
                });
    }

    /**
     * Silent mode reports through the error callback; otherwise IO errors get a retry dialog and
     * any other failure gets a plain alert with the user-authorization text.
     */
    private void handleAuthorizeError(String userName, String lastName, String emailOrNumber, Throwable e) {
        e.printStackTrace();
        hideProgressDialog();
        String message = getAuthorizeError(e);
        if (isSilent()) {
            onAuthorizationError(new AuthorizationException(message, e));
        } else {
            showAuthorizeDialog(message, userName, lastName, emailOrNumber, e);
        }
    }

    private String getAuthorizeError(Throwable e) {
        String message;
        if (e instanceof IOException) {
            message = mContext.getString(R.string.error_connection);
        } else {
            message = mContext.getString(R.string.error_user_authorization);
        }
        return message;
    }

    /**
     * Not cancelable, so the user must pick Retry, which reruns the lookup with the same identity,
     * or Cancel, which disposes the task.
     */
    private void showAuthorizeDialog(String message, String userName, String lastName, String emailOrNumber, Throwable e) {
        if (e instanceof IOException) {
            new AlertDialog.Builder(mContext)
                    .setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton(mContext.getString(R.string.btn_retry), (dialog, which) -> {
                        dialog.cancel();
                        authorize(userName, lastName, emailOrNumber);
                    })
                    .setNegativeButton(mContext.getString(R.string.btn_cancel), (dialog, which) -> {
                        dialog.cancel();
                        cancel();
                    })
                    .show();
        } else {
            showAlertDialog(message);
        }
    }

    /**
     * No-op when no presenter was set.
     */
    private void showProgressDialog() {
        if (mProgressListener != null) {
            mProgressListener.show();
        }
    }

    private void hideProgressDialog() {
        if (mProgressListener != null) {
            mProgressListener.hide();
        }
    }

    /**
     * Drops services this user already has active and valid on the device, then reports that all
     * are active, registers with the single remaining one, or asks the chooser.
     */
    public void handleServices(String userName, String lastName, String emailOrNumber, HashMap<String, String> services) {
        if (services == null) {
            hideProgressDialog();
            onAuthorizationError(new AuthorizationException("No Services"));
            return;
        }

        List<String> namesToShow = new ArrayList<>();
        for (String serviceName : services.keySet()) {
            Service service = mServiceManager.getByName(serviceName);
            // A service is kept if it is unknown locally, not registered, registered to a
            // different user name (compared case-insensitively) or not valid.
            if (service == null || !service.isRegisteredUser() ||
                    !service.getUserName().equalsIgnoreCase(userName) ||
                    !service.isValid()) {
                namesToShow.add(serviceName);
            }
        }

        hideProgressDialog();
        // Example: for services {a: Alpha, b: Beta} where a is already active for this user, [b]
        // is left and registered directly; if both were active, the already-activated error
        // follows. An empty map skips this branch and reaches the chooser with an empty array.
        if (services.size() > 0 && namesToShow.isEmpty()) {
            handleServiceAlreadyActivatedError();
        } else {
            if (namesToShow.size() == 1) {
                authorize(userName, lastName, emailOrNumber, namesToShow.get(0));
            } else {
                // Display names in the same order as namesToShow, so the chosen index maps back to
                // the service key.
                String[] names = new String[namesToShow.size()];
                for (int i = 0; i < namesToShow.size(); i++) {
                    names[i] = services.get(namesToShow.get(i));
                }

                if (serviceChooser != null) {
                    serviceChooser.choose(names, index ->
                            authorize(userName, lastName, emailOrNumber, namesToShow.get(index)));
                } else {
                    onAuthorizationError(new AuthorizationException("serviceChooser is null"));
                }
            }
        }
    }

    /**
     * Silent mode reports the already-activated text as an error; otherwise it is shown in a plain
     * alert.
     */
    private void handleServiceAlreadyActivatedError() {
        String message = mContext.getString(R.string.error_user_name_is_already_activated);
        if (isSilent()) {
            onAuthorizationError(new AuthorizationException(message));
        } else {
            showAlertDialog(message);
        }
    }

    /**
     * Cold Single: the primary service is read and the request is made on io when subscribed, and
     * results arrive on the main thread whatever the order of observeOn and subscribeOn.
     */
    public Single<List<AccountDevice>> getActivations() {
        return Single.fromCallable(() -> {
            return manager.getActivations(mServiceManager.getPrimaryService());
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io());
    }

    /**
     * The logging runs at call time on the caller's thread; the deactivation runs on io only when
     * the Completable is subscribed, against the primary service at that moment.
     */
    public Completable deactivateDevice(String userName, String lastName, String emailOrNumber) {

        Timber.d("DeviceAuthorizationChecker", mServiceManager.getPrimaryService() != null ?
                mServiceManager.getPrimaryService().toString() : "Service is null.");
        Timber.d("DeviceAuthorizationChecker", "mServiceManager.getServicesCount() == " + mServiceManager.getServicesCount());
        return Completable.fromAction(() -> {
            manager.deactivateDevice(mServiceManager.getPrimaryService(), userName, lastName, emailOrNumber);
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io());
    }

    /**
     * Plain registration with no promo code, opt-ins or terms version.
     */
    public void authorize(String userName, String lastName, String emailOrNumber, String chosenServiceName) {
        authorize(userName, lastName, emailOrNumber, chosenServiceName, null, null, null, null);
    }

    /**
     * Registers the device with the chosen service using the user's identity and the optional
     * registration extras.
     */
    public void authorize(String userName,
                          String lastName,
                          String emailOrNumber,
                          String chosenServiceName,
                          String registerPromoCode,
                          String registerMarketingOpt,
                          String registerPrivacyOpt,
                          String registerTocVersion) {
        showProgressDialog();
        // Looked up on the calling thread before the request; if one is found, it is deauthorized
        // on io before registering again.
        Service service = mServiceManager.getByName(chosenServiceName); /* service for reactivation */

        // doOnError sits before subscribeOn, so checkNoActivation runs on the io thread when the
        // request fails, before the error reaches the main thread.
        mTask = Single.fromCallable(() -> {
                    if (service != null) {
                        manager.deauthorize(service, false);
                    }

                    return manager.authorize(mServerUrl, chosenServiceName, userName, lastName, emailOrNumber,
                            registerPromoCode, registerMarketingOpt, registerPrivacyOpt, registerTocVersion);
                })
                .doOnError(throwable -> checkNoActivation(mServerUrl, chosenServiceName))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(registeredService -> {
                    mResult = registeredService;
                    hideProgressDialog();
                    // Only a registered result reaches authorized(); otherwise mResult is kept and
                    // no callback runs.
                    if (registeredService.isRegisteredUser()) {
                        authorized(true, registeredService);
                    }
                }, e -> {
                    // Attaches the user name to a device-limit error before it is handled.
                    if (e instanceof DeviceLimitException) {
                        ((DeviceLimitException) e).setUsername(userName);
                    }
                    // Retry calls the four-argument overload, so the registration extras are
                    // passed as null.
                    handleAuthErrorWithRetry(e, () ->
                            authorize(userName, lastName, emailOrNumber, chosenServiceName));
                });
    }

    /**
     * Logs and hides progress, then reports through the error callback in silent mode or shows a
     * dialog chosen by the exception's class.
     */
    private void handleAuthErrorWithRetry(Throwable e, Action retryAction) {
        Timber.e("Authorization", e);
        hideProgressDialog();
        String message = getHandleAuthErrorWithRetryMessage(e);
        if (isSilent()) {
            onAuthorizationError(new AuthorizationException(message, e));
        } else {
            showAuthErrorWithRetry(message, e, retryAction);
        }
    }

    private String getHandleAuthErrorWithRetryMessage(Throwable e) {
        String message;
        if (e instanceof IOException) {
            message = mContext.getString(R.string.error_connection);
        } else if (e instanceof ResponseException) {
            message = getAuthResponseExceptionMessage(((ResponseException) e).getResponseErrorCode(), (ResponseException) e);
        } else {
            message = mContext.getString(R.string.error_user_authorization);
        }
        return message;
    }

    /**
     * The two known codes map to fixed texts; for other codes the server message is used only when
     * it is non-empty and isUnknownError accepts the code, otherwise the generic
     * user-authorization text is used.
     */
    private String getAuthResponseExceptionMessage(int responseCode, ResponseException e) {
        String message;
        switch (responseCode) {
            case HttpResponseCodes.NOT_AUTHORIZED:
                message = mContext.getString(R.string.error_response_200);
                break;
            case HttpResponseCodes.DEVICE_LIMIT:
                message = mContext.getString(R.string.error_response_201);
                break;
            default:
                message = e.getMessage();
                if (TextUtils.isEmpty(message) || !HttpResponseCodes.isUnknownError(responseCode)) {
                    message = mContext.getString(R.string.error_user_authorization);
                }
                break;
        }
        return message;

    }

    /**
     * IO errors offer Retry, which runs the given action and logs anything it throws, and Cancel,
     * which disposes the task; response errors are handled by code, and others show the generic
     * text.
     */
    private void showAuthErrorWithRetry(String message, Throwable e, Action retryAction) {
        if (e instanceof IOException) {
            new AlertDialog.Builder(mContext)
                    .setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton(mContext.getString(R.string.btn_retry), (dialog, which) -> {
                        try {
                            retryAction.run();
                        } catch (Exception logIt) {
                            Timber.e("Authorization", logIt);
                        }
                    })
                    .setNegativeButton(mContext.getString(R.string.btn_cancel), (dialog, which) -> {
                        dialog.cancel();
                        cancel();
                    })
                    .show();
        } else if (e instanceof ResponseException) {
            showAuthResponseException(message, (ResponseException) e);
        } else {
            e.printStackTrace();
            new AlertDialog.Builder(mContext)
                    .setMessage(mContext.getString(R.string.error_user_authorization))
                    .setCancelable(false)
                    .setPositiveButton(mContext.getString(R.string.btn_retry), (dialog, which) -> dialog.dismiss())
                    .setNegativeButton(mContext.getString(R.string.btn_cancel), (dialog, which) -> {
                        dialog.cancel();
                        cancel();
                    })
                    .show();
        }
    }

    /**
     * NOT_AUTHORIZED shows a plain alert; DEVICE_LIMIT shows the manage-devices dialog only for a
     * DeviceLimitException, forwarding its data bundle; other codes show the message in a
     * non-cancelable dialog.
     */
    private void showAuthResponseException(String message, ResponseException e) {
        int responseErrorCode = e.getResponseErrorCode();
        switch (responseErrorCode) {
            case HttpResponseCodes.NOT_AUTHORIZED:
                showAlertDialog(message);
                break;
            case HttpResponseCodes.DEVICE_LIMIT:
                if (e instanceof DeviceLimitException) {
                    showManageDevicesDialog(message, ((DeviceLimitException) e).getData());
                }
                break;
            default:
                new AlertDialog.Builder(mContext)
                        .setMessage(message)
                        .setCancelable(false)
                        .setPositiveButton(mContext.getString(R.string.btn_retry), (dialog, which) -> dialog.dismiss())
                        .setNegativeButton(mContext.getString(R.string.btn_cancel), (dialog, which) -> {
                            dialog.cancel();
                            cancel();
                        })
                        .show();
                break;
        }
    }

    /**
     * Runs when the service manager holds no services after a failed request, and authorizes again
     * with only the URL and the service name.
     */
    private void checkNoActivation(String serverUrl, String chosenServiceName) {
        if (mServiceManager.getServices().isEmpty()) {
            try {
                manager.authorize(serverUrl, chosenServiceName);
            } catch (Exception e) {

            }
        }
    }

    /**
     * Subscribes and stores the task so cancel() can dispose it; the outcome is handled by the
     * hooks inside authorizeByAuthKeySingle, so the subscriber callbacks are empty.
     */
    public void authorizeByAuthKey(String username, String authKey, String chosenServiceName) {
        showProgressDialog();

        mTask = authorizeByAuthKeySingle(username, authKey, chosenServiceName).subscribe(service -> {

        }, e -> {

        });
    }

    /**
     * Replaces the primary service with one registered by user name and auth key; the primary
     * service is captured at call time and deauthorized on io when the Single is subscribed.
     */
    public Single<Service> authorizeByAuthKeySingle(String username, String authKey, String chosenServiceName) {
        Service primaryService = mServiceManager.getPrimaryService();

        return Single.fromCallable(() -> {
            if (primaryService != null) {
                manager.deauthorize(primaryService, false);
            }

            // The service name comes from GeneralInfo; chosenServiceName is used only by the retry
            // action.
            return manager.authorizeByKey(mServerUrl, mGeneralInfo.getServiceName(),
                    username, authKey);
        }).doOnError(t -> {
                    // This first error hook runs on the io thread and restores a registration for
                    // the captured primary service if none remain; the later hooks run on the main
                    // thread.
                    if (primaryService != null) {
                        checkNoActivation(primaryService.getServerUrl(), primaryService.getName());
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess(registeredService -> {
                    // Same success rule as the credential path: only a registered result reaches
                    // authorized().
                    mResult = registeredService;
                    if (registeredService.isRegisteredUser()) {
                        authorized(true, registeredService);
                    }
                }).doOnError(e ->
                        handleAuthErrorWithRetry(e, () ->
                                authorizeByAuthKey(username, authKey, chosenServiceName)));
    }

    /**
     * Before reporting success, asks whether to use internal memory when external storage is not
     * writable and internal storage has not been allowed (a stored No asks again next time);
     * silent mode skips the question.
     */
    private void defineStoragePolicy(final boolean isRegistered) {
        hideProgressDialog();
        if (!isSilent() && !DataStorageHelper.isExternalStorageWriteable()
                && !mUserSettings.isInternalStorageAvailable()) {
            // Free internal space in whole megabytes by integer division: 524,288,000 bytes gives
            // "500", and 1,572,863 bytes gives "1".
            final String available = Long.toString(DataStorageHelper.getAvailableSpaceBytes(DataStorageHelper.getInternalDir(mContext)) / (1024 * 1024));
            String message = mContext.getString(R.string.dlg_confirm_use_internal_memory, available);
            // One-shot flag so Yes and No act only once; each saves the answer and finishes with
            // authorized().
            final NDWrapper<Boolean> wrapper = new NDWrapper<>(false);

            new AlertDialog.Builder(mContext, R.style.Theme_Pressreader_Info_Dialog_Alert)
                    .setCancelable(false).setMessage(message)
                    .setPositiveButton(R.string.btn_yes, (dialog, which) -> {
                        if (wrapper.value) {
                            return;
                        }
                        wrapper.value = true;
                        dialog.cancel();
                        mUserSettings.setInternalStorageAvailable(true);
                        authorized(isRegistered, mResult);
                    })
                    .setNegativeButton(R.string.btn_no, (dialog, which) -> {
                        if (wrapper.value) {
                            return;
                        }
                        wrapper.value = true;
                        dialog.cancel();
                        mUserSettings.setInternalStorageAvailable(false);
                        authorized(isRegistered, mResult);
                    })
                    .show();
        } else {
            authorized(isRegistered, mResult);
        }
    }

    public DeviceAuthorizationChecker setProgressListener(ProgressDialogPresenter progressListener) {
        mProgressListener = progressListener;
        return this;
    }

    private boolean isSilent() {
        return isSilent;
    }

    /**
     * Success callback; isRegistered is true after a new authorization and false when check()
     * reused a known service.
     */
    public interface OnAuthorization {
        void onAuthorization(boolean isRegistered, Service service);
    }

    public interface OnAuthorizationError {
        void onAuthorizationError(Throwable e);
    }

    /**
     * Shows the names and reports the picked index, which handleServices maps back to a service
     * key.
     */
    public interface ServiceChooser {
        void choose(String[] names, ServiceChooserCallback callback);
    }

    public interface ServiceChooserCallback {
        void onChosen(int index);
    }

    /**
     * Progress UI shown when a request starts and hidden on its results and errors.
     */
    public interface ProgressDialogPresenter {
        void show();

        void hide();
    }

    /**
     * Default chooser: a list dialog that passes the tapped index to the callback once, ignoring
     * later taps; it has no cancel handler, so closing it without a choice never calls the
     * callback.
     */
    public static void showChooseServiceDialog(Context context, String[] names, ServiceChooserCallback callback) {
        NDWrapper<Boolean> wrapper = new NDWrapper<>(false);
        new AlertDialog.Builder(context, R.style.Theme_Pressreader_Info_Dialog_Alert)
                .setTitle(context.getString(R.string.authorization_select_service))
                .setItems(names, (dialog, which) -> {
                    if (wrapper.value) {
                        return;
                    }
                    wrapper.value = true;
                    dialog.dismiss();
                    callback.onChosen(which);
                })
                .show();
    }
}
