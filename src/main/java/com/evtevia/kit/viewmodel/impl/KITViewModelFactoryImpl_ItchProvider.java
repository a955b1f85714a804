/*
 * Dependency provider that builds a KITViewModelFactoryImpl by looking up each of its thirty-four
 * constructor arguments in the Itch scope, always by type and always with empty qualifier values.
 * No two arguments share a type, so each type is requested exactly once. The class holds no state
 * of its own. Every dependency comes from the scope field it inherits, so the factory receives
 * whatever instance that scope yields for each type.
 */
package com.evtevia.kit.viewmodel.impl;

import com.dralanor.itch.core.property.ItchPropertyResolver;
import com.dralanor.itch.core.provider.ItchNewInstanceProvider;
import com.dralanor.itch.core.qualifier.ItchQualifierValues;
import com.dralanor.itch.core.type.ItchType;
import com.dralanor.scratch.core.applicationstate.SCRATCHApplicationState;
import com.dralanor.scratch.core.connectivity.SCRATCHConnectivityService;
import com.dralanor.scratch.core.date.SCRATCHDateProvider;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.storage.SCRATCHKeyValueStorage;
import com.dralanor.scratch.core.timer.SCRATCHTimer;
import com.evtevia.kit.api.QuestionService;
import com.evtevia.kit.cache.factory.CacheValidatorFactory;
import com.evtevia.kit.layout.KITLayoutFactory;
import com.evtevia.kit.layout.MediaConstProvider;
import com.evtevia.kit.model.KITApplicationConfig;
import com.evtevia.kit.preview.PreviewState;
import com.evtevia.kit.provider.KITProviderFactory;
import com.evtevia.kit.purchase.PurchaseService;
import com.evtevia.kit.service.AdConfigService;
import com.evtevia.kit.service.CinemaService;
import com.evtevia.kit.service.DateUtil;
import com.evtevia.kit.service.KITReadingPositionService;
import com.evtevia.kit.service.KITSavedEditionProgressService;
import com.evtevia.kit.service.LiveNewsService;
import com.evtevia.kit.service.EvteviaCleanerService;
import com.evtevia.kit.service.PushNotificationService;
import com.evtevia.kit.service.ReadingSizeService;
import com.evtevia.kit.service.RuntimeConfigService;
import com.evtevia.kit.service.SettingService;
import com.evtevia.kit.service.StringService;
import com.evtevia.kit.service.WeatherForecastService;
import com.evtevia.kit.service.WeatherService;
import com.evtevia.kit.service.telemetry.TelemetryService;
import com.evtevia.kit.storage.FileDescriptorBuilder;
import com.evtevia.kit.util.ApiUrlHelper;
import com.evtevia.kit.util.DebugViewPasswordValidator;
import com.evtevia.temp.service.device.DeviceService;

/**
 * Provider for {@link KITViewModelFactoryImpl}
 */

