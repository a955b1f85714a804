/*
 * Declares a cinema info fetch that returns an operation for a path.
 */
package com.evtevia.kit.api;

import com.dralanor.scratch.core.operation.SCRATCHOperation;
import com.evtevia.kit.model.cinema.KITCinemaInfo;

public interface CinemaHttpService {
    SCRATCHOperation<KITCinemaInfo> getCinema(String path);
}
