/*
 * Describes the two model properties of KITCinemaVersionImpl for the SCRATCH base model meta: each
 * descriptor pairs the field name with the getter and setter names on the Impl and the value
 * class. propertyFields fixes their order, versionId then schedule, and is passed to the base
 * constructor along with the strict and null-field flags.
 */
package com.evtevia.kit.model.cinema;

import com.dralanor.scratch.model.SCRATCHModelProperty;
import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@SuppressWarnings("unchecked")
public class KITCinemaVersionMeta extends SCRATCHBaseModelMeta<KITCinemaVersionImpl> {


	public static final SCRATCHModelProperty<Integer> versionId = new SCRATCHModelProperty<Integer>("versionId", "versionId", "setVersionId", Integer.class);
	public static final SCRATCHModelProperty<List<KITCinemaSchedule>> schedule = new SCRATCHModelProperty<List<KITCinemaSchedule>>("schedule", "schedule", "setSchedule", List.class);

	public static final List<? extends SCRATCHModelProperty> propertyFields = Collections.unmodifiableList(Arrays.asList(
		versionId,
		schedule
	));

	public KITCinemaVersionMeta(KITCinemaVersionImpl model, boolean strict, boolean allowNullFields) {
		super(model, strict, allowNullFields, propertyFields);
	}
}
