/*
 * Lists the two model properties of KITMovieCastOrCrewImpl, role and names, each with its field
 * name, the getter and setter names on the Impl, and the value class. propertyFields fixes that
 * order and goes to the base meta constructor along with the strict and null-field flags.
 */
package com.evtevia.kit.model.cinema;

import com.dralanor.scratch.model.SCRATCHModelProperty;
import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@SuppressWarnings("unchecked")
public class KITMovieCastOrCrewMeta extends SCRATCHBaseModelMeta<KITMovieCastOrCrewImpl> {


	public static final SCRATCHModelProperty<String> role = new SCRATCHModelProperty<String>("role", "role", "setRole", String.class);
	public static final SCRATCHModelProperty<List<String>> names = new SCRATCHModelProperty<List<String>>("names", "names", "setNames", List.class);

	public static final List<? extends SCRATCHModelProperty> propertyFields = Collections.unmodifiableList(Arrays.asList(
		role,
		names
	));

	public KITMovieCastOrCrewMeta(KITMovieCastOrCrewImpl model, boolean strict, boolean allowNullFields) {
		super(model, strict, allowNullFields, propertyFields);
	}
}
