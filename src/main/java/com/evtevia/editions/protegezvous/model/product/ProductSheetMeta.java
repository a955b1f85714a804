/*
 * Describes each ProductSheetImpl property to the base model-meta class as a static descriptor
 * holding names, a setter name and a value class. All nine descriptors go to the base constructor
 * in declaration order. The constructor takes the sheet to act on plus two flags, which it
 * forwards unchanged.
 */
package com.evtevia.editions.protegezvous.model.product;

import com.dralanor.scratch.model.SCRATCHModelProperty;
import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;
import com.evtevia.kit.model.KITVisual;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@SuppressWarnings("PMD")
public class ProductSheetMeta extends SCRATCHBaseModelMeta<ProductSheetImpl> {
    public static final SCRATCHModelProperty<String> title = new SCRATCHModelProperty<String>("title", "title", "setTitle", String.class);

    /**
     * Java has no class literal for a parameterized type, so List.class is cast through the raw
     * Class type. The descriptor therefore knows only that the value is a List, not its element
     * type, and every list property here does the same.
     */
    public static final SCRATCHModelProperty<List<String>> strengths = new SCRATCHModelProperty<List<String>>("strengths", "strengths", "setStrengths", (Class<List<String>>) (Class) List.class);

    public static final SCRATCHModelProperty<List<String>> weaknesses = new SCRATCHModelProperty<List<String>>("weaknesses", "weaknesses", "setWeaknesses", (Class<List<String>>) (Class) List.class);

    public static final SCRATCHModelProperty<String> price = new SCRATCHModelProperty<String>("price", "price", "setPrice", String.class);

    public static final SCRATCHModelProperty<List<KITVisual>> visuals = new SCRATCHModelProperty<List<KITVisual>>("visuals", "visuals", "setVisuals", (Class<List<KITVisual>>) (Class) List.class);

    /**
     * ProductTag is an enum nested in ProductSheet, so its own class literal is used.
     */
    public static final SCRATCHModelProperty<ProductSheet.ProductTag> tag = new SCRATCHModelProperty<ProductSheet.ProductTag>("tag", "tag", "setTag", ProductSheet.ProductTag.class);

    public static final SCRATCHModelProperty<List<ProductProfile>> profiles = new SCRATCHModelProperty<List<ProductProfile>>("profiles", "profiles", "setProfiles", (Class<List<ProductProfile>>) (Class) List.class);

    public static final SCRATCHModelProperty<ProductScore> score = new SCRATCHModelProperty<ProductScore>("score", "score", "setScore", ProductScore.class);

    public static final SCRATCHModelProperty<List<DynamicProperty>> dynamicProperties = new SCRATCHModelProperty<List<DynamicProperty>>("dynamicProperties", "dynamicProperties", "setDynamicProperties", (Class<List<DynamicProperty>>) (Class) List.class);

    /**
     * Unmodifiable and in the same order as the fields above, so a new property needs both a
     * descriptor and an entry in this list.
     */
    public static final List<? extends SCRATCHModelProperty> propertyFields = Collections.unmodifiableList(Arrays.asList(
            title,
            strengths,
            weaknesses,
            price,
            visuals,
            tag,
            profiles,
            score,
            dynamicProperties
    ));

    /**
     * Forwards the target, both flags and propertyFields to the base class.
     */
    public ProductSheetMeta(final ProductSheetImpl target, final boolean shouldThrow, final boolean enableProxy) {
        super(target, shouldThrow, enableProxy, propertyFields);
    }
}
