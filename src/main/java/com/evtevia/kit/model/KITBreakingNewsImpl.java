/*
 * Mutable KITBreakingNews that holds its contents list and adds value equality, copying and a
 * builder. The copy constructor, newCopy and the Builder's prototype constructor all go through
 * copyFrom. copyFrom rebuilds the list, so a copy never shares its list with its source. The
 * Builder wraps a single instance, and build returns it after applyDefaults.
 */
package com.evtevia.kit.model;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;
import com.dralanor.scratch.model.SCRATCHMutableCopyable;
import com.evtevia.kit.model.content.Content;
import com.evtevia.kit.model.content.ContentImpl;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

@SuppressWarnings("WeakerAccess")
public class KITBreakingNewsImpl extends KITBreakingNews implements SCRATCHMutableCopyable<KITBreakingNews> {

    List<Content> contents;

    public KITBreakingNewsImpl(@Nonnull KITBreakingNews object) {
        this();
        copyFrom(object);
    }

    public KITBreakingNewsImpl() {
    }

    @Override
    public List<Content> contents() {
        return contents;
    }

    public void setContents(List<Content> contents) {
        this.contents = contents;
    }

    @Override
    public boolean equals(Object obj) {
        // The getClass comparison means only objects of exactly this class can be equal. Two of
        // them are equal when both contents are null or both lists are equal.
        if (this == obj)
            return true;
        if (obj == null || getClass() != obj.getClass())
            return false;

        KITBreakingNews that = (KITBreakingNews) obj;
        if (contents() != null ? !contents().equals(that.contents()) : that.contents() != null)
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        int result = 0;
        // The result starts at 0, so null contents hash to 0 and any other list yields 31*0 plus
        // its own hash. That is just the list's hash, which matches equals.
        result = 31 * result + (contents() != null ? contents().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "KITBreakingNews{" +
                "contents=" + contents +
                '}';
    }

    public @Nonnull
    KITBreakingNews validateNonnull() {
        List<String> nullFields = new ArrayList<>();

        // This method adds no field to nullFields, so this branch never throws and the method
        // returns this.
        if (!nullFields.isEmpty()) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullFields, ", "));
        }

        return this;
    }

    public @Nonnull
    KITBreakingNewsImpl newCopy() {
        return new KITBreakingNewsImpl(this);
    }

    private List<Content> deepCopyContents(List<Content> list) {
        if (list == null) {
            return null;
        }

        // A fresh ArrayList, so later changes to the source list do not reach the copy. Each
        // non-null element goes through the ContentImpl constructor, and null elements stay null.
        List<Content> newList = new ArrayList<>();
        for (Content element : list) {
            newList.add(element == null ? null : new ContentImpl(element));
        }
        return newList;
    }

    @Override
    public void copyFrom(@Nonnull KITBreakingNews object) {
        // object must be non-null; the current contents are replaced, not merged.
        contents = deepCopyContents(object.contents());
    }

    public static @Nonnull
    Builder builder() {
        return new Builder();
    }

    public static @Nonnull
    Builder builder(@Nonnull KITBreakingNews prototype) {
        return new Builder(prototype);
    }

    public static class Builder {
        private final KITBreakingNewsImpl instance;

        public Builder(@Nonnull KITBreakingNews prototype) {
            this.instance = new KITBreakingNewsImpl(prototype);
        }

        public Builder() {
            this.instance = new KITBreakingNewsImpl();
        }

        public Builder contents(List<Content> contents) {
            instance.setContents(contents);
            return this;
        }

        public Builder addContentsElement(@Nonnull Content element) {
            // Copies into a new list instead of adding in place, so a list passed earlier to
            // contents(...) is never changed, even one that is read-only.
            List<Content> list = new ArrayList<>();
            if (instance.contents() != null) {
                list.addAll(instance.contents());
            }
            list.add(element);
            instance.setContents(list);
            return this;
        }

        public @Nonnull
        KITBreakingNewsImpl build() {
            // Each call returns the same instance, so builder calls made after build still change
            // the object already built.
            return instance.applyDefaults();
        }
    }

    public KITBreakingNewsImpl applyDefaults() {
        return this;
    }
}
