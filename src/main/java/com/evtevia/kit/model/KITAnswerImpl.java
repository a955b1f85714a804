/*
 * Mutable implementation of KITAnswer holding an id and an int count. It is filled through
 * setters, the Builder, or a copy of another answer. equals, hashCode and copyFrom all cover both
 * fields.
 */
package com.evtevia.kit.model;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;
import com.dralanor.scratch.model.SCRATCHMutableCopyable;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

public class KITAnswerImpl implements KITAnswer, SCRATCHMutableCopyable<KITAnswer> {
	String id;

	/**
	 * Stays 0 until set.
	 */
	int count;

	public KITAnswerImpl(@Nonnull KITAnswer kitAnswer) {
		this();
		copyFrom(kitAnswer);
	}

	public KITAnswerImpl() {
	}


	public String id() {
		return id;
	}

	public int count() {
		return count;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setCount(int count) {
		this.count = count;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		// Comparing exact classes means an instance never equals a different KITAnswer
		// implementation with the same values.
		if (o == null || getClass() != o.getClass()) return false;

		KITAnswer that = (KITAnswer)o;

		if ((id() != null) ? !id().equals(that.id()) : (that.id() != null)) return false;
		if (count() != that.count()) return false;

		return true;
	}

	@Override
	public int hashCode() {
		int result = 0;
		result = 31 * result + (id() != null ? id().hashCode() : 0);
		// Example: id null and count 5 give 31*0+0 = 0, then 31*0+5 = 5. The int cast has no
		// effect.
		result = 31 * result + (int)count();
		return result;
	}

	@Override
	public String toString() {
		return "KITAnswer{" +
				"id=" + id +
				", count=" + count +
				'}';
	}

	@Nonnull
	public KITAnswer validateNonnull() {
		// Nothing is ever added to the list, so this returns the instance.
		List<String> nullFields = new ArrayList<String>();
		if (!nullFields.isEmpty()) {
			throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullFields, ", "));
		}
		return this;
	}

	@Override
	@Nonnull
	public KITAnswerImpl newCopy() {
		return new KITAnswerImpl(this);
	}

	/**
	 * Both fields are copied by value. The source must not be null.
	 */
	public void copyFrom(@Nonnull KITAnswer kitAnswer) {
		this.id = kitAnswer.id();
		this.count = kitAnswer.count();
	}

	@Nonnull
	public static KITAnswerImpl.Builder builder() {
		return new KITAnswerImpl.Builder();
	}

	@Nonnull
	public static KITAnswerImpl.Builder builder(@Nonnull KITAnswer kitAnswer) {
		return new KITAnswerImpl.Builder(kitAnswer);
	}

	public KITAnswerImpl applyDefaults() {
		return this;
	}

	public static class Builder {
		private final KITAnswerImpl instance;

		public Builder() {
			instance = new KITAnswerImpl();
		}

		public Builder(@Nonnull KITAnswer kitAnswer) {
			instance = new KITAnswerImpl(kitAnswer);
		}

		public Builder id(String id) {
			instance.setId(id);
			return this;
		}

		public Builder count(int count) {
			instance.setCount(count);
			return this;
		}

		@Nonnull
		public KITAnswerImpl build() {
			// Returns the builder's own instance, so further builder calls change it.
			return instance.applyDefaults();
		}
	}
}
