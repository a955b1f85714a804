/*
 * Describes the seven DownloaderMetadataImpl properties for the SCRATCH model framework. Each
 * SCRATCHModelProperty pairs a property name with getter and setter method names and a value type.
 * propertyFields lists them in field order and is given to the base meta together with the
 * emptyNulls and applyDefaults flags.
 */
package com.evtevia.kit.download.downloader;

import com.dralanor.scratch.model.SCRATCHModelProperty;
import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class DownloaderMetadataMeta extends SCRATCHBaseModelMeta<DownloaderMetadataImpl> {

	public static final SCRATCHModelProperty<String> editionId = new SCRATCHModelProperty<>("editionId", "editionId", "setEditionId", String.class);
	public static final SCRATCHModelProperty<String> sectionId = new SCRATCHModelProperty<>("sectionId", "sectionId", "setSectionId", String.class);
	/**
	 * The int properties are declared with the boxed Integer.class, because a generic type
	 * argument cannot be a primitive.
	 */
	public static final SCRATCHModelProperty<Integer> sectionIndex = new SCRATCHModelProperty<>("sectionIndex", "sectionIndex", "setSectionIndex", Integer.class);
	public static final SCRATCHModelProperty<String> pageId = new SCRATCHModelProperty<>("pageId", "pageId", "setPageId", String.class);
	public static final SCRATCHModelProperty<Integer> logicalIndex = new SCRATCHModelProperty<>("logicalIndex", "logicalIndex", "setLogicalIndex", Integer.class);
	public static final SCRATCHModelProperty<String> mediaId = new SCRATCHModelProperty<>("mediaId", "mediaId", "setMediaId", String.class);
	public static final SCRATCHModelProperty<MetadataType> type = new SCRATCHModelProperty<>("type", "type", "setType", MetadataType.class);

	public DownloaderMetadataMeta(DownloaderMetadataImpl object, boolean emptyNulls, boolean applyDefaults) {
		// propertyFields is declared below, but static fields are set when the class initializes,
		// before any constructor runs, so it is already filled here.
		super(object, emptyNulls, applyDefaults, propertyFields);
	}

	public static final List<? extends SCRATCHModelProperty> propertyFields = Collections.unmodifiableList(Arrays.asList(
		editionId,
		sectionId,
		sectionIndex,
		pageId,
		logicalIndex,
		mediaId,
		type
));
}
