/*
 * Converts OperationDescriptor to and from a JSON object with four string keys, using Moshi.
 * fromJson puts each field into a nullable local, matching keys by their index in options. It
 * builds the descriptor only after the object closes, and throws if a field is missing or null.
 * toJson writes the same four keys in a fixed order. One String adapter serves every field.
 */
package com.apollographql.apollo.compiler.operationoutput

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class OperationDescriptorJsonAdapter(
  moshi: Moshi
) : JsonAdapter<OperationDescriptor>() {
  /**
   * The position of each name here is the branch number in fromJson, so reordering this list means
   * renumbering those branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("name", "packageName", "filePath",
      "source")

  /**
   * The "name" argument does not restrict which field this adapter reads.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "name")

  /**
   * 41 is only the builder's starting capacity, not a length limit.
   */
  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("OperationDescriptor").append(')') }

  override fun fromJson(reader: JsonReader): OperationDescriptor {
    var name: String? = null
    var packageName: String? = null
    var filePath: String? = null
    var source: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null throws here at once, before the missing-property check after the loop.
        0 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
        1 -> packageName = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("packageName", "packageName", reader)
        2 -> filePath = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("filePath", "filePath", reader)
        3 -> source = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("source", "source", reader)
        -1 -> {
          // Unknown name, skip.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // If a key appears twice, the later value wins. A key that never appeared throws
    // missingProperty.
    return OperationDescriptor(
        name = name ?: throw Util.missingProperty("name", "name", reader),
        packageName = packageName ?: throw Util.missingProperty("packageName", "packageName", reader),
        filePath = filePath ?: throw Util.missingProperty("filePath", "filePath", reader),
        source = source ?: throw Util.missingProperty("source", "source", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: OperationDescriptor?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("packageName")
    stringAdapter.toJson(writer, value_.packageName)
    writer.name("filePath")
    stringAdapter.toJson(writer, value_.filePath)
    writer.name("source")
    stringAdapter.toJson(writer, value_.source)
    writer.endObject()
  }
}
