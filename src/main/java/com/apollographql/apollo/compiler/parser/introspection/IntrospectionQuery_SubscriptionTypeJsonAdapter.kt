/*
 * Converts an object holding just a name string to and from IntrospectionQuery.SubscriptionType.
 * fromJson reads the keys, keeps only "name" and skips all other fields. toJson writes the single
 * name key back through the same string adapter.
 */
package com.apollographql.apollo.compiler.parser.introspection

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class IntrospectionQuery_SubscriptionTypeJsonAdapter(moshi: Moshi) :
    JsonAdapter<IntrospectionQuery.SubscriptionType>() {
  private val options: JsonReader.Options = JsonReader.Options.of("name")
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "name")

  public override fun toString(): String = buildString(57) {
			append("GeneratedJsonAdapter(").append("IntrospectionQuery.SubscriptionType").append(')')
		}

  public override fun fromJson(reader: JsonReader): IntrospectionQuery.SubscriptionType {
    var name: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A name given as JSON null fails at once with unexpectedNull, because the property is a
        // non-null String.
        0 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Unrecognised keys are consumed with their values so the loop can carry on to the next
          // name.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // If the key never appeared, name is still null and missingProperty is thrown. For example, {}
    // fails here, while {"name": "S"} yields name "S".
    return IntrospectionQuery.SubscriptionType(
        name = name ?: throw Util.missingProperty("name", "name", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: IntrospectionQuery.SubscriptionType?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.endObject()
  }

}
