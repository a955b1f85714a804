/*
 * Creates a new LinkHandlerServiceImpl per request, resolving its provider factory and view-model
 * factory from the scope with empty qualifiers.
 */
package com.evtevia.kit.service;

import com.dralanor.itch.core.provider.ItchNewInstanceProvider;
import com.dralanor.itch.core.qualifier.ItchQualifierValues;
import com.dralanor.itch.core.type.ItchType;
import com.evtevia.kit.provider.KITProviderFactory;
import com.evtevia.kit.viewmodel.KITViewModelFactory;

public final class LinkHandlerServiceImpl_ItchProvider extends ItchNewInstanceProvider<LinkHandlerServiceImpl> {
  @Override
  public LinkHandlerServiceImpl get() {
    // Resolved in constructor order, provider factory then view-model factory. The package-private
    // constructor is reachable because this provider is in the same package.
    KITProviderFactory priv0 = scope.get(ItchType.of(KITProviderFactory.class), ItchQualifierValues.empty());
    KITViewModelFactory priv1 = scope.get(ItchType.of(KITViewModelFactory.class), ItchQualifierValues.empty());
    LinkHandlerServiceImpl instance_ = new LinkHandlerServiceImpl(priv0,priv1);
    return instance_;
  }
}
