/*
 * Converts Book objects to and from JSON objects with Moshi. The constructor resolves one nested
 * adapter per value type, and the options table maps each known key to the index that fromJson
 * switches on. fromJson collects each value into a local and records the keys it saw in a bit
 * mask. It then builds the Book either through the primary constructor or through a cached
 * reflective constructor that takes that mask. toJson writes the same 18 keys in a fixed order.
 */
package com.evsanor.pressreader.android.core.catalog.books.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.util.Date

/**
 * Every nested adapter is resolved here, when this adapter is built, so a Moshi instance that
 * cannot supply one of these types fails at construction rather than on the first parse.
 */
class BookJsonAdapter(moshi: Moshi) : JsonAdapter<Book>() {

    /**
     * The position of each key fixes the index that selectName returns, so each when branch in
     * fromJson and its mask bit must stay aligned with it; inserting a key in the middle shifts
     * every later index and bit.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("title",
            "id",
            "prn",
            "isbn",
            "language",
            "language2",
            "subtitle",
            "description",
            "pageCount",
            "publicationDate",
            "content",
            "sample",
            "cover",
            "publisher",
            "supplier",
            "series",
            "contributors",
            "categories")

    /**
     * One String adapter serves all seven string keys (title, prn, isbn, language, language2,
     * subtitle, description); the name argument is just the first key that uses it.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "title")

    /**
     * Resolved for the boxed Integer type, so a JSON null for id or pageCount yields null instead
     * of failing.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "id")

    private val nullableDateAdapter: JsonAdapter<Date?> =
        moshi.adapter(Date::class.java, emptySet(), "publicationDate")

    /**
     * Shared by content and sample, which both hold BookContent.
     */
    private val nullableBookContentAdapter: JsonAdapter<BookContent?> =
        moshi.adapter(BookContent::class.java, emptySet(), "content")

    private val nullableBookCoverAdapter: JsonAdapter<BookCover?> =
        moshi.adapter(BookCover::class.java, emptySet(), "cover")

    /**
     * Shared by publisher and supplier, which both hold BookPublisher.
     */
    private val nullableBookPublisherAdapter: JsonAdapter<BookPublisher?> =
        moshi.adapter(BookPublisher::class.java, emptySet(), "publisher")

