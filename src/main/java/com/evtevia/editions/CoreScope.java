/*
 * Builds a single process-wide dependency-injection scope for the editions app and fills it with
 * bindings. get() creates the one instance lazily under double-checked locking. A one-shot barrier
 * turns any re-entrant call made while the constructor is still running into an
 * IllegalStateException. initialize() first registers the named-exclusive predicate and the KIT
 * core scope as a delegate. It then binds requested types to generated providers, adds HTTP
 * service singletons built with this scope, and finally registers field injectors for two
 * view-data classes.
 */
package com.evtevia.editions;

import com.dralanor.itch.core.ItchScope;
import com.dralanor.itch.core.qualifier.ItchNamedExclusive;
import com.dralanor.itch.core.qualifier.ItchNamedExclusivePredicate;
import com.dralanor.itch.core.qualifier.ItchQualifierValues;
import com.dralanor.itch.core.type.ItchType;
import com.dralanor.scratch.core.credential.SCRATCHHttpHeaderProvider;
import com.dralanor.scratch.core.http.errormapping.SCRATCHHttpErrorMappingStrategy;
import com.dralanor.scratch.core.operation.errorhandling.SCRATCHErrorHandlingStrategy;
import com.evtevia.editions.account.KeepAccountLoggedInGracePeriodValidator;
import com.evtevia.editions.account.KeepAccountLoggedInGracePeriodValidator_ItchProvider;
import com.evtevia.editions.ledevoir.LeDevoirHttpErrorMappingStrategy_ItchProvider;
import com.evtevia.editions.ledevoir.LeDevoirHttpService;
import com.evtevia.editions.ledevoir.LeDevoirHttpService_ItchImplementation;
import com.evtevia.editions.ledevoir.account.LeDevoirAccountService;
import com.evtevia.editions.ledevoir.account.LeDevoirAccountService_ItchProvider;
import com.evtevia.editions.ledevoir.subscription.LeDevoirEditionAccessLevelProviderFactory;
import com.evtevia.editions.ledevoir.subscription.LeDevoirEditionAccessLevelProviderFactory_ItchProvider;
import com.evtevia.editions.ledevoir.subscription.LeDevoirSubscriptionService;
import com.evtevia.editions.ledevoir.subscription.LeDevoirSubscriptionService_ItchProvider;
import com.evtevia.editions.protegezvous.ProtegezVousApiFacade;
import com.evtevia.editions.protegezvous.ProtegezVousApiFacade_ItchProvider;
import com.evtevia.editions.protegezvous.ProtegezVousApiTokenRepository;
import com.evtevia.editions.protegezvous.ProtegezVousApiTokenRepository_ItchProvider;
import com.evtevia.editions.protegezvous.ProtegezVousAuthenticatedHttpErrorRetryStrategy_ItchProvider;
import com.evtevia.editions.protegezvous.ProtegezVousAuthenticatedHttpHeaderProvider_ItchProvider;
import com.evtevia.editions.protegezvous.ProtegezVousForgotPasswordHttpService;
import com.evtevia.editions.protegezvous.ProtegezVousForgotPasswordHttpService_ItchImplementation;
import com.evtevia.editions.protegezvous.ProtegezVousHttpService;
import com.evtevia.editions.protegezvous.ProtegezVousHttpService_ItchImplementation;
import com.evtevia.editions.protegezvous.account.ProtegezVousAccountService;
import com.evtevia.editions.protegezvous.account.ProtegezVousAccountService_ItchProvider;
import com.evtevia.editions.protegezvous.account.ProtegezVousProfileRepository;
import com.evtevia.editions.protegezvous.account.ProtegezVousProfileRepository_ItchProvider;
import com.evtevia.editions.protegezvous.subscription.ProtegezVousEditionAccessLevelProviderFactory;
import com.evtevia.editions.protegezvous.subscription.ProtegezVousEditionAccessLevelProviderFactory_ItchProvider;
import com.evtevia.editions.protegezvous.subscription.ProtegezVousSubscriptionService;
import com.evtevia.editions.protegezvous.subscription.ProtegezVousSubscriptionService_ItchProvider;
import com.evtevia.editions.service.onboarding.OnBoardingService;
import com.evtevia.editions.service.onboarding.impl.OnBoardingServiceImpl_ItchProvider;
import com.evtevia.editions.service.readers.ReadersHttpService;
import com.evtevia.editions.service.readers.ReadersHttpService_ItchImplementation;
import com.evtevia.editions.service.readers.ReadersUserService;
import com.evtevia.editions.service.readers.impl.ReadersAccountService;
import com.evtevia.editions.service.readers.impl.ReadersAccountService_ItchProvider;
import com.evtevia.editions.service.readers.impl.ReadersEvdaRixEditionPathProvider_ItchProvider;
import com.evtevia.editions.service.readers.impl.ReadersSubscriptionService;
import com.evtevia.editions.service.readers.impl.ReadersSubscriptionService_ItchProvider;
import com.evtevia.editions.service.readers.impl.ReadersUserServiceImpl_ItchProvider;
import com.evtevia.editions.service.sohostats.SohoStatsDownloader;
import com.evtevia.editions.service.sohostats.SohoStatsDownloader_ItchProvider;
import com.evtevia.editions.service.sohostats.SohoStatsService;
import com.evtevia.editions.service.sohostats.SohoStatsService_ItchImplementation;
import com.evtevia.editions.viewdata.impl.CrosswordViewDataImpl;
import com.evtevia.editions.viewdata.impl.CrosswordViewDataImpl_ItchInjector;
import com.evtevia.editions.viewdata.impl.PressReaderViewDataImpl;
import com.evtevia.editions.viewdata.impl.PressReaderViewDataImpl_ItchInjector;
import com.evtevia.editions.viewmodel.onboarding.OnBoardingViewModelFactory;
import com.evtevia.editions.viewmodel.onboarding.impl.OnBoardingViewModelFactoryImpl_ItchProvider;
import com.evtevia.kit.KITCoreScope;
import com.evtevia.kit.service.evdarix.EvdaRixEditionPathProvider;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

