/*
 * Describes BlockLocaleImpl's three properties for the SCRATCH model meta base class. Each
 * SCRATCHModelProperty pairs two names matching the accessor with the setter name and the value
 * type. propertyFields fixes their order as name, description, visual, and is passed to the base
 * constructor together with the model and the flags for including null and empty values.
 */
package com.evtevia.kit.model.block;

import com.dralanor.scratch.model.SCRATCHModelProperty;
import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;
import com.evtevia.kit.model.KITVisual;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class BlockLocaleMeta extends SCRATCHBaseModelMeta<BlockLocaleImpl> {
    public static final SCRATCHModelProperty<String> name = new SCRATCHModelProperty<>("name", "name", "setName", String.class);

    public static final SCRATCHModelProperty<String> description = new SCRATCHModelProperty<>("description", "description", "setDescription", String.class);

    public static final SCRATCHModelProperty<KITVisual> visual = new SCRATCHModelProperty<>("visual", "visual", "setVisual", KITVisual.class);

    @SuppressWarnings("rawtypes") public static final List<? extends SCRATCHModelProperty> propertyFields = Collections.unmodifiableList(Arrays.asList(new SCRATCHModelProperty[] {name, description, visual}));

    public BlockLocaleMeta(BlockLocaleImpl model, boolean includeNulls, boolean includeEmpties) {
        super(model, includeNulls, includeEmpties, propertyFields);
    }
}
