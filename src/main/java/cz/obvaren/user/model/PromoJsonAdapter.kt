/*
 * Converts Promo to and from a JSON object with Moshi. fromJson reads names in any order, matches
 * them against a fixed option list, skips unknown ones, and fails when either field is null or
 * absent. toJson writes both fields in fixed order and rejects a null Promo.
 */
package cz.obvaren.user.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * ```
 * class Promo(
 *   val code: String,
 *   val email: String
 * )
 * ```
 */
class PromoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Promo>() {
  /**
   * Option order defines the indices selectName returns: 0 for code, 1 for email, -1 for any other
   * name.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("code", "email")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "code")

  override fun toString(): String = "GeneratedJsonAdapter(Promo)"

  override fun fromJson(reader: JsonReader): Promo {
    var code: String? = null
    var email: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // A repeated key overwrites the earlier value, so the last occurrence wins.
      when (reader.selectName(options)) {
        0 -> code = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("code", "code",
            reader)
        1 -> email = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("email", "email",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return Promo(
        code = code ?: throw Util.missingProperty("code", "code", reader),
          email = email ?: throw Util.missingProperty("email", "email", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: Promo?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("code")
    stringAdapter.toJson(writer, value.code)
    writer.name("email")
    stringAdapter.toJson(writer, value.email)
    writer.endObject()
  }
}
