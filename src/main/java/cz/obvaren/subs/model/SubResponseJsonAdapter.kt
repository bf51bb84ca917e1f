/*
 * Reads and writes SubResponse as a JSON object whose only mapped key is expiration, using Moshi's
 * streaming API. fromJson skips any other keys. It rejects a null expiration inside the loop and a
 * missing one after endObject. toJson refuses a null value.
 */
package cz.obvaren.subs.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SubResponseJsonAdapter(
        moshi: Moshi
) : JsonAdapter<SubResponse>() {
  /**
   * selectName returns 0 for expiration and -1 for any other key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("expiration")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter<Long>(Long::class.java, emptySet(),
      "expiration")

  override fun fromJson(reader: JsonReader): SubResponse {
    var expiration: Long? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // If expiration appears twice, the later value wins.
      when (reader.selectName(options)) {
        0 -> expiration = longAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("expiration", "expiration", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return SubResponse(
        expiration = expiration ?: throw Util.missingProperty("expiration", "expiration", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: SubResponse?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("expiration")
    longAdapter.toJson(writer, value.expiration)
    writer.endObject()
  }

  /**
   * Returns the fixed text GeneratedJsonAdapter(SubResponse); 40 is only the builder's starting
   * capacity.
   */
  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter").append("(").append("SubResponse").append(")")
    }
}
