/*
 * Converts KITAdTemplate objects to and from the library's JSON nodes. toObject reads one node
 * into a new KITAdTemplateImpl, fromObject writes a template's fields into a node, and the list
 * methods loop over these. The enum fields travel as their constant names, and the targeting map
 * goes under the key target_params through a shared serializer. The outer class handles a single
 * template, and ListMapper handles a JSON array of them.
 */
package com.evtevia.kit.model;

import com.dralanor.scratch.SCRATCHConfiguration;
import com.dralanor.scratch.core.SCRATCHEnumUtils;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonArray;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonArray;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;
import com.evtevia.kit.model.deserializer.KITLocalizedMapSerializer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class KITAdTemplateMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<KITAdTemplate> {
	/**
	 * A single static serializer is used by both directions for the target_params field.
	 */
	private static KITLocalizedMapSerializer localizedMapSerializer = new KITLocalizedMapSerializer();

	@Override
	public KITAdTemplate mapObject(SCRATCHJsonRootNode jsonRootNode) {
		return toObject(jsonRootNode.getObject());
	}

	@Override
	public String objectToString(KITAdTemplate kitAdTemplate) {
		return fromObject(kitAdTemplate).toString();
	}

	public static KITAdTemplate toObject(SCRATCHJsonNode jsonNode) {
		// A null node maps to null rather than to an empty template.
		if (jsonNode == null) {
			return null;
		}

		KITAdTemplateImpl adTemplate = new KITAdTemplateImpl();
		// device and format are read with getString, while provider and adunit use
		// getNullableString. The two enum values are then looked up among the enum constants by
		// SCRATCHEnumUtils.
		adTemplate.setDevice(SCRATCHEnumUtils.getEnum(KITAdTemplate.DeviceType.values(), jsonNode.getString("device")));
		adTemplate.setProvider(jsonNode.getNullableString("provider"));
		adTemplate.setAdunit(jsonNode.getNullableString("adunit"));
		adTemplate.setFormat(SCRATCHEnumUtils.getEnum(KitAdFormat.values(), jsonNode.getString("format")));
		adTemplate.setTargetingParameters(localizedMapSerializer.deserialize(jsonNode, "target_params"));
		adTemplate.applyDefaults();
		return adTemplate;
	}

	public static List<KITAdTemplate> toList(SCRATCHJsonArray list) {
		if (list == null) {
			return null;
		}

		List<KITAdTemplate> result = new ArrayList<KITAdTemplate>();
		for (int i = 0; i < list.size(); i++) {
			result.add(toObject(list.getNode(i)));
		}
		// The output keeps the array order. A null node from getNode becomes a null entry, and the
		// returned list cannot be modified.
		return Collections.unmodifiableList(result);
	}

	public static SCRATCHJsonNode fromObject(KITAdTemplate kitAdTemplate) {
		return fromObject(kitAdTemplate, SCRATCHConfiguration.jsonFactory().newMutableJsonNode());
	}

	public static SCRATCHJsonNode fromObject(KITAdTemplate kitAdTemplate, SCRATCHMutableJsonNode jsonNode) {
		// The target node is checked first, so a null node fails even when the template is null.
		Validate.notNull(jsonNode);

		if (kitAdTemplate == null) {
			return null;
		}

		// Enums are written as their constant name, and a null enum is written as a null value.
		jsonNode.setString("device", kitAdTemplate.device() != null ? kitAdTemplate.device().name() : null);
		jsonNode.setString("provider", kitAdTemplate.provider());
		jsonNode.setString("adunit", kitAdTemplate.adunit());
		jsonNode.setString("format", kitAdTemplate.format() != null ? kitAdTemplate.format().name() : null);
		localizedMapSerializer.serialize(jsonNode, "target_params", kitAdTemplate.targetingParameters());

		return jsonNode;
	}

	public static SCRATCHJsonArray fromList(List<KITAdTemplate> list) {
		if (list == null) {
			return null;
		}

		SCRATCHMutableJsonArray jsonArray = SCRATCHConfiguration.jsonFactory().newMutableJsonArray();
		for (KITAdTemplate category : list) {
			jsonArray.addNode(fromObject(category));
		}
		return jsonArray;
	}

	public static class ListMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<List<KITAdTemplate>> {
		@Override
		public List<KITAdTemplate> mapObject(SCRATCHJsonRootNode jsonRootNode) {
			return KITAdTemplateMapper.toList(jsonRootNode.getArray());
		}

		@Override
		public String objectToString(List<KITAdTemplate> kitAdTemplate) {
			return KITAdTemplateMapper.fromList(kitAdTemplate).toString();
		}
	}
}
