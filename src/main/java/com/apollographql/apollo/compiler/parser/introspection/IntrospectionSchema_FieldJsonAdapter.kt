/*
 * Converts an introspection schema Field to and from a JSON object with Moshi, using the keys
 * name, description, isDeprecated, deprecationReason, type and args. Each key is handled by a
 * delegate adapter taken from the Moshi instance when this adapter is built. fromJson gathers
 * values into locals and records in a bit mask which defaulted values were present. It then builds
 * the Field either through its normal constructor or through the Kotlin defaults constructor,
 * which is found by reflection and cached in constructorRef. toJson writes all six keys in a fixed
 * order.
 */
package com.apollographql.apollo.compiler.parser.introspection

import com.apollographql.apollo.compiler.parser.introspection.IntrospectionSchema.Field
import com.apollographql.apollo.compiler.parser.introspection.IntrospectionSchema.Field.Argument
import com.apollographql.apollo.compiler.parser.introspection.IntrospectionSchema.TypeRef
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class IntrospectionSchema_FieldJsonAdapter(moshi: Moshi) : JsonAdapter<Field>() {
    /**
     * selectName returns a key's index in this list, so the order must match the when branches
     * below: 0 is name and 5 is args.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("name", "description", "isDeprecated",
        "deprecationReason", "type", "args")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet<Annotation>(),
        "name")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String>(String::class.java,
        emptySet<Annotation>(), "description")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(Boolean::class.java, emptySet<Annotation>(),
        "isDeprecated")

    private val typeRefAdapter: JsonAdapter<TypeRef> = moshi.adapter<TypeRef>(TypeRef::class.java,
        emptySet<Annotation>(), "type")

    private val listOfArgumentAdapter: JsonAdapter<List<Argument>> = moshi.adapter<List<Argument>>(Types.newParameterizedType(List::class.java, Argument::class.java), emptySet<Annotation>(), "args")

    @Volatile
    private var constructorRef: Constructor<Field>? = null

    override fun toString(): String {
        return buildString {
            append("GeneratedJsonAdapter(").append("IntrospectionSchema.Field").append(')')
        }
    }

    /**
     * An explicit null for name, isDeprecated, type or args throws unexpectedNull at once. A
     * missing name or type throws missingProperty only after the object has been fully read. A
     * missing description or deprecationReason stays null.
     */
    @Suppress("UNCHECKED_CAST")
    override fun fromJson(reader: JsonReader): Field {
        var name: String? = null
        var description: String? = null
        var isDeprecated = false
        var deprecationReason: String? = null
        var type: TypeRef? = null
        var args: List<Argument>? = null

        // All bits start set. Clearing bit 2 marks isDeprecated as read and clearing bit 5 marks
        // args as read, matching their parameter positions in Field; a bit still set tells the
        // defaults constructor to use that parameter's default.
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
                5 -> {
                    args = listOfArgumentAdapter.fromJson(reader) ?: throw Util.unexpectedNull("args", "args", reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xffffffdb is -1 with bits 2 and 5 cleared, so this branch runs only when both
        // isDeprecated and args were read, which also guarantees the cast of args sees a non-null
        // list. For example, an object without isDeprecated leaves mask0 at 0xffffffdf, with bit 2
        // still set, and takes the reflective branch.
        if (mask0 == 0xffffffdb.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly

            return Field(
                name = name ?: throw Util.missingProperty("name", "name", reader),
                description = description,
                isDeprecated = isDeprecated,
                deprecationReason = deprecationReason,
                type = type ?: throw Util.missingProperty("type", "type", reader),
                args = args as List<Argument>
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            val localConstructor: Constructor<Field> = this.constructorRef ?:
                    Field::class.java.getDeclaredConstructor(String::class.java, String::class.java,
                        Boolean::class.javaPrimitiveType, String::class.java, TypeRef::class.java, List::class.java,
                        Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER)
                            .also { this.constructorRef = it }
            // The trailing mask0 and null fill the int mask and marker parameters of the defaults
            // constructor. args may still be null here; its bit is then still set, so Field's
            // declared default replaces it.
            return localConstructor.newInstance(
                name ?: throw Util.missingProperty("name", "name", reader),
                description,
                isDeprecated,
                deprecationReason,
                type ?: throw Util.missingProperty("type", "type", reader),
                args,
                mask0,
                null
            )
        }
    }

    /**
     * Every key is written, including a null description or deprecationReason, which is handed to
     * the nullable adapter. A null Field is rejected rather than written as JSON null, as the
     * message says.
     */
    override fun toJson(writer: JsonWriter, value_: Field?) {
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
        writer.name("args")
        listOfArgumentAdapter.toJson(writer, value_.args)
        writer.endObject()
    }
}
