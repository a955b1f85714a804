/*
 * Declares the catalog call, which takes a path and a catalog request and returns an operation
 * that produces an EvdaRixCatalog.
 */
package com.evtevia.kit.api;

import com.dralanor.scratch.core.operation.SCRATCHOperation;
import com.evtevia.kit.model.evdarix.EvdaRixCatalog;
import com.evtevia.kit.model.evdarix.EvdaRixCatalogRequest;

/**
 * Representation of an HTTP API for EvdaRix.
 */
public interface EvdaRixHttpService {
    SCRATCHOperation<EvdaRixCatalog> catalog(
            String path,
            EvdaRixCatalogRequest request
    );
}
