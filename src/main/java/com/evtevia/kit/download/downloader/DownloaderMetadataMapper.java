/*
 * Converts DownloaderMetadata to and from SCRATCH JSON, as a single object or, through the nested
 * ListMapper, as a list. toObject and toList read fields by their JSON names into a new
 * DownloaderMetadataImpl, and fromObject and fromList write the same names back, so the two
 * directions match. A null node, array, object or list gives back null.
 */
package com.evtevia.kit.download.downloader;

import com.dralanor.scratch.SCRATCHConfiguration;
import com.dralanor.scratch.core.SCRATCHEnumUtils;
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

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class DownloaderMetadataMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<DownloaderMetadata> {

	@Override
	public DownloaderMetadata mapObject(SCRATCHJsonRootNode jsonNode) {
		return toObject(jsonNode.getObject());
	}

	@Override
	public String objectToString(DownloaderMetadata object) {
		// fromObject returns null for a null object, so calling toString here throws a
		// NullPointerException on null input.
		return fromObject(object).toString();
	}

	@Nullable
	public static DownloaderMetadata toObject(@Nullable SCRATCHJsonNode jsonNode) {
		if (jsonNode == null) {
			return null;
		}

		DownloaderMetadataImpl object = new DownloaderMetadataImpl();
		// The string ids use getNullableString, while sectionIndex and logicalIndex use getInt and
		// type uses getString.
		object.setEditionId(jsonNode.getNullableString("editionId"));
		object.setSectionId(jsonNode.getNullableString("sectionId"));
		object.setSectionIndex(jsonNode.getInt("sectionIndex"));
		object.setPageId(jsonNode.getNullableString("pageId"));
		object.setLogicalIndex(jsonNode.getInt("logicalIndex"));
		object.setMediaId(jsonNode.getNullableString("mediaId"));
		// The stored name is matched against the MetadataType constants, the same form that
		// fromObject writes with name().
		object.setType(SCRATCHEnumUtils.getEnum(MetadataType.values(), jsonNode.getString("type")));

		// Keeps the same path as Builder.build(). The call changes nothing and returns the same
		// object.
		object.applyDefaults();
		return object;
	}

	@Nullable
	public static List<DownloaderMetadata> toList(@Nullable SCRATCHJsonArray jsonArray) {
		if (jsonArray == null) {
			return null;
		}

		List<DownloaderMetadata> list = new ArrayList<>();
		for (int i = 0; i < jsonArray.size(); i++) {
			SCRATCHJsonNode jsonNode = jsonArray.getNode(i);
			// If getNode gives null for an entry, toObject returns null and the list holds that
			// null.
			list.add(toObject(jsonNode));
		}

		// The list is wrapped read-only, so callers cannot add or remove entries.
		return Collections.unmodifiableList(list);
	}

	@Nullable
	public static SCRATCHJsonNode fromObject(@Nullable DownloaderMetadata object) {
		return fromObject(object, SCRATCHConfiguration.jsonFactory().newMutableJsonNode());
	}

	@Nullable
	public static SCRATCHJsonNode fromObject(@Nullable DownloaderMetadata object, @Nonnull SCRATCHMutableJsonNode resultNode) {
		// resultNode is checked before object, so a null node fails even when object is null.
		Validate.notNull(resultNode);

		if (object == null) {
			return null;
		}

		resultNode.setString("editionId", object.editionId());
		resultNode.setString("sectionId", object.sectionId());
		resultNode.setInt("sectionIndex", object.sectionIndex());
		resultNode.setString("pageId", object.pageId());
		resultNode.setInt("logicalIndex", object.logicalIndex());
		resultNode.setString("mediaId", object.mediaId());
		// A null type is written as null rather than being skipped.
		resultNode.setString("type", object.type() != null ? object.type().name() : null);

		return resultNode;
	}

	@Nullable
	public static SCRATCHJsonArray fromList(@Nullable List<DownloaderMetadata> list) {
		if (list == null) {
			return null;
		}

		SCRATCHMutableJsonArray jsonArray = SCRATCHConfiguration.jsonFactory().newMutableJsonArray();
		for (DownloaderMetadata object : list) {
			// A null list entry makes fromObject return null, and that null is passed to addNode.
			jsonArray.addNode(fromObject(object));
		}

		return jsonArray;
	}

	/**
	 * Maps a root JSON array to an unmodifiable metadata list, and a list back to a JSON string.
	 */
	public static class ListMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<List<DownloaderMetadata>> {

		@Override
		public List<DownloaderMetadata> mapObject(SCRATCHJsonRootNode jsonNode) {
			return toList(jsonNode.getArray());
		}

		@Override
		public String objectToString(List<DownloaderMetadata> object) {
			return fromList(object).toString();
		}
	}
}