@SuppressWarnings("initialization.fields.uninitialized")
public final class CoreScope extends ItchScope
{
    /**
     * Set to true just before the first construction and never cleared afterwards. While it is
     * true and instance is still null, a nested call to get() from inside the constructor is
     * rejected rather than building a second scope.
     */
    private static AtomicBoolean reentryBarrier = new AtomicBoolean(false);
    /**
     * Volatile so that a thread reading it outside the lock sees a fully constructed scope; the
     * unsynchronized first check in get() relies on this.
     */
    private static volatile CoreScope instance = null;

    /**
     * Private, so get() is the only way to obtain the scope.
     */
    private CoreScope()
    {
        super();
    }

    public static CoreScope get()
    {
        // Fast path: once the scope is built, it is returned without taking the lock.
        if(instance == null)
        {
            synchronized(CoreScope.class)
            {
                // Checked again under the lock because another thread may have built the scope
                // while this one waited.
                if(instance == null)
                {
                    // Java monitors are reentrant, so a call from the same thread during
                    // construction passes both the lock and the null check. The barrier is what
                    // catches that call, because instance is only assigned after the constructor
                    // returns.
                    if(!reentryBarrier.compareAndSet(false, true))
                    {
                        throw new IllegalStateException("Scope.get() cannot be called while initializing. For example: check for any Scope.get().inject(this) in objects provided by configurators");
                    }

                    // Assigned only once construction completes, so other threads never see a
                    // partly built scope through this field.
                    instance = new CoreScope();
                }
            }
        }
        return instance;
    }

