/*
 * Reads and writes the outer object whose "__schema" key holds the schema. Decoding the schema
 * itself is delegated to whatever adapter Moshi returns for IntrospectionQuery.Schema. Every other
 * top-level key is skipped on reading. toJson writes only the __schema key.
 */
package com.apollographql.apollo.compiler.parser.introspection

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class IntrospectionQuery_WrapperJsonAdapter(moshi: Moshi) :
    JsonAdapter<IntrospectionQuery.Wrapper>() {
  private val options: JsonReader.Options = JsonReader.Options.of("__schema")
  private val schemaAdapter: JsonAdapter<IntrospectionQuery.Schema> =
      moshi.adapter(IntrospectionQuery.Schema::class.java, emptySet(), "__schema")

  public override fun toString(): String = buildString(48) {
			append("GeneratedJsonAdapter(").append("IntrospectionQuery.Wrapper").append(')')
		}

  public override fun fromJson(reader: JsonReader): IntrospectionQuery.Wrapper {
    var __schema: IntrospectionQuery.Schema? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A "__schema": null value is rejected here with unexpectedNull, and the failure is
        // reported against the reader's current position.
        0 -> __schema = schemaAdapter.fromJson(reader) ?: throw Util.unexpectedNull("__schema",
            "__schema", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // If the __schema key was absent, the reader is already past the closing brace when
    // missingProperty is thrown. For example, {"data": {}} fails here.
    return IntrospectionQuery.Wrapper(
        __schema = __schema ?: throw Util.missingProperty("__schema", "__schema", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: IntrospectionQuery.Wrapper?) {
    // Null input is rejected outright; callers that need to write nulls must use this adapter's
    // nullSafe() wrapper.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("__schema")
    schemaAdapter.toJson(writer, value_.__schema)
    writer.endObject()
  }

}
