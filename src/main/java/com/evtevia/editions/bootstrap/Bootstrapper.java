/*
 * Startup inputs for Bootstrap.init: the KIT bootstrapper's inputs plus a non-null authentication
 * provider.
 */
package com.evtevia.editions.bootstrap;

import com.evtevia.editions.service.readers.AuthenticationProvider;
import com.evtevia.kit.bootstrap.KITBootstrapper;

import javax.annotation.Nonnull;

public interface Bootstrapper extends KITBootstrapper {

    @Nonnull AuthenticationProvider authenticationProvider();
}
