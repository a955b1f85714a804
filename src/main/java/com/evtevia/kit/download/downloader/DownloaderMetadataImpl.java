/*
 * Mutable DownloaderMetadata that is filled through setters or the fluent Builder, copied field by
 * field with copyFrom, and compared by value. The Builder wraps one instance, and build() returns
 * that same instance, so later builder calls change the object already handed out. equals and
 * hashCode cover all seven fields in the same order, so value-equal instances match in hash-based
 * collections.
 */
package com.evtevia.kit.download.downloader;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;
import com.dralanor.scratch.model.SCRATCHMutableCopyable;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * Metadata to accompany downloader requests
 */
public class DownloaderMetadataImpl extends DownloaderMetadata implements SCRATCHMutableCopyable<DownloaderMetadata> {

	/**
	 * The fields are package-private, so code in this package can reach them without the setters.
	 * Strings and type default to null and the indexes to 0.
	 */
	String editionId;
	String sectionId;
	int sectionIndex;
	String pageId;
	int logicalIndex;
	String mediaId;

	MetadataType type;

	@Override
	public String editionId() {
		return editionId;
	}

	@Override
	public String sectionId() {
		return sectionId;
	}

	@Override
	public int sectionIndex() {
		return sectionIndex;
	}

	@Override
	public String pageId() {
		return pageId;
	}

	@Override
	public int logicalIndex() {
		return logicalIndex;
	}

	@Override
	public String mediaId() {
		return mediaId;
	}

	@Override
	public MetadataType type() {
		return type;
	}


	public void setEditionId(String editionId) {
		this.editionId = editionId;
	}

	public void setSectionId(String sectionId) {
		this.sectionId = sectionId;
	}

	public void setSectionIndex(int sectionIndex) {
		this.sectionIndex = sectionIndex;
	}

	public void setPageId(String pageId) {
		this.pageId = pageId;
	}

	public void setLogicalIndex(int logicalIndex) {
		this.logicalIndex = logicalIndex;
	}

	public void setMediaId(String mediaId) {
		this.mediaId = mediaId;
	}

	public void setType(MetadataType type) {
		this.type = type;
	}


	/**
	 * Returns this unchanged because nothing here has a default to fill. build() and the JSON
	 * mapper both still call it.
	 */
	public DownloaderMetadataImpl applyDefaults() {
		return this;
	}

	/**
	 * Runs the no-argument constructor and then copies every field from the source. A null source
	 * throws a NullPointerException inside copyFrom.
	 */
	public DownloaderMetadataImpl(DownloaderMetadata copyFrom) {
		this();
		copyFrom(copyFrom);
	}

	public DownloaderMetadataImpl() {
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		// Comparing getClass() means this never equals an instance of another DownloaderMetadata
		// subclass, even one holding the same values.
		if (o == null || getClass() != o.getClass()) return false;

    DownloaderMetadata that = (DownloaderMetadata) o;

        // Each String and type field is compared null-safely: two nulls match, and a null against
        // a value does not.
        if (editionId() != null ? !editionId().equals(that.editionId()) : that.editionId() != null) return false;
        if (sectionId() != null ? !sectionId().equals(that.sectionId()) : that.sectionId() != null) return false;
        if (sectionIndex() != that.sectionIndex()) return false;
        if (pageId() != null ? !pageId().equals(that.pageId()) : that.pageId() != null) return false;
        if (logicalIndex() != that.logicalIndex()) return false;
        if (mediaId() != null ? !mediaId().equals(that.mediaId()) : that.mediaId() != null) return false;
        if (type() != null ? !type().equals(that.type()) : that.type() != null) return false;

    return true;
	}

	@Override
	public int hashCode() {
        // Folds the fields with multiplier 31, and each null contributes 0. A fresh instance has
        // every field null or 0, so its hash is 0.
        int result = 0;
        result = 31 * result + (editionId() != null ? editionId().hashCode() : 0);
        result = 31 * result + (sectionId() != null ? sectionId().hashCode() : 0);
        result = 31 * result + sectionIndex();
        result = 31 * result + (pageId() != null ? pageId().hashCode() : 0);
        result = 31 * result + logicalIndex();
        result = 31 * result + (mediaId() != null ? mediaId().hashCode() : 0);
        result = 31 * result + (type() != null ? type().hashCode() : 0);
        return result;

	}

	@Nonnull
	public DownloaderMetadata validateNonnull() {
		List<String> missingNonnullFields = new ArrayList<>();
		if (!missingNonnullFields.isEmpty()) {
			throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(missingNonnullFields, ", "));
		}
		return this;
	}

	@Override
	@Nonnull
	public DownloaderMetadataImpl newCopy() {
		// The fields are Strings, ints and an enum, so changing the copy never affects this
		// object.
		return new DownloaderMetadataImpl(this);
	}

	@Override
	public void copyFrom(@Nonnull DownloaderMetadata copyFrom) {
		// Reads the source only through its accessors, so any DownloaderMetadata subclass can
		// serve as the source.
		this.editionId = copyFrom.editionId();
		this.sectionId = copyFrom.sectionId();
		this.sectionIndex = copyFrom.sectionIndex();
		this.pageId = copyFrom.pageId();
		this.logicalIndex = copyFrom.logicalIndex();
		this.mediaId = copyFrom.mediaId();
		this.type = copyFrom.type();
	}

	@Nonnull
	public static DownloaderMetadataImpl.Builder builder() {
		return new Builder();
	}

	@Nonnull
	public static DownloaderMetadataImpl.Builder builder(@Nonnull DownloaderMetadata copyFrom) {
		return new Builder(copyFrom);
	}

	public static class Builder {
		/**
		 * The single instance that every builder setter writes into and that build() returns.
		 */
		private final DownloaderMetadataImpl instance;

		public Builder() {
			this.instance = new DownloaderMetadataImpl();
		}

		public Builder(@Nonnull DownloaderMetadata copyFrom) {
			this.instance = new DownloaderMetadataImpl(copyFrom);
		}

		public DownloaderMetadataImpl.Builder editionId(String editionId) {
			instance.setEditionId(editionId);
			return this;
		}

		public DownloaderMetadataImpl.Builder sectionId(String sectionId) {
			instance.setSectionId(sectionId);
			return this;
		}

		public DownloaderMetadataImpl.Builder sectionIndex(int sectionIndex) {
			instance.setSectionIndex(sectionIndex);
			return this;
		}

		public DownloaderMetadataImpl.Builder pageId(String pageId) {
			instance.setPageId(pageId);
			return this;
		}

		public DownloaderMetadataImpl.Builder logicalIndex(int logicalIndex) {
			instance.setLogicalIndex(logicalIndex);
			return this;
		}

		public DownloaderMetadataImpl.Builder mediaId(String mediaId) {
			instance.setMediaId(mediaId);
			return this;
		}

		public DownloaderMetadataImpl.Builder type(MetadataType type) {
			instance.setType(type);
			return this;
		}

		@Nonnull
		public DownloaderMetadataImpl build() {
			// Calling build() twice yields the same object, and setter calls made through this
			// builder afterwards mutate it.
			return instance.applyDefaults();
		}
	}
}
