/*
 * Converts FragmentRef values to and from JSON objects with Moshi, handing each of the three
 * fields to a nested adapter taken from the Moshi instance at construction. Reading matches keys
 * against a prebuilt options table by index, skips unknown keys, and fails if any field is null or
 * absent; writing emits all three fields in a fixed order and rejects a null value.
 */
package com.apollographql.apollo.compiler.ir

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class FragmentRefJsonAdapter(
  moshi: Moshi
) : JsonAdapter<FragmentRef>() {
  /**
   * The order of these names fixes the indices 0, 1 and 2 that selectName returns below, so
   * reordering them means updating the when branches too.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
    "name",
    "conditions",
    "sourceLocation")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "name")

  private val listOfConditionAdapter: JsonAdapter<List<Condition>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Condition::class.java), emptySet(),
      "conditions")

  private val sourceLocationAdapter: JsonAdapter<SourceLocation> =
      moshi.adapter(SourceLocation::class.java, emptySet(), "sourceLocation")

  /**
   * 33 is the exact length of the result: 21 + 11 + 1 characters.
   */
  override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("FragmentRef").append(')') }

  override fun fromJson(reader: JsonReader): FragmentRef {
    var name: String? = null
    var conditions: List<Condition>? = null
    var sourceLocation: SourceLocation? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null throws here instead of being stored, and a repeated key simply
        // overwrites the earlier value.
        0 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
                reader)
        1 -> conditions = listOfConditionAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("conditions", "conditions", reader)
        2 -> sourceLocation = sourceLocationAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("sourceLocation", "sourceLocation", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping both the name and its whole value lets unknown keys with nested objects or
          // arrays pass without breaking the loop.
          reader.skipValue()
        }
      }
    }
    reader.endObject()

    // A key absent from the input leaves its variable null, which becomes a missing-property error
    // here after the object is fully consumed.
    return FragmentRef(
        name = name ?: throw Util.missingProperty("name", "name", reader),
        conditions = conditions ?: throw Util.missingProperty("conditions", "conditions", reader),
        sourceLocation = sourceLocation ?: throw Util.missingProperty("sourceLocation",
                "sourceLocation", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: FragmentRef?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Output order stays the same no matter what key order was read.
    writer.beginObject()
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)

    writer.name("conditions")
    listOfConditionAdapter.toJson(writer, value_.conditions)

    writer.name("sourceLocation")
    sourceLocationAdapter.toJson(writer, value_.sourceLocation)

    writer.endObject()
  }
}
