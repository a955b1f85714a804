/*
 * Lets a parsed document JSON object serve as a newspaper issue description. Moshi builds the
 * nested thumbnail, format, page, element and area objects. The interface members return fixed
 * values, except the title, the id-derived cid and the preview size.
 */
package com.evsanor.pressreader.android.publications.model

import com.evsanor.pressreader.android.core.NewspaperIssueDescription
import com.squareup.moshi.JsonClass
import java.util.Date

/**
 * Parsing throws when id or title is missing or null; the other top-level fields may be absent.
 */
@JsonClass(generateAdapter = true)
data class Document(
  val id: Any,
  override val title: String,
  val language: String?,
  val readingDirection: String?,
  val ownerId: Int?,
  val thumbnail: Thumbnail?,
  val formats: List<Format>?
) : NewspaperIssueDescription {

  /** A document stands as an issue under its id (a whole number when the JSON gave one). */
  override val cid: String
    get() = (id as? Number)?.toLong()?.toString() ?: id.toString()
  override val issueDate: Date? get() = null
  override val isFree: Boolean get() = false
  override val schedule: String? get() = null
  /**
   * Falls back to 0 when the thumbnail or its dimension is null, so a thumbnail with width 300 and
   * no height gives 300 by 0.
   */
  override val previewHeight: Int get() = thumbnail?.height ?: 0
  override val previewWidth: Int get() = thumbnail?.width ?: 0
  override val issueVersion: Int get() = 0
  override val previewUrl: String? get() = null
  override val serviceName: String? get() = null
  override val expungeVersion: String? get() = null
  override val isRadioSupported: Boolean get() = false
  override val enableSmart: Boolean get() = false

  override fun hasSupplements(): Boolean = false

  @JsonClass(generateAdapter = true)
  data class Thumbnail(
    val width : Int?,
    val height : Int?,
    val imageId: String?
  )

  @JsonClass(generateAdapter = true)
  data class Format(
    val contentType: String?,
    val contentId: String?,
    val contentLength : Int?,
    val pages : List<Page>?
  ) {

    /**
     * Page number, width and height are non-null, so a page lacking any of them fails to parse.
     */
    @JsonClass(generateAdapter = true)
    data class Page(
      val pageNumber: Int,
      val width : Int,
      val height : Int,
      val imageId: String?,
      val elements: List<Element>?
    )

    @JsonClass(generateAdapter = true)
    data class Element(
      val url: String,
      val type: String,
      val areas: List<Area>
    )

    @JsonClass(generateAdapter = true)
    data class Area(
      val x: Double,
      val y: Double,
      val width: Double,
      val height: Double
    )
  }
}
