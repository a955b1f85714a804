/*
 * Serializable read-only contract for one issue locale: required name, optional PDF and thumbnail
 * URLs.
 */
package com.evtevia.kit.model.issue;

import java.io.Serializable;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public interface IssueLocale extends Serializable {

    @Nonnull String name();
    @Nullable String pdfThumbnailUrl();
    @Nullable String pdfUrl();

}
