/*
 * Lists the issue kinds, each tied to the lower-case key written under issue_type in issue JSON.
 */
package com.evtevia.kit.model.issue;

import com.dralanor.scratch.core.entity.SCRATCHKeyType;

public enum IssueType implements SCRATCHKeyType {
    REGULAR("regular"),
    PDF("pdf"),
    SPECIAL("special");

    private final String key;

    IssueType(String key) {
        this.key = key;
    }

    @Override
    public String getKey() {
        return key;
    }
}
