/*
 * Parses a catalog JSON response by walking to result, then the first entry of its value array,
 * then the first entry of that entry's versions array, and reading that version's issues. Each
 * issue is followed in the output by its own add-ins, so issues and add-ins end up in one flat
 * list. If any step of the optional chain yields null, the walk stops and the shared empty catalog
 * is returned.
 */
package com.evtevia.kit.api.mapper;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonResponseMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonArray;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.evtevia.kit.model.evdarix.EvdaRixCatalog;
import com.evtevia.kit.model.evdarix.EvdaRixCatalogImpl;
import com.evtevia.kit.model.evdarix.EvdaRixIssue;
import com.evtevia.kit.model.evdarix.EvdaRixIssueWithAddIns;
import com.evtevia.kit.model.evdarix.EvdaRixIssueWithAddInsMapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.ParametersAreNonnullByDefault;

@ParametersAreNonnullByDefault
public class EvdaRixCatalogResponseMapper extends SCRATCHHttpJsonResponseMapperImpl<EvdaRixCatalog> {
    /**
     * Shared instance returned whenever the JSON path cannot be followed, so callers receive a
     * catalog rather than null.
     */
    public static final EvdaRixCatalog EMPTY_CATALOG = EvdaRixCatalogImpl.builder().build();

    @Override
    public EvdaRixCatalog mapObject(SCRATCHJsonRootNode rootNode) {
        // Example: {"result":{"value":[{"versions":[{"issues":[...]}]}]}} gives the issues of the
        // first version of the first value. Later entries of either array are ignored.
        return SCRATCHOptional.ofNullable(rootNode.getObject())
                .map(jsonNode -> jsonNode.getJsonNode("result"))
                .map(jsonNode -> jsonNode.getJsonArray("value"))
                .map(new FirstMapper())
                .map(jsonNode -> jsonNode.getJsonArray("versions"))
                .map(new FirstMapper())
                .map(new IssuesMapper())
                .<EvdaRixCatalog>map(issues -> EvdaRixCatalogImpl.builder().issues(issues).build())
                .orElse(EMPTY_CATALOG);
    }

    @ParametersAreNonnullByDefault
    private static class FirstMapper implements SCRATCHFunction<SCRATCHJsonArray, SCRATCHJsonNode> {
        @Override
        public SCRATCHJsonNode apply(SCRATCHJsonArray input) {
            // Returning null for an empty array empties the optional chain instead of failing on
            // index 0.
            if (input.size() < 1) {
                return null;
            }
            return input.getNode(0);
        }
    }

    @ParametersAreNonnullByDefault
    private static class IssuesMapper implements SCRATCHFunction<SCRATCHJsonNode, List<EvdaRixIssue>> {
        @Override
        public List<EvdaRixIssue> apply(SCRATCHJsonNode input) {
            List<EvdaRixIssueWithAddIns> issuesWithAddIns = EvdaRixIssueWithAddInsMapper.toList(input.getJsonArray("issues"));
            // A null list from the helper still yields a catalog with no issues, not
            // EMPTY_CATALOG.
            if (issuesWithAddIns == null)  {
                return Collections.emptyList();
            }

            List<EvdaRixIssue> issues = new ArrayList<>();
            // Each issue comes right before its own add-ins: issues A (add-ins A1, A2) and B give
            // [A, A1, A2, B].
            for (EvdaRixIssueWithAddIns issueWithAddIns: issuesWithAddIns) {
                issues.add(issueWithAddIns);
                issues.addAll(issueWithAddIns.addIns());
            }
            return issues;
        }
    }
}
