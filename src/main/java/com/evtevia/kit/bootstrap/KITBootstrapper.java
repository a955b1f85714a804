/*
 * Declares the platform-specific services and values that KITBootstrap.init reads once and
 * registers in the kit's scope. Results marked @Nonnull are registered unconditionally. Init
 * checks each @Nullable result and registers it only when non-null, which leaves that feature's
 * service absent from the scope.
 */
package com.evtevia.kit.bootstrap;

import com.dralanor.scratch.core.applicationstate.SCRATCHApplicationState;
import com.dralanor.scratch.core.connectivity.SCRATCHConnectivityService;
import com.dralanor.scratch.core.http.SCRATCHHttpRequestFactory;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHNetworkQueue;
import com.dralanor.scratch.core.operation.SCRATCHOperationQueue;
import com.dralanor.scratch.core.storage.SCRATCHDictionaryStorage;
import com.dralanor.scratch.core.storage.SCRATCHKeyValueStorage;
import com.dralanor.scratch.viewmodel.layout.LayoutResourceProvider;
import com.evtevia.kit.bootstrap.config.KITCustomConfigFetcher;
import com.evtevia.kit.layout.navigation.NavigationObservableFactory;
import com.evtevia.kit.model.KITApplicationConfig;
import com.evtevia.kit.purchase.InAppStoreService;
import com.evtevia.kit.service.AuthenticationService;
import com.evtevia.kit.service.IOQueue;
import com.evtevia.kit.service.ImageService;
import com.evtevia.kit.service.LocationService;
import com.evtevia.kit.service.PushNotificationService;
import com.evtevia.kit.service.crypto.AESCipher;
import com.evtevia.kit.service.telemetry.TelemetryService;
import com.evtevia.temp.service.device.DeviceService;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public interface KITBootstrapper {
    /**
     * init stores this under the dynamic property KITConst.LOCAL_STORAGE_BASE_PATH.
     */
    @Nonnull
    String getStorageBasePath();

    @Nonnull
    SCRATCHApplicationState applicationState();

    @Nonnull
    SCRATCHConnectivityService connectivityService();

    @Nullable
    InAppStoreService inAppStoreService();

    @Nonnull
    SCRATCHKeyValueStorage keyValueStorage();

    @Nonnull
    SCRATCHDispatchQueue dispatchQueue();

    @Nonnull
    SCRATCHOperationQueue operationQueue();

    @Nonnull
    SCRATCHNetworkQueue networkQueue();

    @Nonnull
    IOQueue ioQueue();

    @Nonnull
    SCRATCHHttpRequestFactory httpRequestFactory();

    @Nonnull
    NavigationObservableFactory navigationObservableFactory();

    @Nullable
    KITCustomConfigFetcher customConfigFetcher();

    @Nonnull
    AuthenticationService authenticationService();

    /**
     * Its current locale selects the localized string source, and its isTablet result selects
     * which template set is registered.
     */
    @Nonnull
    DeviceService deviceService();

    @Nonnull
    ImageService imageService();

    /**
     * init puts this provider in LayoutScope.
     */
    @Nonnull
    LayoutResourceProvider resourceProvider();

    /**
     * init calls this with KITConst.ETAG_STORAGE and registers the result under that name as a
     * qualifier.
     */
    @Nonnull
    SCRATCHDictionaryStorage createDictionaryStorage(String name);

    /**
     * init stores this under the dynamic property KITConst.WEATHER_APP_ID.
     */
    @Nonnull
    String weatherAppId();

    @Nullable
    LocationService locationService();

    @Nonnull
    TelemetryService telemetryService();

    /**
     * Registered as a singleton and also passed to ApplicationConfigServiceImpl along with the
     * device service.
     */
    @Nonnull
    KITApplicationConfig applicationConfig();

    @Nullable
    AESCipher aesCipher();

    @Nullable
    PushNotificationService pushNotificationService();
}
