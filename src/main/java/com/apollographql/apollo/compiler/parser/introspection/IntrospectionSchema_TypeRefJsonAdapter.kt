/*
 * Converts JSON objects to and from IntrospectionSchema.TypeRef values in the same way as the
 * input-field adapter, with a bit mask recording whether name and ofType appeared. When both are
 * present the direct constructor is used; otherwise the reflective defaults constructor, cached in
 * constructorRef, fills in the absent ones.
 */
package com.apollographql.apollo.compiler.parser.introspection

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class IntrospectionSchema_TypeRefJsonAdapter(
  moshi: Moshi
) : JsonAdapter<IntrospectionSchema.TypeRef>() {
  private val options: JsonReader.Options = JsonReader.Options.of("kind", "name", "ofType")

  private val kindAdapter: JsonAdapter<IntrospectionSchema.Kind> =
      moshi.adapter(IntrospectionSchema.Kind::class.java, emptySet(), "kind")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "name")

  /**
   * Nested ofType objects go through an adapter that Moshi returns for TypeRef itself, so a chain
   * of wrapped types is read one level per call.
   */
  private val nullableTypeRefAdapter: JsonAdapter<IntrospectionSchema.TypeRef?> =
      moshi.adapter(IntrospectionSchema.TypeRef::class.java, emptySet(), "ofType")

  @Volatile
  private var constructorRef: Constructor<IntrospectionSchema.TypeRef>? = null

  override fun toString(): String = buildString(49) {
      append("GeneratedJsonAdapter(").append("IntrospectionSchema.TypeRef").append(')')
    }

  override fun fromJson(reader: JsonReader): IntrospectionSchema.TypeRef {
    var kind: IntrospectionSchema.Kind? = null
    var name: String? = null
    var ofType: IntrospectionSchema.TypeRef? = null
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> kind = kindAdapter.fromJson(reader) ?: throw Util.unexpectedNull("kind", "kind",
            reader)
        1 -> {
          name = nullableStringAdapter.fromJson(reader)
          // Bit 1 marks name and is cleared even for an explicit JSON null, so that null overrides
          // the constructor default.
          mask0 = mask0 and 0xfffffffd.toInt()
        }

        2 -> {
          ofType = nullableTypeRefAdapter.fromJson(reader)
          // Bit 2 marks ofType, with the same rule for null as name.
          mask0 = mask0 and 0xfffffffb.toInt()
        }

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffff9 (-7) is -1 with bits 1 and 2 cleared, meaning both keys were present. For
    // example, an object with only kind and name leaves -3, so the reflective constructor runs and
    // ofType takes its default.
    if (mask0 == 0xfffffff9.toInt()) {
      return IntrospectionSchema.TypeRef(
        kind = kind ?: throw Util.missingProperty("kind", "kind", reader),
        name = name,
        ofType = ofType
      )
    } else {
      val localConstructor: Constructor<IntrospectionSchema.TypeRef> =
          this.constructorRef ?:
          IntrospectionSchema.TypeRef::class.java.getDeclaredConstructor(IntrospectionSchema.Kind::class.java,
          String::class.java, IntrospectionSchema.TypeRef::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
              this.constructorRef = it }
      // The mask tells TypeRef which arguments to replace with defaults, and the trailing null
      // fills the marker parameter.
      return localConstructor.newInstance(
          kind ?: throw Util.missingProperty("kind", "kind", reader),
          name,
          ofType,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: IntrospectionSchema.TypeRef?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("kind")
    kindAdapter.toJson(writer, value_.kind)
    writer.name("name")
    nullableStringAdapter.toJson(writer, value_.name)
    writer.name("ofType")
    nullableTypeRefAdapter.toJson(writer, value_.ofType)
    writer.endObject()
  }
}
