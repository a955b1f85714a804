/*
 * Dagger module that builds a new TrialEligibilityService from the injected ServiceManager
 * whenever one is requested, since the provider has no scope.
 */
package com.evsanor.pressreader.android.core.net.di;

import com.evsanor.pressreader.android.core.ServiceManager;
import com.evsanor.pressreader.android.core.net.TrialEligibilityService;

import dagger.Module;
import dagger.Provides;

@Module
public class NetModule {
    @Provides
    TrialEligibilityService provideTrialEligibilityService(ServiceManager serviceManager) {
        return new TrialEligibilityService(serviceManager);
    }
}
