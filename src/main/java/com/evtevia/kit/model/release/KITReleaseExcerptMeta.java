/*
 * Describes the four properties of KITReleaseExcerptImpl for SCRATCHBaseModelMeta: the two Date
 * fields, the String id and the Issue, each with its accessor, setter and type. The fixed property
 * list and the caller's enabled and enforceNonnull flags go to the base class unchanged.
 */
package com.evtevia.kit.model.release;

import com.dralanor.scratch.model.SCRATCHModelProperty;
import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;
import com.evtevia.kit.model.issue.Issue;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class KITReleaseExcerptMeta extends SCRATCHBaseModelMeta<KITReleaseExcerptImpl> {

    public static final SCRATCHModelProperty<java.util.Date> startsAt =
            new SCRATCHModelProperty<java.util.Date>(
                    "startsAt", "startsAt", "setStartsAt", Date.class);
    public static final SCRATCHModelProperty<java.util.Date> endsAt =
            new SCRATCHModelProperty<java.util.Date>(
                    "endsAt", "endsAt", "setEndsAt", Date.class);
    public static final SCRATCHModelProperty<java.lang.String> id =
            new SCRATCHModelProperty<java.lang.String>(
                    "id", "id", "setId", String.class);
    /**
     * Typed as the Issue interface, matching the setIssue parameter and the issue() return type.
     */
    public static final SCRATCHModelProperty<com.evtevia.kit.model.issue.Issue> issue =
            new SCRATCHModelProperty<com.evtevia.kit.model.issue.Issue>(
                    "issue", "issue", "setIssue", Issue.class);
    /**
     * One unmodifiable list shared by all metas, in the order startsAt, endsAt, id, issue.
     */
    public static final List<? extends SCRATCHModelProperty> propertyFields = Collections.unmodifiableList(
            Arrays.asList(startsAt, endsAt, id, issue));

    public KITReleaseExcerptMeta(KITReleaseExcerptImpl baseObject, boolean enabled, boolean enforceNonnull) {
        super(baseObject, enabled, enforceNonnull, propertyFields);
    }

}
