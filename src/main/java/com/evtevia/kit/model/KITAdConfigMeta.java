/*
 * Describes three KITAdTemplate-valued properties of KITAdConfigImpl as model properties, each
 * pairing three names with its value type. These are handed, with two permission flags, to the
 * shared base meta class.
 */
package com.evtevia.kit.model;

import com.dralanor.scratch.model.SCRATCHModelProperty;
import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class KITAdConfigMeta extends SCRATCHBaseModelMeta<KITAdConfigImpl> {
	public static final SCRATCHModelProperty<KITAdTemplate> mostPopular = new SCRATCHModelProperty<KITAdTemplate>("mostPopular", "mostPopular", "setMostPopular", KITAdTemplate.class);

	public static final SCRATCHModelProperty<KITAdTemplate> breakingNews = new SCRATCHModelProperty<KITAdTemplate>("breakingNews", "breakingNews", "setBreakingNews", KITAdTemplate.class);

	public static final SCRATCHModelProperty<KITAdTemplate> articleDynamic = new SCRATCHModelProperty<KITAdTemplate>("articleDynamic", "articleDynamic", "setArticleDynamic", KITAdTemplate.class);

	/**
	 * The base class receives the properties in this order. The list cannot be modified, but it
	 * holds the static property objects themselves.
	 */
	public static final List<? extends SCRATCHModelProperty> propertyFields = Collections.unmodifiableList(Arrays.asList(mostPopular, breakingNews, articleDynamic));

	public KITAdConfigMeta(KITAdConfigImpl kitAdConfig, boolean allowChangeToModelValue, boolean allowCallToModelValue) {
		super(kitAdConfig, allowChangeToModelValue, allowCallToModelValue, propertyFields);
	}
}
