/*
 * Converts an introspection schema object between JSON and IntrospectionQuery.Schema with Moshi.
 * At construction it fetches one adapter per property from the given Moshi instance. fromJson
 * walks the object's keys, matches each one by index against options and stores the decoded value
 * in a local variable. It builds the Schema only after the object closes. toJson writes the four
 * keys back in a fixed order, each through the same delegate adapter used for reading.
 */
package com.apollographql.apollo.compiler.parser.introspection

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

public class IntrospectionQuery_SchemaJsonAdapter(moshi: Moshi) :
    JsonAdapter<IntrospectionQuery.Schema>() {
  /**
   * Each name's position here is the index that selectName returns, and the when branches in
   * fromJson depend on that index. Reordering this list without changing the branches would send
   * values to the wrong fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("queryType", "mutationType", "subscriptionType", "types")

  private val nullableQueryTypeAdapter: JsonAdapter<IntrospectionQuery.QueryType?> =
      moshi.adapter(IntrospectionQuery.QueryType::class.java, emptySet(), "queryType")

  private val nullableMutationTypeAdapter: JsonAdapter<IntrospectionQuery.MutationType?> =
      moshi.adapter(IntrospectionQuery.MutationType::class.java, emptySet(), "mutationType")

  private val nullableSubscriptionTypeAdapter: JsonAdapter<IntrospectionQuery.SubscriptionType?> =
      moshi.adapter(IntrospectionQuery.SubscriptionType::class.java, emptySet(), "subscriptionType")

  /**
   * The element type is passed as a parameterized List type, so each array entry is decoded as
   * IntrospectionSchema.Type rather than as a generic map.
   */
  private val listOfTypeAdapter: JsonAdapter<List<IntrospectionSchema.Type>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, IntrospectionSchema.Type::class.java),
      emptySet(), "types")

  public override fun toString(): String = buildString(47) {
			append("GeneratedJsonAdapter(").append("IntrospectionQuery.Schema").append(')')
		}

  public override fun fromJson(reader: JsonReader): IntrospectionQuery.Schema {
    var queryType: IntrospectionQuery.QueryType? = null
    var mutationType: IntrospectionQuery.MutationType? = null
    var subscriptionType: IntrospectionQuery.SubscriptionType? = null
    var types: List<IntrospectionSchema.Type>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> queryType = nullableQueryTypeAdapter.fromJson(reader)
        1 -> mutationType = nullableMutationTypeAdapter.fromJson(reader)
        2 -> subscriptionType = nullableSubscriptionTypeAdapter.fromJson(reader)
        // Only types rejects an explicit JSON null. The three root-type fields accept null, so for
        // example {"mutationType": null} is kept as null.
        3 -> types = listOfTypeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("types_",
            "types", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // The name and value are both skipped, so fields this adapter does not model are ignored
          // instead of failing the parse.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // An absent types key is reported here through missingProperty, after the whole object has
    // been read. For example, {"types": []} yields a Schema with an empty list and all three root
    // types null.
    return IntrospectionQuery.Schema(
        queryType = queryType,
        mutationType = mutationType,
        subscriptionType = subscriptionType,
        types = types ?: throw Util.missingProperty("types_", "types", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: IntrospectionQuery.Schema?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("queryType")
    nullableQueryTypeAdapter.toJson(writer, value_.queryType)
    writer.name("mutationType")
    nullableMutationTypeAdapter.toJson(writer, value_.mutationType)
    writer.name("subscriptionType")
    nullableSubscriptionTypeAdapter.toJson(writer, value_.subscriptionType)
    writer.name("types")
    listOfTypeAdapter.toJson(writer, value_.types)
    writer.endObject()
  }

}
