/*
 * Declares one call turning a request path into an operation yielding a crossword.
 */
package com.evtevia.kit.api;

import com.dralanor.scratch.core.operation.SCRATCHOperation;
import com.evtevia.kit.model.game.KITCrossword;

public interface CrosswordHttpService {
    SCRATCHOperation<KITCrossword> getCrossword(final String path);
}
