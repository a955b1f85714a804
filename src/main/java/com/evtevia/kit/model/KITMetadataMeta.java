/*
 * Lists the seven properties of KITMetadataImpl as SCRATCHModelProperty constants. It passes that
 * list to the base meta class along with the strict-mode and change-tracking flags. The second and
 * third strings of each constant match the accessor and setter method names on KITMetadataImpl, so
 * renaming a method there means changing the matching string here.
 */
package com.evtevia.kit.model;

import com.dralanor.scratch.model.SCRATCHModelProperty;
import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class KITMetadataMeta extends SCRATCHBaseModelMeta<KITMetadataImpl> {
    public static final SCRATCHModelProperty<String> scoreImage = new SCRATCHModelProperty<>("scoreImage", "scoreImage", "setScoreImage", String.class);
    public static final SCRATCHModelProperty<String> scorePercentage = new SCRATCHModelProperty<>("scorePercentage", "scorePercentage", "setScorePercentage", String.class);
    public static final SCRATCHModelProperty<String> price = new SCRATCHModelProperty<>("price", "price", "setPrice", String.class);
    public static final SCRATCHModelProperty<String> badge = new SCRATCHModelProperty<>("badge", "badge", "setBadge", String.class);
    public static final SCRATCHModelProperty<String> partnershipName = new SCRATCHModelProperty<>("partnershipName", "partnershipName", "setPartnershipName", String.class);
    public static final SCRATCHModelProperty<String> partnershipLink = new SCRATCHModelProperty<>("partnershipLink", "partnershipLink", "setPartnershipLink", String.class);
    public static final SCRATCHModelProperty<String> key = new SCRATCHModelProperty<>("key", "key", "setKey", String.class);
    /**
     * Keeps the same order as the fields declared in KITMetadataImpl; the list is unmodifiable, so
     * the set of properties is fixed once the class loads.
     */
    public static final List<? extends SCRATCHModelProperty> propertyFields = Collections.unmodifiableList(Arrays.asList(
        scoreImage,
        scorePercentage,
        price,
        badge,
        partnershipName,
        partnershipLink,
        key
    ));
    public KITMetadataMeta(KITMetadataImpl object, boolean strictMode, boolean trackChanges) {
        super(object, strictMode, trackChanges, propertyFields);
    }
}