    /**
     * The parameterized List type makes Moshi pick a collection adapter that decodes each element
     * as BookSeries.
     */
    private val nullableListOfBookSeriesAdapter: JsonAdapter<List<BookSeries>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, BookSeries::class.java),
            emptySet(), "series")

    private val nullableListOfBookContributorAdapter: JsonAdapter<List<BookContributor>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, BookContributor::class.java),
            emptySet(), "contributors")

    private val nullableListOfBookCategoryAdapter: JsonAdapter<List<BookCategory>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, BookCategory::class.java),
            emptySet(), "categories")

    @Volatile
    private var constructorRef: Constructor<Book>? = null

    /**
     * Capacity 26 is the exact length of "GeneratedJsonAdapter(Book)": 21 characters of prefix, 4
     * for the name and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(26) {
        append("GeneratedJsonAdapter(").append("Book").append(')')
    }

    /**
     * Keys may arrive in any order, unknown keys are skipped, and a repeated key overwrites the
     * earlier value while its mask bit stays cleared.
     */
    override fun fromJson(reader: JsonReader): Book {
        reader.beginObject()

        var title: String? = null
        var id: Int? = null
        var prn: String? = null
        var isbn: String? = null
        var language: String? = null
        var language2: String? = null
        var subtitle: String? = null
        var description: String? = null
        var pageCount: Int? = null
        var publicationDate: Date? = null
        var content: BookContent? = null
        var sample: BookContent? = null
        var cover: BookCover? = null
        var publisher: BookPublisher? = null
        var supplier: BookPublisher? = null
        var series: List<BookSeries>? = null
        var contributors: List<BookContributor>? = null
        var categories: List<BookCategory>? = null
        // Starts with all bits set; bit i is cleared when the key at options index i is read, so a
        // bit that is still set means that key was absent.
        var mask0 = -1

        while (reader.hasNext()) {
            // selectName returns the key's index in options, or -1 for a name not in the table.
            when (reader.selectName(options)) {
                0 -> {
                    title = nullableStringAdapter.fromJson(reader)
                    // The bit is cleared even when the value is JSON null, so an explicit null
                    // reaches the constructor instead of being replaced by a default.
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    id = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    prn = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 4.inv()
                }
                3 -> {
                    isbn = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 8.inv()
                }
                4 -> {
                    language = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 16.inv()
                }
                5 -> {
                    language2 = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 32.inv()
                }
                6 -> {
                    subtitle = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 64.inv()
                }
                7 -> {
                    description = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 128.inv()
                }
                8 -> {
                    pageCount = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 256.inv()
                }
                9 -> {
                    publicationDate = nullableDateAdapter.fromJson(reader)
                    mask0 = mask0 and 512.inv()
                }
                10 -> {
                    content = nullableBookContentAdapter.fromJson(reader)
                    mask0 = mask0 and 1024.inv()
                }
                11 -> {
                    sample = nullableBookContentAdapter.fromJson(reader)
                    mask0 = mask0 and 2048.inv()
                }
                12 -> {
                    cover = nullableBookCoverAdapter.fromJson(reader)
                    mask0 = mask0 and 4096.inv()
                }
                13 -> {
                    publisher = nullableBookPublisherAdapter.fromJson(reader)
                    mask0 = mask0 and 8192.inv()
                }
                14 -> {
                    supplier = nullableBookPublisherAdapter.fromJson(reader)
                    mask0 = mask0 and 16384.inv()
                }
                15 -> {
                    series = nullableListOfBookSeriesAdapter.fromJson(reader)
                    mask0 = mask0 and 32768.inv()
                }
                16 -> {
                    contributors = nullableListOfBookContributorAdapter.fromJson(reader)
                    mask0 = mask0 and 65536.inv()
                }
                17 -> {
                    categories = nullableListOfBookCategoryAdapter.fromJson(reader)
                    // 131072 is 1 shl 17, the bit for the last of the 18 keys.
                    mask0 = mask0 and 131072.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue must follow skipName so that the whole unknown member is consumed,
                    // including any nested object or array.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // All 18 properties present: call the primary constructor directly.
        return if (mask0 == -262144) {
            // The test above compares against -262144, which is -1 with its low 18 bits cleared
            // (2^18 = 262144); mask0 reaches that value only once every key has been read.
            Book(title = title,
                id = id,
                prn = prn,
                isbn = isbn,
                language = language,
                language2 = language2,
                subtitle = subtitle,
                description = description,
                pageCount = pageCount,
                publicationDate = publicationDate,
                content = content,
                sample = sample,
                cover = cover,
                publisher = publisher,
                supplier = supplier,
                series = series,
                contributors = contributors,
                categories = categories)
        } else {
            // Any absent key needs the synthetic constructor that Kotlin generates for default
            // parameters, which takes the 18 values, an int mask and a DefaultConstructorMarker;
            // it is found by reflection once and then reused from constructorRef.
            val localConstructor =
                constructorRef ?: Book::class.java.getDeclaredConstructor(
                    String::class.java,
                    Int::class.javaObjectType,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    Int::class.javaObjectType,
                    Date::class.java,
                    BookContent::class.java,
                    BookContent::class.java,
                    BookCover::class.java,
                    BookPublisher::class.java,
                    BookPublisher::class.java,
                    List::class.java,
                    List::class.java,
                    List::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { constructorRef = it }
            // Each bit still set in mask0 makes that parameter take its default; for example, JSON
            // holding only title and id leaves mask0 = -1 and 3.inv() = -4, so the other 16
            // parameters use defaults. The trailing null fills the marker slot.
            localConstructor.newInstance(title,
                id,
                prn,
                isbn,
                language,
                language2,
                subtitle,
                description,
                pageCount,
                publicationDate,
                content,
                sample,
                cover,
                publisher,
                supplier,
                series,
                contributors,
                categories,
                mask0,
                null)
        }
    }

    /**
     * Writes every key in the same order as options, passing null property values to the nested
     * adapters; a null Book itself is rejected rather than written as JSON null.
     */
    override fun toJson(writer: JsonWriter, value_: Book?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("title")
        nullableStringAdapter.toJson(writer, value_.title)
        writer.name("id")
        nullableIntAdapter.toJson(writer, value_.id)
        writer.name("prn")
        nullableStringAdapter.toJson(writer, value_.prn)
        writer.name("isbn")
        nullableStringAdapter.toJson(writer, value_.isbn)
        writer.name("language")
        nullableStringAdapter.toJson(writer, value_.language)
        writer.name("language2")
        nullableStringAdapter.toJson(writer, value_.language2)
        writer.name("subtitle")
        nullableStringAdapter.toJson(writer, value_.subtitle)
        writer.name("description")
        nullableStringAdapter.toJson(writer, value_.description)
        writer.name("pageCount")
        nullableIntAdapter.toJson(writer, value_.pageCount)
        writer.name("publicationDate")
        nullableDateAdapter.toJson(writer, value_.publicationDate)
        writer.name("content")
        nullableBookContentAdapter.toJson(writer, value_.content)
        writer.name("sample")
        nullableBookContentAdapter.toJson(writer, value_.sample)
        writer.name("cover")
        nullableBookCoverAdapter.toJson(writer, value_.cover)
        writer.name("publisher")
        nullableBookPublisherAdapter.toJson(writer, value_.publisher)
        writer.name("supplier")
        nullableBookPublisherAdapter.toJson(writer, value_.supplier)
        writer.name("series")
        nullableListOfBookSeriesAdapter.toJson(writer, value_.series)
        writer.name("contributors")
        nullableListOfBookContributorAdapter.toJson(writer, value_.contributors)
        writer.name("categories")
        nullableListOfBookCategoryAdapter.toJson(writer, value_.categories)
        writer.endObject()
    }
}
