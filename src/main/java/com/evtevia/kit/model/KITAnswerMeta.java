/*
 * Exposes the id and count of KITAnswerImpl as model properties to the base meta class, along with
 * its two permission flags.
 */
package com.evtevia.kit.model;

import com.dralanor.scratch.model.SCRATCHModelProperty;
import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class KITAnswerMeta extends SCRATCHBaseModelMeta<KITAnswerImpl> {
	public static final SCRATCHModelProperty<String> id = new SCRATCHModelProperty<String>("id", "id", "setId", String.class);

	/**
	 * The field is an int, so the property is typed with its boxed Integer class.
	 */
	public static final SCRATCHModelProperty<Integer> count = new SCRATCHModelProperty<Integer>("count", "count", "setCount", Integer.class);

	public static final List<? extends SCRATCHModelProperty> propertyFields = Collections.unmodifiableList(Arrays.asList(id, count));

	public KITAnswerMeta(KITAnswerImpl kitAnswer, boolean allowChangeToModelValue, boolean allowCallToModelValue) {
		super(kitAnswer, allowChangeToModelValue, allowCallToModelValue, propertyFields);
	}
}
