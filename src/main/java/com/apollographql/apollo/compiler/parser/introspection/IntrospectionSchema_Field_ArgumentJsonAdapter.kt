/*
 * Converts an introspection schema field Argument to and from a JSON object with Moshi, using the
 * keys name, description, isDeprecated, deprecationReason, type and defaultValue. Delegate
 * adapters from the Moshi instance handle each value. fromJson tracks in a bit mask whether
 * isDeprecated was present, and then calls either Argument's normal constructor or its reflective
 * defaults constructor, which is cached in constructorRef. toJson writes the six keys in a fixed
 * order.
 */
package com.apollographql.apollo.compiler.parser.introspection

import com.apollographql.apollo.compiler.parser.introspection.IntrospectionSchema.Field.Argument
import com.apollographql.apollo.compiler.parser.introspection.IntrospectionSchema.TypeRef
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class IntrospectionSchema_Field_ArgumentJsonAdapter(moshi: Moshi) : JsonAdapter<Argument>() {
    /**
     * Indexes returned by selectName follow this order, so index 5 maps to defaultValue in the
     * when below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("name", "description", "isDeprecated",
        "deprecationReason", "type", "defaultValue")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet<Annotation>(),
        "name")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String>(String::class.java,
        emptySet<Annotation>(), "description")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(Boolean::class.java, emptySet<Annotation>(),
        "isDeprecated")

    private val typeRefAdapter: JsonAdapter<TypeRef> = moshi.adapter<TypeRef>(TypeRef::class.java,
        emptySet<Annotation>(), "type")

    /**
     * defaultValue may be any JSON value, decoded by Moshi's adapter for Any into strings,
     * numbers, booleans, lists or maps, or null.
     */
    private val nullableAnyAdapter: JsonAdapter<Any?> = moshi.adapter<Any>(Any::class.java, emptySet<Annotation>(),
        "defaultValue")

    @Volatile
    private var constructorRef: Constructor<Argument>? = null

    override fun toString(): String {
        return buildString {
            append("GeneratedJsonAdapter(").append("IntrospectionSchema.Field.Argument").append(')')
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun fromJson(reader: JsonReader): Argument {
        var name: String? = null
        var description: String? = null
        var isDeprecated = false
        var deprecationReason: String? = null
        var type: TypeRef? = null
        var defaultValue: Any? = null

        // Only bit 2, the isDeprecated position, is ever cleared; all other bits stay set. A
        // missing name or type fails with missingProperty after endObject, while an explicit null
        // for either fails immediately with unexpectedNull.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
                }
                1 -> description = nullableStringAdapter.fromJson(reader)
                2 -> {
                    isDeprecated = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isDeprecated", "isDeprecated", reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> deprecationReason = nullableStringAdapter.fromJson(reader)
                4 -> {
                    type = typeRefAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)
                }
                // Unlike description, an explicit null and an absent defaultValue both leave null
                // here, so the two cases are not told apart.
                5 -> defaultValue = nullableAnyAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xfffffffb equals -1 with only bit 2 cleared, so any object that contains isDeprecated
        // takes the direct constructor. One that lacks it keeps mask0 at -1 and uses the defaults
        // constructor.
        if (mask0 == 0xfffffffb.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly

            return Argument(
                name = name ?: throw Util.missingProperty("name", "name", reader),
                description = description,
                isDeprecated = isDeprecated,
                deprecationReason = deprecationReason,
                type = type ?: throw Util.missingProperty("type", "type", reader),
                defaultValue = defaultValue
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            val localConstructor: Constructor<Argument> = this.constructorRef ?:
                    Argument::class.java.getDeclaredConstructor(String::class.java, String::class.java,
                        Boolean::class.javaPrimitiveType, String::class.java, TypeRef::class.java, Any::class.java,
                        Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER)
                            .also { this.constructorRef = it }
            // With mask0 at -1, Argument's own default for isDeprecated replaces the false held in
            // the local. The final null fills the constructor's marker parameter.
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

    /**
     * defaultValue is written back through the Any adapter, so a map or list read by fromJson is
     * written out as the same JSON shape.
     */
    override fun toJson(writer: JsonWriter, value_: Argument?) {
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
        nullableAnyAdapter.toJson(writer, value_.defaultValue)
        writer.endObject()
    }
}
