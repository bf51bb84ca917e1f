/*
 * Reads and writes ApiError as a JSON object with one required "error" key. The nested value is
 * handed to the ErrorBody adapter obtained from Moshi.
 */
package cz.obvaren.io.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ApiErrorJsonAdapter(moshi: Moshi) : JsonAdapter<ApiError>() {
  private val options: JsonReader.Options = JsonReader.Options.of("error")

  private val errorBodyAdapter: JsonAdapter<ErrorBody> = moshi.adapter<ErrorBody>(ErrorBody::class.java,
      emptySet(), "error")

  override fun fromJson(reader: JsonReader): ApiError {
    var error: ErrorBody? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns the key's index in options, or -1 for any other key. An unknown key and
      // its value are skipped, so extra fields are tolerated.
      when (reader.selectName(options)) {
        0 -> error = errorBodyAdapter.fromJson(reader) ?: throw Util.unexpectedNull("error",
            "error", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A missing "error" key is reported only after the whole object is read; an explicit null
    // fails earlier, inside the loop.
    return error?.let {
      ApiError(
          error = it
      )
    } ?: throw Util.missingProperty("error", "error", reader)
  }

  override fun toJson(writer: JsonWriter, value: ApiError?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("error")
    errorBodyAdapter.toJson(writer, value.error)
    writer.endObject()
  }

  override fun toString(): String = buildString(30) {
      append("GeneratedJsonAdapter(").append("ApiError").append(')')
    }
}
