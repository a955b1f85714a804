/*
 * Converts KITAnswer objects to and from JSON nodes, with the count stored under the key
 * answerCount rather than count. The list helpers and ListMapper apply the single-node methods to
 * each array element in order.
 */
package com.evtevia.kit.model;

import com.dralanor.scratch.SCRATCHConfiguration;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonArray;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonArray;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class KITAnswerMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<KITAnswer> {
	@Override
	public KITAnswer mapObject(SCRATCHJsonRootNode jsonRootNode) {
		return toObject(jsonRootNode.getObject());
	}

	@Override
	public String objectToString(KITAnswer kitAnswer) {
		return fromObject(kitAnswer).toString();
	}

	public static KITAnswer toObject(SCRATCHJsonNode jsonNode) {
		// A null node gives a null answer, not one with empty fields.
		if (jsonNode == null) {
			return null;
		}
		KITAnswerImpl answer = new KITAnswerImpl();

		answer.setId(jsonNode.getNullableString("id"));
		// The count is read with getInt, unlike the id, which is read with getNullableString.
		answer.setCount(jsonNode.getInt("answerCount"));
		answer.applyDefaults();
		return answer;
	}

	public static List<KITAnswer> toList(SCRATCHJsonArray list) {
		if (list == null) {
			return null;
		}

		List<KITAnswer> result = new ArrayList<KITAnswer>();
		for (int i = 0; i < list.size(); i++) {
			result.add(toObject(list.getNode(i)));
		}
		// The result keeps the array's order and cannot be modified.
		return Collections.unmodifiableList(result);
	}

	public static SCRATCHJsonNode fromObject(KITAnswer kitAnswer) {
		return fromObject(kitAnswer, SCRATCHConfiguration.jsonFactory().newMutableJsonNode());
	}

	public static SCRATCHJsonNode fromObject(KITAnswer kitAnswer, SCRATCHMutableJsonNode jsonNode) {
		// The node is validated before the null check, so a null node fails even for a null
		// answer.
		Validate.notNull(jsonNode);

		if (kitAnswer == null) {
			return null;
		}

		jsonNode.setString("id", kitAnswer.id());
		// The count is written under answerCount, the same key toObject reads, so a round trip
		// keeps it.
		jsonNode.setInt("answerCount", kitAnswer.count());

		return jsonNode;
	}

	public static SCRATCHJsonArray fromList(List<KITAnswer> list) {
		if (list == null) {
			return null;
		}

		// Each answer gets its own fresh node through the one-argument fromObject.
		SCRATCHMutableJsonArray jsonArray = SCRATCHConfiguration.jsonFactory().newMutableJsonArray();
		for (KITAnswer answer : list) {
			jsonArray.addNode(fromObject(answer));
		}
		return jsonArray;
	}

	public static class ListMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<List<KITAnswer>> {
		@Override
		public List<KITAnswer> mapObject(SCRATCHJsonRootNode jsonRootNode) {
			return KITAnswerMapper.toList(jsonRootNode.getArray());
		}

		@Override
		public String objectToString(List<KITAnswer> kitAnswer) {
			return KITAnswerMapper.fromList(kitAnswer).toString();
		}
	}
}
