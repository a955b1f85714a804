/*
 * Decides how to handle a failed operation. If any error carries code 401, it returns an outcome
 * that refreshes the API token and then restarts the operation. Any other error list, including an
 * empty or null one, is dispatched unchanged. The strategy passes itself as the retry listener of
 * both outcomes.
 */
package com.evtevia.editions.protegezvous;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;
import com.dralanor.scratch.core.operation.errorhandling.SCRATCHAbstractErrorHandlingStrategyImpl;
import com.dralanor.scratch.core.operation.errorhandling.SCRATCHDispatchErrorsOutcome;
import com.dralanor.scratch.core.operation.errorhandling.SCRATCHErrorHandlingStrategy;
import com.dralanor.scratch.core.operation.errorhandling.SCRATCHRestartable;

import java.util.List;

public class ProtegezVousAuthenticatedHttpErrorRetryStrategy extends SCRATCHAbstractErrorHandlingStrategyImpl {
    private static final int UNAUTHORIZED_ERROR_CODE = 401;

    private final ProtegezVousApiTokenRepository tokenRepository;

    public ProtegezVousAuthenticatedHttpErrorRetryStrategy(ProtegezVousApiTokenRepository tokenRepository) {
        this.tokenRepository = tokenRepository;
    }

    @Override
    public SCRATCHErrorHandlingStrategy.Outcome generateOutcome(SCRATCHRestartable operation,
            List<SCRATCHOperationError> errors) {
        // A single 401 anywhere in the list is enough; for example, errors with codes 500 and 401
        // still take the refresh path.
        if (isUnauthorized(errors)) {
            return new UnauthorizedRetryOutcome(operation, errors, this, tokenRepository);
        }
        return new SCRATCHDispatchErrorsOutcome(operation, errors, this);
    }

    private boolean isUnauthorized(List<SCRATCHOperationError> errors) {
        // A null or empty list does not count as unauthorized and falls through to dispatching.
        if (SCRATCHCollectionUtils.isNullOrEmpty(errors)) {
            return false;
        }

        for (SCRATCHOperationError error : errors) {
            if (error.getCode() == UNAUTHORIZED_ERROR_CODE) {
                return true;
            }
        }

        return false;
    }

    public static class UnauthorizedRetryOutcome extends SCRATCHErrorHandlingStrategy.Outcome {

        private final ProtegezVousApiTokenRepository tokenRepository;

        public UnauthorizedRetryOutcome(SCRATCHRestartable operation, List<SCRATCHOperationError> errors,
                SCRATCHErrorHandlingStrategy.RetryListener errorRetryListener,
                ProtegezVousApiTokenRepository tokenRepository) {
            super(operation, errors, errorRetryListener);
            this.tokenRepository = tokenRepository;

            // Retry is requested as soon as the outcome is created; it is turned off only if the
            // token refresh fails.
            setShouldRetryExecution(true);
        }

        @Override
        public void retry() {
            super.retry();

            // The operation restarts only after a new token has arrived. If the refresh fails, no
            // restart happens and retrying is switched off.
            tokenRepository.refreshToken()
                    .onError(e -> setShouldRetryExecution(false))
                    .onSuccess(t -> restart());
        }
    }
}
