package com.evtevia.kit.model.evdarix;

import com.dralanor.scratch.model.SCRATCHModelProperty;
import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Property metadata for EvdaRixIssueImpl. The strings match its getters and setters, so renaming
 * a method needs the matching string changed here.
 */
public class EvdaRixIssueMeta extends SCRATCHBaseModelMeta<EvdaRixIssueImpl>
{
    public static final SCRATCHModelProperty<String> mid = new SCRATCHModelProperty<>("mid", "mid", "setMid", String.class);
    public static final SCRATCHModelProperty<Date> date = new SCRATCHModelProperty<>("date", "date", "setDate", Date.class);

    public static final List<? extends SCRATCHModelProperty> propertyFields = Collections.unmodifiableList(
            Arrays.asList(mid, date)
    );

    public EvdaRixIssueMeta(EvdaRixIssueImpl model, boolean readOnly, boolean frozen)
    {
        super(model, readOnly, frozen, propertyFields);
    }
}