    @Override
    protected void initialize()
    {
        // Registered before any binding, and three of the bindings below carry an
        // ItchNamedExclusive qualifier.
        registerProviderPredicate(new ItchNamedExclusivePredicate());
        // Calling KITCoreScope.get() here may construct that scope as a side effect, so it exists
        // before any of this scope's own bindings are registered.
        registerDelegateScope(KITCoreScope.get());

        // Each registration binds one requested type to a generated provider. Except where a named
        // qualifier is built, the binding uses empty qualifier values, the same values
        // EditionsApplication_ItchInjector looks types up with.
        registerProviderForTypes(Arrays.asList(ItchType.of(OnBoardingViewModelFactory.class)), new OnBoardingViewModelFactoryImpl_ItchProvider(), true, ItchQualifierValues.empty());
        // Bound under an ItchNamedExclusive qualifier with value protegezVous_http_authenticated.
        // The header provider on the next line uses the same value, so both are requested under
        // one name.
        registerProviderForTypes(Arrays.asList(ItchType.of(SCRATCHErrorHandlingStrategy.class)), new ProtegezVousAuthenticatedHttpErrorRetryStrategy_ItchProvider(), true, ItchQualifierValues.qualifier(ItchNamedExclusive.class).value("value", "protegezVous_http_authenticated").build());
        registerProviderForTypes(Arrays.asList(ItchType.of(SCRATCHHttpHeaderProvider.class)), new ProtegezVousAuthenticatedHttpHeaderProvider_ItchProvider(), true, ItchQualifierValues.qualifier(ItchNamedExclusive.class).value("value", "protegezVous_http_authenticated").build());
        registerProviderForTypes(Arrays.asList(ItchType.of(ProtegezVousEditionAccessLevelProviderFactory.class)), new ProtegezVousEditionAccessLevelProviderFactory_ItchProvider(), true, ItchQualifierValues.empty());
        registerProviderForTypes(Arrays.asList(ItchType.of(ProtegezVousSubscriptionService.class)), new ProtegezVousSubscriptionService_ItchProvider(), true, ItchQualifierValues.empty());
        registerProviderForTypes(Arrays.asList(ItchType.of(ProtegezVousApiFacade.class)), new ProtegezVousApiFacade_ItchProvider(), true, ItchQualifierValues.empty());
        registerProviderForTypes(Arrays.asList(ItchType.of(ProtegezVousApiTokenRepository.class)), new ProtegezVousApiTokenRepository_ItchProvider(), true, ItchQualifierValues.empty());
        registerProviderForTypes(Arrays.asList(ItchType.of(ProtegezVousAccountService.class)), new ProtegezVousAccountService_ItchProvider(), true, ItchQualifierValues.empty());
        registerProviderForTypes(Arrays.asList(ItchType.of(ProtegezVousProfileRepository.class)), new ProtegezVousProfileRepository_ItchProvider(), true, ItchQualifierValues.empty());
        registerProviderForTypes(Arrays.asList(ItchType.of(LeDevoirSubscriptionService.class)), new LeDevoirSubscriptionService_ItchProvider(), true, ItchQualifierValues.empty());
        registerProviderForTypes(Arrays.asList(ItchType.of(LeDevoirEditionAccessLevelProviderFactory.class)), new LeDevoirEditionAccessLevelProviderFactory_ItchProvider(), true, ItchQualifierValues.empty());
        // The Le Devoir error-mapping strategy is bound to the library type
        // SCRATCHHttpErrorMappingStrategy under the name ledevoir, not to its own class.
        registerProviderForTypes(Arrays.asList(ItchType.of(SCRATCHHttpErrorMappingStrategy.class)), new LeDevoirHttpErrorMappingStrategy_ItchProvider(), true, ItchQualifierValues.qualifier(ItchNamedExclusive.class).value("value", "ledevoir").build());
        registerProviderForTypes(Arrays.asList(ItchType.of(LeDevoirAccountService.class)), new LeDevoirAccountService_ItchProvider(), true, ItchQualifierValues.empty());
        registerProviderForTypes(Arrays.asList(ItchType.of(KeepAccountLoggedInGracePeriodValidator.class)), new KeepAccountLoggedInGracePeriodValidator_ItchProvider(), true, ItchQualifierValues.empty());
        registerProviderForTypes(Arrays.asList(ItchType.of(SohoStatsDownloader.class)), new SohoStatsDownloader_ItchProvider(), true, ItchQualifierValues.empty());
        // The EvdaRixEditionPathProvider interface belongs to the kit package, but here it is
        // bound to the Readers implementation.
        registerProviderForTypes(Arrays.asList(ItchType.of(EvdaRixEditionPathProvider.class)), new ReadersEvdaRixEditionPathProvider_ItchProvider(), true, ItchQualifierValues.empty());
        // Readers services are bound by their own types, and ReadersUserService is mapped to the
        // provider of its Impl class.
        registerProviderForTypes(Arrays.asList(ItchType.of(ReadersAccountService.class)), new ReadersAccountService_ItchProvider(), true, ItchQualifierValues.empty());
        registerProviderForTypes(Arrays.asList(ItchType.of(ReadersUserService.class)), new ReadersUserServiceImpl_ItchProvider(), true, ItchQualifierValues.empty());
        registerProviderForTypes(Arrays.asList(ItchType.of(ReadersSubscriptionService.class)), new ReadersSubscriptionService_ItchProvider(), true, ItchQualifierValues.empty());
        registerProviderForTypes(Arrays.asList(ItchType.of(OnBoardingService.class)), new OnBoardingServiceImpl_ItchProvider(), true, ItchQualifierValues.empty());

        // Unlike the provider bindings, these singletons are constructed as soon as initialize()
        // runs. Each receives this scope and a brace-wrapped key string, which is passed unchanged
        // to the generated implementation.
        addSingleton(ProtegezVousForgotPasswordHttpService.class, new ProtegezVousForgotPasswordHttpService_ItchImplementation(this, "{secondary_authentication_base_url}"));
        // The Protégez-Vous and Le Devoir services receive the same key, {authenticationBaseUrl},
        // while the forgot-password service above uses a different one.
        addSingleton(ProtegezVousHttpService.class, new ProtegezVousHttpService_ItchImplementation(this, "{authenticationBaseUrl}"));
        addSingleton(LeDevoirHttpService.class, new LeDevoirHttpService_ItchImplementation(this, "{authenticationBaseUrl}"));
        addSingleton(SohoStatsService.class, new SohoStatsService_ItchImplementation(this, ""));
        addSingleton(ReadersHttpService.class, new ReadersHttpService_ItchImplementation(this, "{readersBaseUrl}"));

        // Each injector is given this scope, so it can fill fields of PressReaderViewDataImpl and
        // CrosswordViewDataImpl instances from it.
        registerInjector(PressReaderViewDataImpl.class, new PressReaderViewDataImpl_ItchInjector(this));
        registerInjector(CrosswordViewDataImpl.class, new CrosswordViewDataImpl_ItchInjector(this));
    }
}
