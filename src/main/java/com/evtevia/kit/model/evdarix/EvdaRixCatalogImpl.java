/*
 * Mutable implementation of the catalog model, holding one issues list that Builder, the mapper
 * and the copy operations fill in. Objects start empty through Builder or the copy constructor.
 * build runs applyDefaults, which replaces a null issues list with a list from
 * SCRATCHDefaultProviderEmptyList, and the mapper calls applyDefaults and then validateNonnull.
 * copyFrom rebuilds each issue as EvdaRixIssueImpl, so a copy shares no issue objects with its
 * source, and the source list is never changed.
 */
package com.evtevia.kit.model.evdarix;

import com.dralanor.scratch.core.SCRATCHMapBuilder;
import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.model.SCRATCHBuilderCheck;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;
import com.dralanor.scratch.model.SCRATCHMutableCopyable;
import com.dralanor.scratch.model.init.SCRATCHDefaultProviderEmptyList;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;

public class EvdaRixCatalogImpl implements EvdaRixCatalog,SCRATCHMutableCopyable<EvdaRixCatalog> {
	/**
	 * Nothing checks this field when it is set; validateNonnull is the only place a null is
	 * caught.
	 */
	@Nonnull
    List<EvdaRixIssue> issues;

    
    /**
     * Runs the empty constructor first, so copyFrom always fills a fresh instance; the resulting
     * issues is either null or a new ArrayList, never the source's list.
     */
    public EvdaRixCatalogImpl(EvdaRixCatalog source) {
        this();
        copyFrom(source);
    }
        
    /**
     * Leaves issues null, so the caller must fill it before validateNonnull will pass.
     */
    EvdaRixCatalogImpl() {
    }
            
	@Override
    @Nonnull
    public List<EvdaRixIssue> issues() {
        return issues;
    }

    public void setIssues(@Nonnull List<EvdaRixIssue> value) {
        this.issues = value;
    }
    
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires the exact same class, so this never equals another EvdaRixCatalog
        // implementation, even one with equal issues.
        if (o == null || getClass() != o.getClass()) return false;
        
        EvdaRixCatalog that = (EvdaRixCatalog)o;
        // List equality is element by element and ordered, so two catalogs with the same issues in
        // a different order are not equal.
        if (issues() != null ? !issues().equals(that.issues()) : that.issues() != null) return false;
        
        return true;
    }

    @Override
    public int hashCode() {
        int result = 0;
        // With one field, the result is just the list's hash: an empty issues list gives 1 and a
        // null list gives 0.
        result = 31 * result + (issues() != null ? issues().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "EvdaRixCatalog{" +
                "issues=" + this.issues +
                '}';
    }
    
    @Nonnull
    public EvdaRixCatalog validateNonnull() {
        // Every null nonnull field is collected before throwing, so the message names them all;
        // here the only possible message is "Null nonnull fields: issues".
        List<String> nullNonnullProperties = new ArrayList<String>();
                			
        if (this.issues() == null) {
            nullNonnullProperties.add("issues");
        }
                            
        if (!nullNonnullProperties.isEmpty()) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullNonnullProperties, ", "));
        }

        return this;
    }
    
    public EvdaRixCatalogImpl applyDefaults() {
                
        // Only a null list is replaced; an empty or filled list set by the caller is kept, and the
        // overrides map passed to the provider is empty.
        if (this.issues() == null) {
            Map<String, String> overrides = SCRATCHMapBuilder.builder().build();  
            setIssues(new SCRATCHDefaultProviderEmptyList().provide(List.class, overrides));
        }
                
        return this;
    }

    @Nonnull
    @Override
    public EvdaRixCatalogImpl newCopy() {
        return new EvdaRixCatalogImpl(this);
    }

    /**
     * A null list stays null and null items stay null. Every other item is rebuilt as a
     * EvdaRixIssueImpl.
     */
    private List<EvdaRixIssue> deepCopyIssues(List<EvdaRixIssue> toCopy) {
        if (toCopy == null) return null;
        
        List<EvdaRixIssue> copy = new ArrayList<EvdaRixIssue>();
        for (EvdaRixIssue item : toCopy) {
            copy.add(item == null ? null : new EvdaRixIssueImpl(item));
        }
        
        return copy;
    }
        
    @Override
    public void copyFrom(@Nonnull EvdaRixCatalog source) {
                
        // Replaces the field outright instead of merging, so any issues this object held before
        // are dropped.
        this.issues = this.deepCopyIssues(source.issues());
    }

    @Nonnull
    public static Builder builder() {
        return new Builder();
    }

    @Nonnull
    public static Builder builder(@Nonnull EvdaRixCatalog instance) {
        return new Builder(instance);
    }
    
    @SCRATCHBuilderCheck({})
    public static class Builder {
        private final EvdaRixCatalogImpl instance;
        
        public Builder() {
            instance = new EvdaRixCatalogImpl();
        }
        
        public Builder(@Nonnull EvdaRixCatalog instance) {
            this.instance = new EvdaRixCatalogImpl(instance);
        }

        // Stores the caller's list by reference, so later changes to that list show through the
        // built catalog.
        public Builder issues(@Nonnull List<EvdaRixIssue> value) {
            instance.setIssues(value);
            return this;
        }
        
        // Copies the current items into a new ArrayList on each call and then appends, so a list
        // passed earlier to issues(), even an unmodifiable one, is never modified.
        public Builder addIssuesElement(@Nonnull EvdaRixIssue value) {
            List<EvdaRixIssue> currentItems = new ArrayList<EvdaRixIssue>();
            if(instance.issues() != null) {
                currentItems.addAll(instance.issues());
            }
            currentItems.add(value);
            instance.setIssues(currentItems);
            return this;
        }
            
        @Nonnull
        public EvdaRixCatalogImpl build() {
            // Returns the builder's own instance rather than a copy, so setters called after build
            // change the catalog that was already returned.
            return instance.applyDefaults();
        }
    }
}
