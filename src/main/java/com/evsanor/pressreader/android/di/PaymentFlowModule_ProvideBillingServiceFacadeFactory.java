/*
 * Supplies a BillingServiceFacade by calling PaymentFlowModule.provideBillingServiceFacade with a
 * Context taken from contextProvider. get() does the lookup and calls the static helper, which
 * forwards to the module and throws NullPointerException on a null result.
 */
package com.evsanor.pressreader.android.di;

import android.content.Context;
import com.evsanor.pressreader.android.iap.BillingServiceFacade;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Dagger factory of PaymentFlowModule.provideBillingServiceFacade (in the form Dagger generates).
 */
public final class PaymentFlowModule_ProvideBillingServiceFacadeFactory implements Factory<BillingServiceFacade> {
  private final PaymentFlowModule module;
  /**
   * Asked for a Context on each get() call.
   */
  private final Provider<Context> contextProvider;

  public PaymentFlowModule_ProvideBillingServiceFacadeFactory(PaymentFlowModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public BillingServiceFacade get() {
    return provideBillingServiceFacade(module, contextProvider.get());
  }

  public static PaymentFlowModule_ProvideBillingServiceFacadeFactory create(PaymentFlowModule module, Provider<Context> contextProvider) {
    return new PaymentFlowModule_ProvideBillingServiceFacadeFactory(module, contextProvider);
  }

  /**
   * Static, so a caller holding a module and a Context can obtain the facade without creating the
   * factory.
   */
  public static BillingServiceFacade provideBillingServiceFacade(PaymentFlowModule instance, Context context) {
    return Preconditions.checkNotNullFromProvides(instance.provideBillingServiceFacade(context));
  }
}
