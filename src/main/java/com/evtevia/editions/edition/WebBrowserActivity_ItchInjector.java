/*
 * Fills a WebBrowserActivity's key-value storage and IO queue from the Itch scope. Each is looked
 * up by type with empty qualifiers. The same instance then goes to the injector the scope returns
 * for BaseActivity, so the fields that class declares are filled as well.
 */
package com.evtevia.editions.edition;

public final class WebBrowserActivity_ItchInjector extends com.dralanor.itch.core.ItchInjector<com.evtevia.editions.edition.WebBrowserActivity> {
  public WebBrowserActivity_ItchInjector(final com.dralanor.itch.core.ItchScope scope) {
    super(scope);
  }

  @java.lang.Override
  public void inject(final com.evtevia.editions.edition.WebBrowserActivity instance) {
    instance.keyValueStorage = scope.get(com.dralanor.itch.core.type.ItchType.of(com.dralanor.scratch.core.storage.SCRATCHKeyValueStorage.class), com.dralanor.itch.core.qualifier.ItchQualifierValues.empty());
    instance.ioQueue = scope.get(com.dralanor.itch.core.type.ItchType.of(com.evtevia.kit.service.IOQueue.class), com.dralanor.itch.core.qualifier.ItchQualifierValues.empty());
    scope.getInjector(com.evtevia.editions.BaseActivity.class).inject(instance);
  }
}
