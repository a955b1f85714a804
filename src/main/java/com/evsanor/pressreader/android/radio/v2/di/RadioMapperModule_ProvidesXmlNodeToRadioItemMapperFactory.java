/*
 * Factory for the XmlNodeToRadioItemMapper binding. get delegates to the static method, which
 * calls the module's provider method and throws if it returns null. A new mapper is built on each
 * call, so holding a single instance is left to the component.
 */
package com.evsanor.pressreader.android.radio.v2.di;

import com.evsanor.pressreader.android.radio.mapper.XmlNodeToRadioItemMapper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Every get calls RadioMapperModule.providesXmlNodeToRadioItemMapper; the component scopes it.
 */
public final class RadioMapperModule_ProvidesXmlNodeToRadioItemMapperFactory implements Factory<XmlNodeToRadioItemMapper> {
  private final RadioMapperModule module;

  public RadioMapperModule_ProvidesXmlNodeToRadioItemMapperFactory(RadioMapperModule module) {
    this.module = module;
  }

  @Override
  public XmlNodeToRadioItemMapper get() {
    return providesXmlNodeToRadioItemMapper(module);
  }

  public static RadioMapperModule_ProvidesXmlNodeToRadioItemMapperFactory create(RadioMapperModule module) {
    return new RadioMapperModule_ProvidesXmlNodeToRadioItemMapperFactory(module);
  }

  public static XmlNodeToRadioItemMapper providesXmlNodeToRadioItemMapper(RadioMapperModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.providesXmlNodeToRadioItemMapper());
  }
}
