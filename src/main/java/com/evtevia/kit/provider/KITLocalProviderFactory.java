/*
 * Marker interface: a KITProviderFactory subtype that declares no methods of its own.
 */
package com.evtevia.kit.provider;

public interface KITLocalProviderFactory extends KITProviderFactory  {
}
