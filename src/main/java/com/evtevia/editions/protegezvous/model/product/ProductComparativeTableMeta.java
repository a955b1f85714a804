/*
 * Describes the three table properties to the SCRATCH model meta base class, which receives them
 * in the fixed order title, header, sections.
 */
package com.evtevia.editions.protegezvous.model.product;

import com.dralanor.scratch.model.SCRATCHModelProperty;
import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@SuppressWarnings("unused")
public class ProductComparativeTableMeta extends SCRATCHBaseModelMeta<ProductComparativeTableImpl> {

    /**
     * The string arguments match the field name, the accessor name and the setter name on
     * ProductComparativeTableImpl, followed by the value class.
     */
    public static final SCRATCHModelProperty<String> title = new SCRATCHModelProperty<>("title", "title", "setTitle", String.class);

    public static final SCRATCHModelProperty<ProductComparativeTableHeader> header = new SCRATCHModelProperty<>("header", "header", "setHeader", ProductComparativeTableHeader.class);

    /**
     * List.class is raw because a class literal cannot carry a type argument, so the section
     * element type is not recorded here.
     */
    public static final SCRATCHModelProperty<List<ProductComparativeTableSection>> sections = new SCRATCHModelProperty<>("sections", "sections", "setSections", List.class);

    public static final List<? extends SCRATCHModelProperty> propertyFields = Collections.unmodifiableList(Arrays.asList(title, header, sections));

    public ProductComparativeTableMeta(ProductComparativeTableImpl instance, boolean producerMode, boolean overridableGettersSetters) {
        super(instance, producerMode, overridableGettersSetters, propertyFields);
    }
}
