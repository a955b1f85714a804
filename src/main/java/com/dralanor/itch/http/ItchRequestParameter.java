/*
 * Carries the method, path, headers, query parameters and optional body of one HTTP call, exposed
 * through the SCRATCHHttpRequestParameter getters. A request starts from one of the static verb
 * factories, collects its parts on the Builder, and is created only by build(scope). That call
 * fills path variables first, in the order they were added, and then lets the scope's property
 * resolver fill the placeholders that remain.
 */
package com.dralanor.itch.http;

import com.dralanor.itch.core.ItchScope;
import com.dralanor.scratch.core.http.SCRATCHHttpRequestBody;
import com.dralanor.scratch.core.http.SCRATCHHttpRequestParameter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * One request of a generated HTTP service: method, path, headers, parameters and body. The path is
 * a template such as "v2/Subscribers/{email}/"; build() fills its path variables and then any
 * remaining "{name}" from the scope's properties.
 */
public final class ItchRequestParameter implements SCRATCHHttpRequestParameter {
    private final String method;
    private final String path;
    private final Map<String, String> headers;
    private final Map<String, String> params;
    @Nullable
    private final SCRATCHHttpRequestBody body;

    /**
     * The header and parameter maps are copied into read-only maps, so later Builder calls do not
     * change a built request; the body object is shared.
     */
    private ItchRequestParameter(Builder builder, String path) {
        this.method = builder.method;
        this.path = path;
        this.headers = Collections.unmodifiableMap(new LinkedHashMap<>(builder.headers));
        this.params = Collections.unmodifiableMap(new LinkedHashMap<>(builder.params));
        this.body = builder.body;
    }

    public static Builder get(String path) {
        return new Builder("GET", path);
    }

    public static Builder post(String path) {
        return new Builder("POST", path);
    }

    public static Builder delete(String path) {
        return new Builder("DELETE", path);
    }

    public static Builder head(String path) {
        return new Builder("HEAD", path);
    }

    @Nonnull
    @Override
    public String getMethod() {
        return method;
    }

    @Nonnull
    @Override
    public String getPath() {
        return path;
    }

    @Nonnull
    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }

    @Nonnull
    @Override
    public Map<String, String> getParams() {
        return params;
    }

    @Nullable
    @Override
    public SCRATCHHttpRequestBody getBody() {
        return body;
    }

    public static final class Builder {
        private final String method;
        private final String path;
        private final Map<String, String> headers = new LinkedHashMap<>();
        private final Map<String, String> params = new LinkedHashMap<>();
        private final List<ItchPathVariable> pathVariables = new ArrayList<>();
        @Nullable
        private SCRATCHHttpRequestBody body;

        private Builder(String method, String path) {
            this.method = method;
            this.path = path;
        }

        public Builder header(String name, String value) {
            // A repeated name replaces the earlier value; the order of first insertion is kept.
            headers.put(name, value);
            return this;
        }

        public Builder param(String name, String value) {
            params.put(name, value);
            return this;
        }

        public Builder pathVariable(String name, String value, ItchPathVariable.Encoding encoding) {
            // If one name is added twice, only the first value fills the placeholder, because the
            // first replacement removes it.
            pathVariables.add(new ItchPathVariable(name, value, encoding));
            return this;
        }

        public Builder body(@Nullable SCRATCHHttpRequestBody body) {
            // A later call replaces the body; null leaves the request without one.
            this.body = body;
            return this;
        }

        public ItchRequestParameter build(ItchScope scope) {
            String filledPath = path;
            for (ItchPathVariable variable : pathVariables) {
                filledPath = filledPath.replace("{" + variable.getName() + "}", variable.getEncodedValue());
            }
            // A remaining "{apiBaseUrl}" becomes that property's value, and a name without a value
            // stays in the path as written.
            return new ItchRequestParameter(this, scope.getPropertyResolver().resolve(filledPath));
        }
    }
}
