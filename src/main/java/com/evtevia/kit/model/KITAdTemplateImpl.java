/*
 * Mutable, serializable ad template, filled field by field through setters or the nested Builder,
 * or copied from any other KITAdTemplate. Equality, hashing and copying all cover the same five
 * fields. Only copyFrom gives the new object its own targeting map. Setters and the Builder keep
 * the very map they are given, so the caller still shares it.
 */
package com.evtevia.kit.model;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;
import com.dralanor.scratch.model.SCRATCHMutableCopyable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class KITAdTemplateImpl extends KITAdTemplate implements SCRATCHMutableCopyable<KITAdTemplate> {
	KITAdTemplate.DeviceType device;

	String provider;

	String adunit;

	@Nullable
	KitAdFormat format;

	Map<String, String> targetingParameters;

	/**
	 * Delegates to the empty constructor, then copies every field. A null source fails at once,
	 * because copyFrom calls its accessors.
	 */
	public KITAdTemplateImpl(KITAdTemplate kitAdTemplate) {
		this();
		copyFrom(kitAdTemplate);
	}

	public KITAdTemplateImpl() {
	}


	public KITAdTemplate.DeviceType device() {
		return device;
	}

	public String provider() {
		return provider;
	}

	public String adunit() {
		return adunit;
	}

	@Nullable
	public KitAdFormat format() {
		return format;
	}

	public Map<String, String> targetingParameters() {
		return targetingParameters;
	}

	public void setDevice(KITAdTemplate.DeviceType device) {
		this.device = device;
	}

	public void setProvider(String provider) {
		this.provider = provider;
	}

	public void setAdunit(String adunit) {
		this.adunit = adunit;
	}

	public void setFormat(@Nullable KitAdFormat format) {
		this.format = format;
	}

	public void setTargetingParameters(Map<String, String> targetingParameters) {
		this.targetingParameters = targetingParameters;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		// Comparing exact classes means an instance only equals another KITAdTemplateImpl, never a
		// different KITAdTemplate subclass with the same values.
		if (o == null || getClass() != o.getClass()) return false;

		KITAdTemplate that = (KITAdTemplate) o;

		// Each check is null-safe: two nulls match, but one null against a value does not. The
		// targeting maps are compared by their entries.
		if ((device() != null) ? !device().equals(that.device()) : (that.device() != null)) return false;
		if ((provider() != null) ? !provider().equals(that.provider()) : (that.provider() != null)) return false;
		if ((adunit() != null) ? !adunit().equals(that.adunit()) : (that.adunit() != null)) return false;
		if ((format() != null) ? !format().equals(that.format()) : (that.format() != null)) return false;
		if ((targetingParameters() != null) ? !targetingParameters().equals(that.targetingParameters()) : (that.targetingParameters() != null)) return false;

		return true;
	}

	@Override
	public int hashCode() {
		// Uses the same fields, in the same order, as equals, so equal templates hash alike. Each
		// step is 31 times the previous result plus the field hash, with 0 for a null field.
		int result = 0;
		result = 31 * result + (device() != null ? device().hashCode() : 0);
		result = 31 * result + (provider() != null ? provider().hashCode() : 0);
		result = 31 * result + (adunit() != null ? adunit().hashCode() : 0);
		result = 31 * result + (format() != null ? format().hashCode() : 0);
		result = 31 * result + (targetingParameters() != null ? targetingParameters().hashCode() : 0);
		return result;
	}

	@Override
	public String toString() {
		return "KITAdTemplate{" +
				"device=" + device +
				", provider=" + provider +
				", adunit=" + adunit +
				", format=" + format +
				", targetingParameters=" + targetingParameters +
				'}';
	}

	@Nonnull
	public KITAdTemplate validateNonnull() {
		// The list starts empty and nothing adds to it, so no exception is thrown and the instance
		// itself is returned.
		List<String> nullFields = new ArrayList<String>();
		if (!nullFields.isEmpty()) {
			throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullFields, ", "));
		}
		return this;
	}

	@Override
	@Nonnull
	public KITAdTemplateImpl newCopy() {
		// The copy goes through copyFrom, so it gets its own targeting map but shares the enum and
		// string values.
		return new KITAdTemplateImpl(this);
	}

	/**
	 * Returns null for null input. Otherwise it returns a new HashMap with the same entries, so
	 * later changes to either map do not reach the other.
	 */
	private Map<String, String> deepCopyTargetingParameters(Map<String, String> targetingParameters) {
		if (targetingParameters == null) {
			return null;
		}

		Map<String, String> targetingParametersCopy = new HashMap<String, String>();
		for (Map.Entry<String, String> entry : targetingParameters.entrySet()) {
			targetingParametersCopy.put(entry.getKey(), entry.getValue());
		}
		return targetingParametersCopy;
	}

	public void copyFrom(@Nonnull KITAdTemplate kitAdTemplate) {
		this.device = kitAdTemplate.device();
		this.provider = kitAdTemplate.provider();
		this.adunit = kitAdTemplate.adunit();
		this.format = kitAdTemplate.format();
		this.targetingParameters = deepCopyTargetingParameters(kitAdTemplate.targetingParameters());
	}

	@Nonnull
	public static KITAdTemplateImpl.Builder builder() {
		return new KITAdTemplateImpl.Builder();
	}

	@Nonnull
	public static KITAdTemplateImpl.Builder builder(@Nonnull KITAdTemplate kitAdTemplate) {
		return new KITAdTemplateImpl.Builder(kitAdTemplate);
	}

	/**
	 * No defaults are set here. It returns this so that build and the mapper can call it as a
	 * finishing step.
	 */
	public KITAdTemplateImpl applyDefaults() {
		return this;
	}

	public static class Builder {
		/**
		 * Every setter writes straight into this one instance, and build returns it, so later
		 * builder calls still change an object already built.
		 */
		private final KITAdTemplateImpl instance;

		public Builder() {
			instance = new KITAdTemplateImpl();
		}

		/**
		 * Starts from a copy of the given template, so the builder's setters leave the source
		 * untouched.
		 */
		public Builder(@Nonnull KITAdTemplate kitAdTemplate) {
			instance = new KITAdTemplateImpl(kitAdTemplate);
		}

		public Builder device(KITAdTemplate.DeviceType device) {
			instance.setDevice(device);
			return this;
		}

		public Builder provider(String provider) {
			instance.setProvider(provider);
			return this;
		}

		public Builder adunit(String adunit) {
			instance.setAdunit(adunit);
			return this;
		}

		public Builder format(@Nullable KitAdFormat format) {
			instance.setFormat(format);
			return this;
		}

		public Builder targetingParameters(Map<String, String> targetingParameters) {
			instance.setTargetingParameters(targetingParameters);
			return this;
		}

		@Nonnull
		public KITAdTemplateImpl build() {
			return instance.applyDefaults();
		}
	}
}
