/*
 * Converts HeurekaImpl to and from JSON objects for Moshi. Reading gathers the six keys into
 * nullable locals and builds the object only after the whole JSON object has been read, so absent
 * keys are caught at the end. Writing emits the same six keys in a fixed order. The transient
 * downloaded and location fields are never read or written here.
 */
package cz.obvaren.heureka.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

internal class HeurekaImplJsonAdapter(
    moshi: Moshi
) : JsonAdapter<HeurekaImpl>() {
    /**
     * selectName returns the position of a name in this list, so this order must match the 0 to 5
     * branches in fromJson; any name not in the list yields -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
            "id",
            "startPrice",
            "price",
            "name",
            "link",
            "thumbnail"
    )

    /**
     * One Int adapter serves id, startPrice and price alike.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
            Int::class.java,
            emptySet(),
            "id"
    )

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
            String::class.java,
            emptySet(),
            "name"
    )

    /**
     * If a key appears twice, the last value read wins, because each branch simply reassigns its
     * local.
     */
    override fun fromJson(reader: JsonReader): HeurekaImpl {
        var id: Int? = null
        var startPrice: Int? = null
        var price: Int? = null
        var name: String? = null
        var link: String? = null
        var thumbnail: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A key that is present but set to JSON null throws here at once; for example
                // {"price": null} fails with path $.price.
                0 -> id = intAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'id' was null at ${reader.path}")
                1 -> startPrice = intAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'startPrice' was null at ${reader.path}")
                2 -> price = intAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'price' was null at ${reader.path}")
                3 -> name = stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'name' was null at ${reader.path}")
                4 -> link = stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'link' was null at ${reader.path}")
                5 -> thumbnail = stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'thumbnail' was null at ${reader.path}")
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue discards the whole value, including nested objects or arrays, so
                    // the reader lands on the next name.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Each required key that was absent throws here. This happens after endObject, so the
        // reported path is that of the enclosing object rather than the missing key.
        return HeurekaImpl(
                id = id ?: throw JsonDataException("Required property 'id' missing at ${reader.path}"),
                startPrice = startPrice ?: throw JsonDataException("Required property 'startPrice' missing at ${reader.path}"),
                price = price ?: throw JsonDataException("Required property 'price' missing at ${reader.path}"),
                name = name ?: throw JsonDataException("Required property 'name' missing at ${reader.path}"),
                link = link ?: throw JsonDataException("Required property 'link' missing at ${reader.path}"),
                thumbnail = thumbnail ?: throw JsonDataException("Required property 'thumbnail' missing at ${reader.path}")
        )
    }

    override fun toJson(writer: JsonWriter, value: HeurekaImpl?) {
        if (value == null) {
            // A null value is refused rather than written as JSON null; nullSafe wraps this
            // adapter to allow it.
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are written in the same order every time, id first and thumbnail last, whatever
        // order they were read in.
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value.id)
        writer.name("startPrice")
        intAdapter.toJson(writer, value.startPrice)
        writer.name("price")
        intAdapter.toJson(writer, value.price)
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("link")
        stringAdapter.toJson(writer, value.link)
        writer.name("thumbnail")
        stringAdapter.toJson(writer, value.thumbnail)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(HeurekaImpl)"
}
