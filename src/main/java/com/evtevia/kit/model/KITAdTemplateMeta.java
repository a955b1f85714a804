/*
 * Lists the five fields of KITAdTemplateImpl as model properties for the shared base meta class.
 * For each one, the second and third strings match the accessor and setter names in
 * KITAdTemplateImpl, and the class gives the value type.
 */
package com.evtevia.kit.model;

import com.dralanor.scratch.model.SCRATCHModelProperty;
import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class KITAdTemplateMeta extends SCRATCHBaseModelMeta<KITAdTemplateImpl> {
	public static final SCRATCHModelProperty<KITAdTemplate.DeviceType> device = new SCRATCHModelProperty<KITAdTemplate.DeviceType>("device", "device", "setDevice", KITAdTemplate.DeviceType.class);

	public static final SCRATCHModelProperty<String> provider = new SCRATCHModelProperty<String>("provider", "provider", "setProvider", String.class);

	public static final SCRATCHModelProperty<String> adunit = new SCRATCHModelProperty<String>("adunit", "adunit", "setAdunit", String.class);

	public static final SCRATCHModelProperty<KitAdFormat> format = new SCRATCHModelProperty<KitAdFormat>("format", "format", "setFormat", KitAdFormat.class);

	/**
	 * A class literal cannot carry type arguments, so the raw Map.class stands for Map<String,
	 * String>.
	 */
	public static final SCRATCHModelProperty<Map<String, String>> targetingParameters = new SCRATCHModelProperty<Map<String, String>>("targetingParameters", "targetingParameters", "setTargetingParameters", Map.class);

	/**
	 * The list follows the field order of KITAdTemplateImpl and cannot be modified.
	 */
	public static final List<? extends SCRATCHModelProperty> propertyFields = Collections.unmodifiableList(Arrays.asList(device, provider, adunit, format, targetingParameters));

	public KITAdTemplateMeta(KITAdTemplateImpl kitAdTemplate, boolean allowChangeToModelValue, boolean allowCallToModelValue) {
		super(kitAdTemplate, allowChangeToModelValue, allowCallToModelValue, propertyFields);
	}
}
