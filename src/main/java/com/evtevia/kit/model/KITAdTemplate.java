/*
 * Read-only contract for one ad template: a target device, a provider, an ad unit, an optional
 * format and string targeting parameters.
 */
package com.evtevia.kit.model;

import java.io.Serializable;
import java.util.Map;

import javax.annotation.Nullable;

public abstract class KITAdTemplate implements Serializable {
	public enum DeviceType {
		tablet,
		phone
	}

	public abstract KITAdTemplate.DeviceType device();

	public abstract String provider();

	public abstract String adunit();

	@Nullable
	public abstract KitAdFormat format();

	public abstract Map<String, String> targetingParameters();
}
