package com.evtevia.kit.model.release;

import com.evtevia.kit.model.KITEtag;

import java.io.Serializable;

/**
 * Represents a KIT release
 */
public interface KITRelease extends Serializable, KITEtag, KITReleaseExcerpt {
}
