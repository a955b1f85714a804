/*
 * Converts a License to and from a JSON object with the keys id, encryption, links, user and
 * rights. Each value goes through an adapter taken from the Moshi instance once, at construction,
 * and reused on every call. Reading accepts the keys in any order and skips unknown keys. It
 * gathers values into locals and builds the License only after the object ends, so all five keys
 * are required and none may be null. Writing always emits all five keys in a fixed order.
 */
package com.evsanor.pressreader.android.core.catalog.books.drm.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

@Suppress("unused")
class LicenseJsonAdapter(moshi: Moshi) : JsonAdapter<License>() {
    /**
     * Indices 0 to 4 follow this key order, and the branches in fromJson depend on it, so
     * reordering the keys means renumbering those branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "encryption", "links", "user",
            "rights")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "id")

    private val encryptionAdapter: JsonAdapter<Encryption> = moshi.adapter(Encryption::class.java,
            emptySet(), "encryption")

    /**
     * A parameterized List<Links> type makes Moshi resolve an element adapter for Links rather
     * than treat the list as raw.
     */
    private val listOfLinksAdapter: JsonAdapter<List<Links>> = moshi.adapter(Types.newParameterizedType(List::class.java,
            Links::class.java), emptySet(), "links")

    private val userAdapter: JsonAdapter<User> = moshi.adapter(User::class.java,
            emptySet(), "user")

    private val rightsAdapter: JsonAdapter<Rights> = moshi.adapter(Rights::class.java,
            emptySet(), "rights")

    override fun fromJson(reader: JsonReader): License {
        var id: String? = null
        var encryption: Encryption? = null
        var links: List<Links>? = null
        var user: User? = null
        var rights: Rights? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the index of a matched key, or -1 for an unknown one; for
            // example, "user" gives 3.
            when (reader.selectName(options)) {
                // An explicit JSON null throws at once instead of leaving the local null. If a key
                // repeats, the later value overwrites the earlier one.
                0 -> id = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> encryption = encryptionAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("encryption", "encryption", reader)
                2 -> links = listOfLinksAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("links", "links", reader)
                3 -> user = userAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("user", "user", reader)
                4 -> rights = rightsAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("rights", "rights", reader)
                -1 -> {
                    // The name and then the value are consumed, so the reader sits on the next
                    // key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A key absent from the object leaves its local null, and that is reported here as a
        // missing property.
        return License(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                encryption = encryption ?: throw Util.missingProperty("encryption",
                        "encryption", reader),
                links = links ?: throw Util.missingProperty("links", "links", reader),
                user = user ?: throw Util.missingProperty("user", "user", reader),
                rights = rights ?: throw Util.missingProperty("rights", "rights", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: License?) {
        // A null License cannot be written; the message points callers to nullSafe.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("encryption")
        encryptionAdapter.toJson(writer, value.encryption)
        writer.name("links")
        listOfLinksAdapter.toJson(writer, value.links)
        writer.name("user")
        userAdapter.toJson(writer, value.user)
        writer.name("rights")
        rightsAdapter.toJson(writer, value.rights)
        writer.endObject()
    }

    /**
     * The capacity is 29: "GeneratedJsonAdapter(" has 21 characters, "License" has 7 and ")" has
     * 1.
     */
    override fun toString(): String = buildString(29) {
        append("GeneratedJsonAdapter(").append("License").append(')') }
}
