/*
 * Converts SubRequest to and from a JSON object with Moshi's streaming reader and writer. fromJson
 * reads keys in any order into nullable locals and skips unknown keys. Once the object closes, it
 * builds SubRequest, throwing if any of the four keys was absent. toJson writes the four keys in a
 * fixed order through the same String and Boolean adapters.
 */
package cz.obvaren.subs.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SubRequestJsonAdapter(
        moshi: Moshi
) : JsonAdapter<SubRequest>() {
  /**
   * selectName returns the index in this list, so the when branches 0 to 3 depend on this order;
   * for example, "auto_renew" gives 2.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("purchase_token", "subscription",
      "auto_renew", "order_id")

  /**
   * One String adapter is shared by purchaseToken, sku and orderId.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "purchaseToken")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(Boolean::class.java,
      emptySet(), "autoRenewing")

  override fun fromJson(reader: JsonReader): SubRequest {
    var purchaseToken: String? = null
    var sku: String? = null
    var autoRenewing: Boolean? = null
    var orderId: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns -1 for a key not in options, and a repeated key overwrites the earlier
      // value.
      when (reader.selectName(options)) {
        0 -> purchaseToken = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("purchaseToken", "purchase_token", reader)
        1 -> sku = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("sku", "subscription", reader)
        2 -> autoRenewing = booleanAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("autoRenewing", "auto_renew", reader)
        3 -> orderId = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("orderId", "order_id", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Missing keys are reported only here, after the whole object has been read, whereas a key
    // that is present with a null value has already failed inside the loop.
    return SubRequest(
        purchaseToken = purchaseToken ?: throw Util.missingProperty("purchaseToken",
            "purchase_token", reader),
        sku = sku ?: throw Util.missingProperty("sku", "subscription", reader),
        autoRenewing = autoRenewing ?: throw Util.missingProperty("autoRenewing",
            "auto_renew", reader),
        orderId = orderId ?: throw Util.missingProperty("orderId", "order_id", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: SubRequest?) {
    // Null is rejected rather than written as a JSON null.
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("purchase_token")
    stringAdapter.toJson(writer, value.purchaseToken)
    writer.name("subscription")
    stringAdapter.toJson(writer, value.sku)
    writer.name("auto_renew")
    booleanAdapter.toJson(writer, value.autoRenewing)
    writer.name("order_id")
    stringAdapter.toJson(writer, value.orderId)
    writer.endObject()
  }

  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter").append("(").append("SubRequest").append(")")
    }
}
