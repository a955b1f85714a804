/*
 * Returns the XmlNodeToGetIssuesMapper made by PaymentFlowModule.provideMapper. The provides
 * method takes no arguments, so get() just passes the stored module to the static helper.
 */
package com.evsanor.pressreader.android.di;

import com.evsanor.pressreader.android.core.net.mapper.XmlNodeToGetIssuesMapper;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Dagger factory of PaymentFlowModule.provideMapper (in the form Dagger generates).
 */
public final class PaymentFlowModule_ProvideMapperFactory implements Factory<XmlNodeToGetIssuesMapper> {
  private final PaymentFlowModule module;

  public PaymentFlowModule_ProvideMapperFactory(PaymentFlowModule module) {
    this.module = module;
  }

  @Override
  public XmlNodeToGetIssuesMapper get() {
    return provideMapper(module);
  }

  public static PaymentFlowModule_ProvideMapperFactory create(PaymentFlowModule module) {
    return new PaymentFlowModule_ProvideMapperFactory(module);
  }

  public static XmlNodeToGetIssuesMapper provideMapper(PaymentFlowModule instance) {
    // Each call asks the module again and throws NullPointerException if it returns null.
    return Preconditions.checkNotNullFromProvides(instance.provideMapper());
  }
}
