/*
 * Converts ServerUser to and from a JSON object with Moshi. fromJson matches each name against a
 * fixed option list, skips unknown names, and builds the user only when id was present and
 * non-null, while name, date and email may be null or missing. toJson emits the fields in the same
 * order as the options.
 */
package cz.obvaren.user.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.util.Date

/**
 * ```
 * class ServerUser(
 *   val id: String,
 *   val name: String?,
 *   val subscription: Date?,
 *   val email: String?
 * )
 * ```
 */
class ServerUserJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ServerUser>() {
  /**
   * Index order matters: selectName returns 0 for id, 1 for name, 2 for subscription_expiration, 3
   * for email and -1 otherwise.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "name",
      "subscription_expiration", "email")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  /**
   * Typed as String? so that a JSON null is accepted for name and email, unlike stringAdapter,
   * which is used for id.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "name")

  /**
   * Date conversion is whatever adapter the Moshi instance has registered for Date; no format is
   * set here.
   */
  private val nullableDateAdapter: JsonAdapter<Date?> = moshi.adapter(Date::class.java, emptySet(),
      "subscription")

  override fun toString(): String = "GeneratedJsonAdapter(ServerUser)"

  override fun fromJson(reader: JsonReader): ServerUser {
    var id: String? = null
    var name: String? = null
    var subscription: Date? = null
    var email: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null id fails right away, whereas an absent id fails only after the object ends,
        // at construction.
        0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> name = nullableStringAdapter.fromJson(reader)
        2 -> subscription = nullableDateAdapter.fromJson(reader)
        3 -> email = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ServerUser(
        id = id ?: throw Util.missingProperty("id", "id", reader),
          name = name,
          subscription = subscription,
          email = email
    )
  }

  override fun toJson(writer: JsonWriter, value: ServerUser?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value.id)
    writer.name("name")
    nullableStringAdapter.toJson(writer, value.name)
    writer.name("subscription_expiration")
    nullableDateAdapter.toJson(writer, value.subscription)
    writer.name("email")
    nullableStringAdapter.toJson(writer, value.email)
    writer.endObject()
  }
}
