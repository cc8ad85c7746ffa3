/*
 * Converts JSON objects to and from IntrospectionSchema.InputField values for Moshi. fromJson
 * matches each key against a fixed options table and passes the value to a sub-adapter that Moshi
 * supplies at construction. It also uses a bit mask to record whether isDeprecated was read. When
 * isDeprecated was absent, it builds the object through the defaults-taking constructor, found by
 * reflection and cached in constructorRef. toJson writes all six properties in options order.
 */
package com.apollographql.apollo.compiler.parser.introspection

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class IntrospectionSchema_InputFieldJsonAdapter(
  moshi: Moshi
) : JsonAdapter<IntrospectionSchema.InputField>() {
  /**
   * The key order fixes the indices that selectName returns, so the when branches in fromJson must
   * keep the same numbering.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("name", "description",
      "isDeprecated", "deprecationReason", "type", "defaultValue")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "name")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "description")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "isDeprecated")

  private val typeRefAdapter: JsonAdapter<IntrospectionSchema.TypeRef> =
      moshi.adapter(IntrospectionSchema.TypeRef::class.java, emptySet(), "type")

  private val nullableAnyAdapter: JsonAdapter<Any?> = moshi.adapter(Any::class.java, emptySet(),
      "defaultValue")

  /**
   * The constructor is looked up for the first object that lacks isDeprecated and then reused.
   * Concurrent first calls may each look it up, and the volatile write makes the stored reference
   * visible to other threads.
   */
  @Volatile
  private var constructorRef: Constructor<IntrospectionSchema.InputField>? = null

  override fun toString(): String = buildString(52) {
      append("GeneratedJsonAdapter(").append("IntrospectionSchema.InputField").append(')')
    }

  override fun fromJson(reader: JsonReader): IntrospectionSchema.InputField {
    var name: String? = null
    var description: String? = null
    var isDeprecated: Boolean = false
    var deprecationReason: String? = null
    var type: IntrospectionSchema.TypeRef? = null
    var defaultValue: Any? = null
    // Every bit starts set. A cleared bit means the JSON supplied that parameter, and bit 2 (value
    // 4) tracks isDeprecated, the third parameter.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A name that is present but null fails here with unexpectedNull, while a missing name is
        // caught only after endObject, by missingProperty.
        0 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name",
            "name", reader)

        1 -> description = nullableStringAdapter.fromJson(reader)
        2 -> {
          isDeprecated = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isDeprecated",
              "isDeprecated", reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }

        3 -> deprecationReason = nullableStringAdapter.fromJson(reader)
        4 -> type = typeRefAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type",
            reader)

        5 -> defaultValue = nullableAnyAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // An object containing isDeprecated leaves mask0 at 0xfffffffb (-5) and takes the direct
    // constructor. One without it leaves -1, so the reflective path passes -1 and InputField
    // applies its own default instead of the local false.
    if (mask0 == 0xfffffffb.toInt()) {
      return IntrospectionSchema.InputField(
        name = name ?: throw Util.missingProperty("name", "name", reader),
        description = description,
        isDeprecated = isDeprecated,
        deprecationReason = deprecationReason,
        type = type ?: throw Util.missingProperty("type", "type", reader),
        defaultValue = defaultValue
      )
    } else {
      // The parameter types follow Kotlin's defaults-constructor layout: the six properties, then
      // the int mask, then the marker that newInstance fills with null.
      val localConstructor: Constructor<IntrospectionSchema.InputField> =
          this.constructorRef ?:
          IntrospectionSchema.InputField::class.java.getDeclaredConstructor(String::class.java,
          String::class.java, Boolean::class.javaPrimitiveType, String::class.java,
          IntrospectionSchema.TypeRef::class.java, Any::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      return localConstructor.newInstance(
          name ?: throw Util.missingProperty("name", "name", reader),
          description,
          isDeprecated,
          deprecationReason,
          type ?: throw Util.missingProperty("type", "type", reader),
          defaultValue,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: IntrospectionSchema.InputField?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("description")
    nullableStringAdapter.toJson(writer, value_.description)
    writer.name("isDeprecated")
    booleanAdapter.toJson(writer, value_.isDeprecated)
    writer.name("deprecationReason")
    nullableStringAdapter.toJson(writer, value_.deprecationReason)
    writer.name("type")
    typeRefAdapter.toJson(writer, value_.type)
    writer.name("defaultValue")
    // Null values still reach the writer, and by Moshi's default the writer drops a null together
    // with its name unless serializeNulls is enabled.
    nullableAnyAdapter.toJson(writer, value_.defaultValue)
    writer.endObject()
  }
}
