/*
 * Converts ApolloMetadata to and from a JSON object with eight named fields, handing each field to
 * a Moshi adapter built once in the constructor. Reading walks the object's names and matches each
 * one against a fixed option list by index. It stores each value in a local variable and checks
 * that required fields are present only after the whole object has been read. Writing emits the
 * same eight names in a fixed order. The option list and the when branches in fromJson must stay
 * in the same order.
 */
package com.apollographql.apollo.compiler

import com.apollographql.apollo.compiler.ir.Fragment
import com.apollographql.apollo.compiler.parser.introspection.IntrospectionQuery
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ApolloMetadataJsonAdapter(moshi: Moshi) : JsonAdapter<ApolloMetadata>() {

  /**
   * selectName returns positions in this list, so index 0 is schema and 7 is customTypesMap.
   * Adding or reordering a name needs the same change in the when branches of fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("schema", "fragments",
      "types", "schemaPackageName", "moduleName", "generateKotlinModels", "pluginVersion",
      "customTypesMap")

  private val nullableWrapperAdapter: JsonAdapter<IntrospectionQuery.Wrapper?> =
      moshi.adapter<IntrospectionQuery.Wrapper>(IntrospectionQuery.Wrapper::class.java, emptySet(),
      "schema")

  private val listOfFragmentAdapter: JsonAdapter<List<Fragment>> = moshi.adapter<List<Fragment>>(
      Types.newParameterizedType(List::class.java, Fragment::class.java), emptySet(), "fragments")

  private val setOfStringAdapter: JsonAdapter<Set<String>> = moshi.adapter<Set<String>>(
      Types.newParameterizedType(Set::class.java, String::class.java), emptySet(), "types")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String>(String::class.java,
      emptySet(), "schemaPackageName")

  /**
   * Also used for pluginVersion, since both fields are non-null strings.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "moduleName")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(Boolean::class.java,
      emptySet(), "generateKotlinModels")

  private val mapOfStringStringAdapter: JsonAdapter<Map<String, String>> =
      moshi.adapter<Map<String, String>>(Types.newParameterizedType(Map::class.java,
      String::class.java, String::class.java), emptySet(), "customTypesMap")

  override fun toString(): String = "GeneratedJsonAdapter(" + "ApolloMetadata" + ")"

  override fun fromJson(reader: JsonReader): ApolloMetadata {
    var schema: IntrospectionQuery.Wrapper? = null
    var fragments: List<Fragment>? = null
    var types_: Set<String>? = null
    var schemaPackageName: String? = null
    var moduleName: String? = null
    var generateKotlinModels: Boolean? = null
    var pluginVersion: String? = null
    var customTypesMap: Map<String, String>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // A repeated name overwrites the earlier value, because each branch assigns without checking
      // what was already read.
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipName alone would leave the value unread, so both calls are needed to leave the
          // reader at the next name.
          reader.skipValue()
        }
        0 -> schema = nullableWrapperAdapter.fromJson(reader)
        // A JSON null for a required field fails here at once, with an error that names both the
        // Kotlin property and the JSON key.
        1 -> fragments = listOfFragmentAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("fragments", "fragments", reader)
        2 -> types_ = setOfStringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("types_", "types", reader)
        3 -> schemaPackageName = nullableStringAdapter.fromJson(reader)
        4 -> moduleName = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("moduleName", "moduleName", reader)
        5 -> generateKotlinModels = booleanAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("generateKotlinModels", "generateKotlinModels", reader)
        6 -> pluginVersion = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("pluginVersion", "pluginVersion", reader)
        7 -> customTypesMap = mapOfStringStringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("customTypesMap", "customTypesMap", reader)
      }
    }
    reader.endObject()
    // Required fields that never appeared are rejected only now, after the object is closed.
    // schema and schemaPackageName may be absent or null and pass through as null.
    return ApolloMetadata(
        schema,
        fragments ?: throw Util.missingProperty("fragments", "fragments", reader),
        types_ ?: throw Util.missingProperty("types_", "types", reader),
        schemaPackageName,
        moduleName ?: throw Util.missingProperty("moduleName", "moduleName", reader),
        generateKotlinModels ?: throw Util.missingProperty("generateKotlinModels", "generateKotlinModels", reader),
        pluginVersion ?: throw Util.missingProperty("pluginVersion", "pluginVersion", reader),
        customTypesMap ?: throw Util.missingProperty("customTypesMap", "customTypesMap", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: ApolloMetadata?) {
    // A null top-level value is refused, and the message points to nullSafe for writing nulls.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // schema and schemaPackageName go through their nullable adapters, so a null value reaches the
    // writer as a JSON null.
    writer.name("schema")
    nullableWrapperAdapter.toJson(writer, value_.schema)
    writer.name("fragments")
    listOfFragmentAdapter.toJson(writer, value_.fragments)
    writer.name("types")
    setOfStringAdapter.toJson(writer, value_.types)
    writer.name("schemaPackageName")
    nullableStringAdapter.toJson(writer, value_.schemaPackageName)
    writer.name("moduleName")
    stringAdapter.toJson(writer, value_.moduleName)
    writer.name("generateKotlinModels")
    booleanAdapter.toJson(writer, value_.generateKotlinModels)
    writer.name("pluginVersion")
    stringAdapter.toJson(writer, value_.pluginVersion)
    writer.name("customTypesMap")
    mapOfStringStringAdapter.toJson(writer, value_.customTypesMap)
    writer.endObject()
  }
}