public final class KITViewModelFactoryImpl_ItchProvider extends ItchNewInstanceProvider<KITViewModelFactoryImpl> {
    /**
     * Calls the constructor afresh on every call and caches nothing here, so each call yields a
     * new factory. The dependencies passed in may still be shared objects if the scope returns the
     * same instance for a type.
     */
    @Override
    public KITViewModelFactoryImpl get() {
        // Arguments are positional, so their order must match the constructor's parameter list
        // exactly; adding, removing or reordering a constructor parameter needs the same change
        // here, with a matching ItchType.of lookup. Each lookup passes
        // ItchQualifierValues.empty(), so no qualifier narrows the request, and nested types such
        // as SCRATCHTimer.Factory are requested by their own class. The explicit type witness on
        // each get fixes the returned value to the parameter's type. Lookups run left to right in
        // argument order.
        return  new KITViewModelFactoryImpl(
                scope.<KITProviderFactory>get(ItchType.of(KITProviderFactory.class), ItchQualifierValues.empty()),
                scope.<KITLayoutFactory>get(ItchType.of(KITLayoutFactory.class), ItchQualifierValues.empty()),
                scope.<StringService>get(ItchType.of(StringService.class), ItchQualifierValues.empty()),
                scope.<ReadingSizeService>get(ItchType.of(ReadingSizeService.class), ItchQualifierValues.empty()),
                scope.<SCRATCHTimer.Factory>get(ItchType.of(SCRATCHTimer.Factory.class), ItchQualifierValues.empty()),
                scope.<KITApplicationConfig>get(ItchType.of(KITApplicationConfig.class), ItchQualifierValues.empty()),
                scope.<SCRATCHDispatchQueue>get(ItchType.of(SCRATCHDispatchQueue.class), ItchQualifierValues.empty()),
                scope.<DeviceService>get(ItchType.of(DeviceService.class), ItchQualifierValues.empty()),
                scope.<CinemaService>get(ItchType.of(CinemaService.class), ItchQualifierValues.empty()),
                scope.<WeatherService>get(ItchType.of(WeatherService.class), ItchQualifierValues.empty()),
                scope.<WeatherForecastService>get(ItchType.of(WeatherForecastService.class), ItchQualifierValues.empty()),
                scope.<LiveNewsService>get(ItchType.of(LiveNewsService.class), ItchQualifierValues.empty()),
                scope.<KITReadingPositionService>get(ItchType.of(KITReadingPositionService.class), ItchQualifierValues.empty()),
                scope.<ItchPropertyResolver>get(ItchType.of(ItchPropertyResolver.class), ItchQualifierValues.empty()),
                scope.<SettingService>get(ItchType.of(SettingService.class), ItchQualifierValues.empty()),
                scope.<PurchaseService>get(ItchType.of(PurchaseService.class), ItchQualifierValues.empty()),
                scope.<PushNotificationService>get(ItchType.of(PushNotificationService.class), ItchQualifierValues.empty()),
                scope.<QuestionService>get(ItchType.of(QuestionService.class), ItchQualifierValues.empty()),
                scope.<SCRATCHKeyValueStorage>get(ItchType.of(SCRATCHKeyValueStorage.class), ItchQualifierValues.empty()),
                scope.<SCRATCHConnectivityService>get(ItchType.of(SCRATCHConnectivityService.class), ItchQualifierValues.empty()),
                scope.<AdConfigService>get(ItchType.of(AdConfigService.class), ItchQualifierValues.empty()),
                scope.<SCRATCHApplicationState>get(ItchType.of(SCRATCHApplicationState.class), ItchQualifierValues.empty()),
                scope.<MediaConstProvider>get(ItchType.of(MediaConstProvider.class), ItchQualifierValues.empty()),
                scope.<EvteviaCleanerService>get(ItchType.of(EvteviaCleanerService.class), ItchQualifierValues.empty()),
                scope.<DateUtil>get(ItchType.of(DateUtil.class), ItchQualifierValues.empty()),
                scope.<TelemetryService>get(ItchType.of(TelemetryService.class), ItchQualifierValues.empty()),
                scope.<ApiUrlHelper>get(ItchType.of(ApiUrlHelper.class), ItchQualifierValues.empty()),
                scope.<FileDescriptorBuilder>get(ItchType.of(FileDescriptorBuilder.class), ItchQualifierValues.empty()),
                scope.<SCRATCHDateProvider>get(ItchType.of(SCRATCHDateProvider.class), ItchQualifierValues.empty()),
                scope.<CacheValidatorFactory>get(ItchType.of(CacheValidatorFactory.class), ItchQualifierValues.empty()),
                scope.<PreviewState>get(ItchType.of(PreviewState.class), ItchQualifierValues.empty()),
                scope.<DebugViewPasswordValidator>get(ItchType.of(DebugViewPasswordValidator.class), ItchQualifierValues.empty()),
                scope.<RuntimeConfigService>get(ItchType.of(RuntimeConfigService.class), ItchQualifierValues.empty()),
                scope.<KITSavedEditionProgressService>get(ItchType.of(KITSavedEditionProgressService.class), ItchQualifierValues.empty())


    );}
}
