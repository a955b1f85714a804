/*
 * Mutable implementation of the catalog request, holding params plus the jsonrpc, id and method
 * strings. Builder and the mapper both create it empty, fill in fields and call applyDefaults,
 * which fills jsonrpc and id when they are null. The mapper then calls validateNonnull, which
 * rejects any field that is still null. params and method have no default, so they must be
 * supplied. copyFrom rebuilds params as EvdaRixCatalogRequestParamsImpl, so a copy never shares a
 * params object with its source.
 */
package com.evtevia.kit.model.evdarix;

import com.dralanor.scratch.core.SCRATCHMapBuilder;
import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.model.SCRATCHBuilderCheck;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;
import com.dralanor.scratch.model.SCRATCHMutableCopyable;
import com.dralanor.scratch.model.init.SCRATCHDefaultProviderString;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;

public class EvdaRixCatalogRequestImpl implements EvdaRixCatalogRequest,SCRATCHMutableCopyable<EvdaRixCatalogRequest> {
	/**
	 * Nothing checks these four nonnull fields when they are set; validateNonnull is the only
	 * place a null is caught.
	 */
	@Nonnull
    EvdaRixCatalogRequestParams params;
	@Nonnull
    String jsonrpc;
	@Nonnull
    String id;
	@Nonnull
    String method;

    
    /**
     * Starts empty, then copies source; params gets its own EvdaRixCatalogRequestParamsImpl.
     */
    public EvdaRixCatalogRequestImpl(EvdaRixCatalogRequest source) {
        this();
        copyFrom(source);
    }
        
    /**
     * Leaves all four fields null.
     */
    EvdaRixCatalogRequestImpl() {
    }
            
	@Override
    @Nonnull
    public EvdaRixCatalogRequestParams params() {
        return params;
    }

    public void setParams(@Nonnull EvdaRixCatalogRequestParams value) {
        this.params = value;
    }
    
	@Override
    @Nonnull
    public String jsonrpc() {
        return jsonrpc;
    }

    public void setJsonrpc(@Nonnull String value) {
        this.jsonrpc = value;
    }
    
	@Override
    @Nonnull
    public String id() {
        return id;
    }

    public void setId(@Nonnull String value) {
        this.id = value;
    }
    
	@Override
    @Nonnull
    public String method() {
        return method;
    }

    public void setMethod(@Nonnull String value) {
        this.method = value;
    }
    
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires the exact same class, so this never equals another EvdaRixCatalogRequest
        // implementation with the same fields.
        if (o == null || getClass() != o.getClass()) return false;
        
        EvdaRixCatalogRequest that = (EvdaRixCatalogRequest)o;
        // Fields are compared in the order params, jsonrpc, id, method; whether params match
        // depends on the params implementation's own equals.
        if (params() != null ? !params().equals(that.params()) : that.params() != null) return false;
        if (jsonrpc() != null ? !jsonrpc().equals(that.jsonrpc()) : that.jsonrpc() != null) return false;
        if (id() != null ? !id().equals(that.id()) : that.id() != null) return false;
        if (method() != null ? !method().equals(that.method()) : that.method() != null) return false;
        
        return true;
    }

    @Override
    public int hashCode() {
        int result = 0;
        // 31-based hash over the same four fields as equals, in the same order, with a null field
        // counting as 0; a request whose fields are all null hashes to 0.
        result = 31 * result + (params() != null ? params().hashCode() : 0);
        result = 31 * result + (jsonrpc() != null ? jsonrpc().hashCode() : 0);
        result = 31 * result + (id() != null ? id().hashCode() : 0);
        result = 31 * result + (method() != null ? method().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "EvdaRixCatalogRequest{" +
                "params=" + this.params +
                ", jsonrpc=" + this.jsonrpc +
                ", id=" + this.id +
                ", method=" + this.method +
                '}';
    }
    
    @Nonnull
    public EvdaRixCatalogRequest validateNonnull() {
        // Every field is checked before throwing, so a request missing both params and method
        // fails once with "Null nonnull fields: params, method", the names in check order.
        List<String> nullNonnullProperties = new ArrayList<String>();
                			
        if (this.params() == null) {
            nullNonnullProperties.add("params");
        }
			
        if (this.jsonrpc() == null) {
            nullNonnullProperties.add("jsonrpc");
        }
			
        if (this.id() == null) {
            nullNonnullProperties.add("id");
        }
			
        if (this.method() == null) {
            nullNonnullProperties.add("method");
        }
                            
        if (!nullNonnullProperties.isEmpty()) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullNonnullProperties, ", "));
        }

        return this;
    }
    
    public EvdaRixCatalogRequestImpl applyDefaults() {
                
        if (this.jsonrpc() == null) {
            // Only a null value gets a default; an empty string or a value set by the caller is
            // kept. For jsonrpc the string provider is given the override value "2.0".
            Map<String, String> overrides = SCRATCHMapBuilder.builder().and("value", "2.0").build();  
            setJsonrpc(new SCRATCHDefaultProviderString().provide(String.class, overrides));
        }
                
        if (this.id() == null) {
            // id is handled the same way with the override value "0"; params and method have no
            // default here and stay null.
            Map<String, String> overrides = SCRATCHMapBuilder.builder().and("value", "0").build();  
            setId(new SCRATCHDefaultProviderString().provide(String.class, overrides));
        }
                
        return this;
    }

    @Nonnull
    @Override
    public EvdaRixCatalogRequestImpl newCopy() {
        return new EvdaRixCatalogRequestImpl(this);
    }
        
    /**
     * A null params stays null; any other params is rebuilt as EvdaRixCatalogRequestParamsImpl.
     */
    @Override
    public void copyFrom(@Nonnull EvdaRixCatalogRequest source) {
                
        this.params = source.params() == null ? null : new EvdaRixCatalogRequestParamsImpl(source.params());
		// Strings are assigned directly, and because Java strings are immutable, sharing them does
		// not let one copy change the other.
		this.jsonrpc = source.jsonrpc();
		this.id = source.id();
		this.method = source.method();
    }

    @Nonnull
    public static Builder builder() {
        return new Builder();
    }

    @Nonnull
    public static Builder builder(@Nonnull EvdaRixCatalogRequest instance) {
        return new Builder(instance);
    }
    
    /**
     * The names listed are params and method, exactly the nonnull fields that applyDefaults leaves
     * unfilled.
     */
    @SCRATCHBuilderCheck({"params","method"})
    public static class Builder {
        private final EvdaRixCatalogRequestImpl instance;
        
        public Builder() {
            instance = new EvdaRixCatalogRequestImpl();
        }
        
        public Builder(@Nonnull EvdaRixCatalogRequest instance) {
            // Works on a copy of the given request, so builder setters never change the source
            // object.
            this.instance = new EvdaRixCatalogRequestImpl(instance);
        }

        public Builder params(@Nonnull EvdaRixCatalogRequestParams value) {
            // Stores the caller's params object by reference; unlike copyFrom, no copy is made.
            instance.setParams(value);
            return this;
        }

        public Builder jsonrpc(@Nonnull String value) {
            instance.setJsonrpc(value);
            return this;
        }

        public Builder id(@Nonnull String value) {
            instance.setId(value);
            return this;
        }

        public Builder method(@Nonnull String value) {
            instance.setMethod(value);
            return this;
        }
            
        @Nonnull
        public EvdaRixCatalogRequestImpl build() {
            // Returns the builder's own instance, so setters called after build change the request
            // that was already returned.
            return instance.applyDefaults();
        }
    }
}
