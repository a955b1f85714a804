/*
 * Describes the five properties of KITReleaseImpl for the model base class. Each property is a
 * shared static descriptor built from its name strings, its setter name and its Java type. Every
 * meta instance receives that fixed list, along with the dirty and bulk-update flags it was
 * constructed with.
 */
package com.evtevia.kit.model.release;

import com.dralanor.scratch.model.SCRATCHModelProperty;
import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;
import com.evtevia.kit.model.issue.Issue;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class KITReleaseMeta extends SCRATCHBaseModelMeta<KITReleaseImpl> {

    public final static SCRATCHModelProperty<String> etag = new SCRATCHModelProperty<>("etag", "etag", "setEtag", String.class);
    public final static SCRATCHModelProperty<Date> startsAt  = new SCRATCHModelProperty<>("startsAt", "startsAt", "setStartsAt", Date.class);
    public final static SCRATCHModelProperty<Date> endsAt  = new SCRATCHModelProperty<>("endsAt", "endsAt", "setEndsAt", Date.class);
    public final static SCRATCHModelProperty<String> id = new SCRATCHModelProperty<>("id", "id", "setId", String.class);
    public final static SCRATCHModelProperty<Issue> issue = new SCRATCHModelProperty<>("issue", "issue", "setIssue", Issue.class);
    /**
     * Filled once in the static block and unmodifiable, so all instances share one list. A new
     * property must be added both as a field and to this array.
     */
    public final static List<? extends SCRATCHModelProperty> propertyFields;

    static {
        propertyFields = Collections.unmodifiableList(Arrays.asList(new SCRATCHModelProperty[]{
                etag, startsAt, endsAt, id, issue
        }));
    }

    public KITReleaseMeta(KITReleaseImpl valueObject, boolean dirty, boolean bulkUpdate) {
        super(valueObject, dirty, bulkUpdate, propertyFields);
    }
}
