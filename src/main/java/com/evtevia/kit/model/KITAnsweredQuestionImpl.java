/*
 * Mutable implementation of KITAnsweredQuestion holding a question id and an answer id, filled
 * through setters, the Builder or a copy. Both ids take part in equals, hashCode and copyFrom, so
 * a copy equals its source until either one is changed.
 */
package com.evtevia.kit.model;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;
import com.dralanor.scratch.model.SCRATCHMutableCopyable;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

public class KITAnsweredQuestionImpl implements KITAnsweredQuestion, SCRATCHMutableCopyable<KITAnsweredQuestion> {
	String questionId;

	String answerId;

	/**
	 * Delegates to the empty constructor and then copies both ids. A null source fails at the
	 * first accessor call.
	 */
	public KITAnsweredQuestionImpl(@Nonnull KITAnsweredQuestion kitAnsweredQuestion) {
		this();
		copyFrom(kitAnsweredQuestion);
	}

	public KITAnsweredQuestionImpl() {
	}


	public String questionId() {
		return questionId;
	}

	public String answerId() {
		return answerId;
	}

	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}

	public void setAnswerId(String answerId) {
		this.answerId = answerId;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		// Comparing exact classes means a different KITAnsweredQuestion implementation is never
		// equal, even with the same ids.
		if (o == null || getClass() != o.getClass()) return false;

		KITAnsweredQuestion that = (KITAnsweredQuestion)o;

		// The check is null-safe: two null ids count as equal, but one null against a value does
		// not.
		if ((questionId() != null) ? !questionId().equals(that.questionId()) : (that.questionId() != null)) return false;
		if ((answerId() != null) ? !answerId().equals(that.answerId()) : (that.answerId() != null)) return false;

		return true;
	}

	@Override
	public int hashCode() {
		// Example: questionId null and answerId "a" give 31*0+0 = 0, then 31*0+97 = 97, since
		// "a".hashCode() is 97.
		int result = 0;
		result = 31 * result + (questionId() != null ? questionId().hashCode() : 0);
		result = 31 * result + (answerId() != null ? answerId().hashCode() : 0);
		return result;
	}

	@Override
	public String toString() {
		return "KITAnsweredQuestion{" +
				"questionId=" + questionId +
				", answerId=" + answerId +
				'}';
	}

	@Nonnull
	public KITAnsweredQuestion validateNonnull() {
		List<String> nullFields = new ArrayList<String>();
		// The list starts empty and nothing fills it, so this branch is never taken and the
		// instance is returned.
		if (!nullFields.isEmpty()) {
			throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullFields, ", "));
		}
		return this;
	}

	@Override
	@Nonnull
	public KITAnsweredQuestionImpl newCopy() {
		// Strings are immutable, so copying the two references gives an independent copy.
		return new KITAnsweredQuestionImpl(this);
	}

	public void copyFrom(@Nonnull KITAnsweredQuestion kitAnsweredQuestion) {
		this.questionId = kitAnsweredQuestion.questionId();
		this.answerId = kitAnsweredQuestion.answerId();
	}

	@Nonnull
	public static KITAnsweredQuestionImpl.Builder builder() {
		return new KITAnsweredQuestionImpl.Builder();
	}

	@Nonnull
	public static KITAnsweredQuestionImpl.Builder builder(@Nonnull KITAnsweredQuestion kitAnsweredQuestion) {
		return new KITAnsweredQuestionImpl.Builder(kitAnsweredQuestion);
	}

	public KITAnsweredQuestionImpl applyDefaults() {
		return this;
	}

	public static class Builder {
		/**
		 * build returns this same instance each time, so setters called after build change the
		 * object already returned.
		 */
		private final KITAnsweredQuestionImpl instance;

		public Builder() {
			instance = new KITAnsweredQuestionImpl();
		}

		public Builder(@Nonnull KITAnsweredQuestion kitAnsweredQuestion) {
			instance = new KITAnsweredQuestionImpl(kitAnsweredQuestion);
		}

		public Builder questionId(String questionId) {
			instance.setQuestionId(questionId);
			return this;
		}

		public Builder answerId(String answerId) {
			instance.setAnswerId(answerId);
			return this;
		}

		@Nonnull
		public KITAnsweredQuestionImpl build() {
			return instance.applyDefaults();
		}
	}
}
