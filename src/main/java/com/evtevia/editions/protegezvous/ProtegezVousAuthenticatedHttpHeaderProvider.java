/*
 * Adds a bearer Authorization header to outgoing requests, using the current API token from the
 * repository. Headers are delivered asynchronously through the callback, while the synchronous
 * header method and the error hook contribute nothing.
 */
package com.evtevia.editions.protegezvous;

import com.dralanor.scratch.core.credential.SCRATCHHttpHeaderProvider;
import com.dralanor.scratch.java.annotation.FieldsAreNonnullByDefault;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;
import javax.annotation.ParametersAreNonnullByDefault;

@FieldsAreNonnullByDefault
@ParametersAreNonnullByDefault
public class ProtegezVousAuthenticatedHttpHeaderProvider implements SCRATCHHttpHeaderProvider {

    private static final String API_TOKEN_FORMAT = "Bearer %s";

    private final ProtegezVousApiTokenRepository tokenRepository;

    public ProtegezVousAuthenticatedHttpHeaderProvider(ProtegezVousApiTokenRepository tokenRepository) {
        this.tokenRepository = tokenRepository;
    }

    @Override
    public void fetchHeaders(String url, @Nullable Map<String, Object> metadata, HeadersReadyCallback callback) {
        // Only the first token value emitted is taken, so the callback fires once per fetch. When
        // no token is present, the request still proceeds with an empty header map.
        tokenRepository.token()
                .first()
                .subscribe((observable, token) -> {
                    final Map<String, String> headers = new HashMap<>();
                    if (token.isPresent()) {
                        // For a token abc, this produces the value "Bearer abc".
                        headers.put("Authorization", String.format(API_TOKEN_FORMAT, token.get()));
                    }
                    callback.onHeadersReceived(headers);
                });
    }

    @Override
    public Map<String, String> getAuthenticationHeaders() {
        return new HashMap<>();
    }

    @Override
    public boolean processHttpError(String url, int errorCode, String errorDescription,
            @Nullable Map<String, String> errorInfo) {
        // nothing to do
        return false;
    }
}
