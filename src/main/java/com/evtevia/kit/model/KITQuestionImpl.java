/*
 * Holds a question as an id plus a list of answers, with getters, setters and a nested builder
 * that fills one instance in place. The copy constructor, newCopy and Builder(instance) all run
 * copyFrom, which gives the copy its own answer list and its own KITAnswerImpl for each non-null
 * answer while sharing the id string. Equality and hashing use both fields.
 */
package com.evtevia.kit.model;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;
import com.dralanor.scratch.model.SCRATCHMutableCopyable;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

@SuppressWarnings("ALL")
public class KITQuestionImpl implements KITQuestion, SCRATCHMutableCopyable<KITQuestion> {
    String id;

    List<KITAnswer> answers;

    public KITQuestionImpl(KITQuestion instance) {
        this();
        copyFrom(instance);
    }

    public KITQuestionImpl() {
    }

    @Override
    public String id() {
        return id;
    }

    @Override
    public List<KITAnswer> answers() {
        return answers;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setAnswers(List<KITAnswer> answers) {
        this.answers = answers;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing runtime classes, not the interface, means another KITQuestion implementation
        // with the same id and answers is never equal to this one.
        if (o == null || getClass() != o.getClass()) return false;

        KITQuestion that = (KITQuestion) o;

        if (id() != null ? !id().equals(that.id()) : that.id() != null) return false;
        if (answers() != null ? !answers().equals(that.answers()) : that.answers() != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Combines id then answers with the factor 31, a null field counting as 0; an instance
        // with both fields null hashes to 0.
        int result = 0;
        result = 31 * result + (id() != null ? id().hashCode() : 0);
        result = 31 * result + (answers() != null ? answers().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("KITQuestion{");
        sb.append("id=").append(id);
        sb.append(", answers=").append(answers);
        sb.append('}');
        return sb.toString();
    }

    @Nonnull
    public KITQuestion validateNonnull() {
        // No field of this type is checked, so the list stays empty, nothing is thrown and the
        // same instance comes back.
        List<String> nullFields = new ArrayList<>();
        if (!nullFields.isEmpty()) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullFields, ", "));
        }

        return this;
    }

    @Nonnull
    @Override
    public KITQuestionImpl newCopy() {
        return new KITQuestionImpl(this);
    }

    /**
     * A null list stays null and null elements stay null in place, so a list of [a, null] copies
     * to [copy of a, null].
     */
    private List<KITAnswer> deepCopyAnswers(List<KITAnswer> answers) {
        if (answers == null) return null;
        List<KITAnswer> newList = new ArrayList<KITAnswer>();
        for (KITAnswer elem : answers) {
            newList.add(elem == null ? null : new KITAnswerImpl(elem));
        }
        return newList;
    }

    @Override
    public void copyFrom(@Nonnull KITQuestion object) {
        this.id = object.id();
        this.answers = deepCopyAnswers(object.answers());
    }

    @Nonnull
    public static Builder builder() {
        return new Builder();
    }

    @Nonnull
    public static Builder builder(@Nonnull KITQuestion instance) {
        return new Builder(instance);
    }

    public KITQuestionImpl applyDefaults() {
        return this;
    }

    public static class Builder {
        private final KITQuestionImpl instance;

        public Builder() {
            instance = new KITQuestionImpl();
        }

        public Builder(@Nonnull KITQuestion instance) {
            this.instance = new KITQuestionImpl(instance);
        }

        public Builder id(String id) {
            instance.setId(id);
            return this;
        }

        /**
         * Stores the caller's list itself; later changes to that list show through the built
         * question.
         */
        public Builder answers(List<KITAnswer> answers) {
            instance.setAnswers(answers);
            return this;
        }

        public Builder addAnswersElement(@Nonnull KITAnswer elem) {
            // Builds a fresh list on each call instead of appending, so a list given earlier, or
            // an unmodifiable one, is never changed; adding to a null answers field starts a
            // one-element list.
            List<KITAnswer> list = new ArrayList<KITAnswer>();
            if (instance.answers() != null) {
                list.addAll(instance.answers());
            }
            list.add(elem);
            instance.setAnswers(list);
            return this;
        }

        @Nonnull
        public KITQuestionImpl build() {
            // Returns the builder's own instance rather than a copy, so calling setters on the
            // builder afterwards changes the question already built.
            return instance.applyDefaults();
        }
    }
}
