/*
 * Holds an edition-ticket request shaped like a JSON-RPC 2.0 call: nested params, protocol version
 * string, id and method name. Values come in through the mapper or the builder, and both call
 * applyDefaults, which fills a null jsonrpc with "2.0" and a null id with "0" by way of
 * SCRATCHDefaultProviderString; params and method have no default. validateNonnull then rejects
 * any of the four still null, and copyFrom gives a copy its own params object.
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

public class EvdaRixEditionTicketRequestImpl implements EvdaRixEditionTicketRequest, SCRATCHMutableCopyable<EvdaRixEditionTicketRequest> {
    /**
     * Declared nonnull but null until set; only validateNonnull enforces the annotation.
     */
    @Nonnull
    EvdaRixEditionTicketRequestParams params;

    @Nonnull
    String jsonrpc;

    @Nonnull
    String id;

    @Nonnull
    String method;

    /**
     * Copy constructor: empty construction then copyFrom, so params is a fresh object not shared
     * with object.
     */
    public EvdaRixEditionTicketRequestImpl(EvdaRixEditionTicketRequest object) {
        this();
        copyFrom(object);
    }

    /**
     * Package-private; outside code gets instances through the builder, the mapper or the copy
     * constructor.
     */
    EvdaRixEditionTicketRequestImpl() {
    }

    @Nonnull
    @Override
    public EvdaRixEditionTicketRequestParams params() {
        return this.params;
    }

    @Nonnull
    @Override
    public String jsonrpc() {
        return this.jsonrpc;
    }

    @Nonnull
    @Override
    public String id() {
        return this.id;
    }

    @Nonnull
    @Override
    public String method() {
        return this.method;
    }

    public void setParams(@Nonnull EvdaRixEditionTicketRequestParams params) {
        this.params = params;
    }

    public void setJsonrpc(@Nonnull String jsonrpc) {
        this.jsonrpc = jsonrpc;
    }

    public void setId(@Nonnull String id) {
        this.id = id;
    }

    public void setMethod(@Nonnull String method) {
        this.method = method;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        // Exact class comparison, so another EvdaRixEditionTicketRequest implementation with equal
        // fields is still unequal.
        if (other == null || getClass() != other.getClass()) {
            return false;
        }

        EvdaRixEditionTicketRequest object = (EvdaRixEditionTicketRequest) other;

        if (params() != null ? !params().equals(object.params()) : object.params() != null) {
            return false;
        }
        if (jsonrpc() != null ? !jsonrpc().equals(object.jsonrpc()) : object.jsonrpc() != null) {
            return false;
        }
        if (id() != null ? !id().equals(object.id()) : object.id() != null) {
            return false;
        }
        if (method() != null ? !method().equals(object.method()) : object.method() != null) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Combines the four field hashes with factor 31 in declaration order, null counting as 0,
        // so objects equal under equals give equal results.
        int result = 0;
        result = 31 * result + (params() != null ? params().hashCode() : 0);
        result = 31 * result + (jsonrpc() != null ? jsonrpc().hashCode() : 0);
        result = 31 * result + (id() != null ? id().hashCode() : 0);
        result = 31 * result + (method() != null ? method().hashCode() : 0);

        return result;
    }

    @Override
    public String toString() {
        final EvdaRixEditionTicketRequestParams params = this.params;
        final String jsonrpc = this.jsonrpc;
        final String id = this.id;
        final String method = this.method;

        return "EvdaRixEditionTicketRequest{" +
                "params=" + params +
                ", jsonrpc=" + jsonrpc +
                ", id=" + id +
                ", method=" + method +
                '}';
    }

    @Nonnull
    public EvdaRixEditionTicketRequest validateNonnull() {
        // Gathers all null fields before throwing once; a request missing params and method fails
        // with "Null nonnull fields: params, method".
        final List<String> nullNonnulls = new ArrayList<String>();

        if (params() == null) {
            nullNonnulls.add("params");
        }

        if (jsonrpc() == null) {
            nullNonnulls.add("jsonrpc");
        }

        if (id() == null) {
            nullNonnulls.add("id");
        }

        if (method() == null) {
            nullNonnulls.add("method");
        }

        if (!nullNonnulls.isEmpty()) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullNonnulls, ", "));
        }

        return this;
    }

    public EvdaRixEditionTicketRequestImpl applyDefaults() {
        // Only null values are replaced, so a jsonrpc or id set explicitly is kept. Each default
        // is requested from a new provider with the literal placed under the "value" key.
        if (jsonrpc() == null) {
            final Map<String, String> parameters = SCRATCHMapBuilder.<String, String>builder().and("value", "2.0").build();
            setJsonrpc(new SCRATCHDefaultProviderString().provide(String.class, parameters));
        }

        if (id() == null) {
            final Map<String, String> parameters = SCRATCHMapBuilder.<String, String>builder().and("value", "0").build();
            setId(new SCRATCHDefaultProviderString().provide(String.class, parameters));
        }

        return this;
    }

    @Nonnull
    @Override
    public EvdaRixEditionTicketRequestImpl newCopy() {
        return new EvdaRixEditionTicketRequestImpl(this);
    }

    @Override
    public void copyFrom(@Nonnull EvdaRixEditionTicketRequest object) {
        // params is deep-copied through EvdaRixEditionTicketRequestParamsImpl; the three strings
        // are immutable and shared.
        params = object.params() == null ? null : new EvdaRixEditionTicketRequestParamsImpl(object.params());
        jsonrpc = object.jsonrpc();
        id = object.id();
        method = object.method();
    }

    @Nonnull
    public static Builder builder() {
        return new Builder();
    }

    @Nonnull
    public static Builder builder(@Nonnull EvdaRixEditionTicketRequest object) {
        return new Builder(object);
    }

    /**
     * Lists the fields without defaults, which callers must set before build().
     */
    @SCRATCHBuilderCheck({"params", "method"})
    public static class Builder {
        // The builder keeps one instance and build() returns it, so later builder calls mutate the
        // returned request.
        private final EvdaRixEditionTicketRequestImpl instance;

        public Builder() {
            this.instance = new EvdaRixEditionTicketRequestImpl();
        }

        // Copies object first, so the builder never edits the source request.
        public Builder(@Nonnull EvdaRixEditionTicketRequest object) {
            this.instance = new EvdaRixEditionTicketRequestImpl(object);
        }

        public Builder params(@Nonnull EvdaRixEditionTicketRequestParams params) {
            this.instance.setParams(params);

            return this;
        }

        public Builder jsonrpc(@Nonnull String jsonrpc) {
            this.instance.setJsonrpc(jsonrpc);

            return this;
        }

        public Builder id(@Nonnull String id) {
            this.instance.setId(id);

            return this;
        }

        public Builder method(@Nonnull String method) {
            this.instance.setMethod(method);

            return this;
        }

        @Nonnull
        public EvdaRixEditionTicketRequestImpl build() {
            // Applies defaults but skips validateNonnull; callers needing the nonnull guarantee
            // must validate themselves.
            this.instance.applyDefaults();

            return this.instance;
        }
    }
}
