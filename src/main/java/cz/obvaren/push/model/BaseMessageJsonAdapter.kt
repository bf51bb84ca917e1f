/*
 * Converts BaseMessage to and from a JSON object, reading and writing only the "type" key. Reading
 * walks the object's keys and matches each against a prepared option list. Any other key is
 * skipped together with its value. Writing always emits "type", as JSON null when the field is
 * null.
 */
package cz.obvaren.push.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class BaseMessageJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<BaseMessage>() {
    /**
     * The index of "type" in this list, 0, is what selectName returns and what fromJson branches
     * on.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("type")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java,
            emptySet(), "type")

    override fun toString(): String = buildString(35) {
        append("GeneratedJsonAdapter(").append("BaseMessage").append(')') }

    override fun fromJson(reader: JsonReader): BaseMessage {
        // Stays null when the key is absent or holds JSON null, so both cases give type = null.
        var type: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> type = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return BaseMessage(
                type = type
        )
    }

    override fun toJson(writer: JsonWriter, value: BaseMessage?) {
        if (value == null) {
            // Only a null message object is rejected here; a null type field is written normally.
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("type")
        nullableStringAdapter.toJson(writer, value.type)
        writer.endObject()
    }
}
