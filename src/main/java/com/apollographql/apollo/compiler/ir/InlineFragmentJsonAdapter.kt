/*
 * Converts InlineFragment values to and from JSON objects with Moshi, handing each property to an
 * adapter for its own type that the Moshi instance supplies. fromJson reads keys in any order into
 * local variables and records in a bit mask which properties that have defaults were read. It then
 * builds the object through the primary constructor or through a cached reflective constructor
 * that fills in the defaults. toJson writes all eight properties in a fixed order.
 */
package com.apollographql.apollo.compiler.ir

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Every child adapter is resolved once, when this adapter is built, so the Moshi instance must
 * already be able to supply adapters for Field, FragmentRef, SourceLocation and Condition.
 */
class InlineFragmentJsonAdapter(
    moshi: Moshi
) : JsonAdapter<InlineFragment>() {
    /**
     * The position of each name is the index that selectName returns, so the branch numbers in
     * fromJson must follow this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
            "typeCondition", "possibleTypes", "description", "fields", "inlineFragments",
            "fragments", "sourceLocation", "conditions")

    /**
     * Shared by typeCondition and description, since both are strings.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "typeCondition")

    private val listOfStringAdapter: JsonAdapter<List<String>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java),
            emptySet(), "possibleTypes")

    private val listOfFieldAdapter: JsonAdapter<List<Field>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, Field::class.java),
            emptySet(), "fields")

    private val listOfInlineFragmentAdapter: JsonAdapter<List<InlineFragment>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, InlineFragment::class.java),
            emptySet(), "inlineFragments")

    private val listOfFragmentRefAdapter: JsonAdapter<List<FragmentRef>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, FragmentRef::class.java),
            emptySet(), "fragments")

    private val sourceLocationAdapter: JsonAdapter<SourceLocation> =
            moshi.adapter(SourceLocation::class.java,
            emptySet(), "sourceLocation")

    private val listOfConditionAdapter: JsonAdapter<List<Condition>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, Condition::class.java),
            emptySet(), "conditions")

    /**
     * Holds the reflective defaults constructor once the first partial object needs it; concurrent
     * first calls may each look it up, and the last write is kept.
     */
    @Volatile
    private var constructorRef: Constructor<InlineFragment>? = null

    override fun toString(): String {
        return buildString(36) {
            append("GeneratedJsonAdapter(").append("InlineFragment").append(')')
        }
    }

    /**
     * Any required property that is absent throws missingProperty at the end, and any explicit
     * JSON null throws unexpectedNull at once, even for possibleTypes and conditions, which have
     * defaults. If a key appears twice, the later value replaces the earlier one.
     */
    override fun fromJson(reader: JsonReader): InlineFragment {
        // Starts with all bits set; a bit set at construction time tells the defaults constructor
        // to use the declared default for that parameter.
        var mask0 = -1
        var typeCondition: String? = null
        var possibleTypes: List<String>? = null
        var description: String? = null
        var fields: List<Field>? = null
        var inlineFragments: List<InlineFragment>? = null
        var fragments: List<FragmentRef>? = null
        var sourceLocation: SourceLocation? = null
        var conditions: List<Condition>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Index -1 means the name is not in options, so the key and its whole value
                    // are skipped rather than rejected.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // typeCondition has no default, so it clears no mask bit.
                    typeCondition = stringAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("typeCondition", "typeCondition", reader)
                }
                1 -> {
                    possibleTypes = listOfStringAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("possibleTypes", "possibleTypes", reader)
                    // Clears bit 1, the parameter position of possibleTypes; bit 7 for conditions
                    // is cleared below in the same way.
                    mask0 = mask0 and (1 shl 1).inv()
                }
                2 -> {
                    description = stringAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("description", "description", reader)
                }
                3 -> {
                    fields = listOfFieldAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("fields", "fields", reader)
                }
                4 -> {
                    inlineFragments = listOfInlineFragmentAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("inlineFragments", "inlineFragments", reader)
                }
                5 -> {
                    fragments = listOfFragmentRefAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("fragments", "fragments", reader)
                }
                6 -> {
                    sourceLocation = sourceLocationAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("sourceLocation", "sourceLocation", reader)
                }
                7 -> {
                    conditions = listOfConditionAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("conditions", "conditions", reader)
                    mask0 = mask0 and (1 shl 7).inv()
                }
            }
        }
        // endObject also checks that the reader has consumed the whole object.
        reader.endObject()
        // Both defaulted properties were read, so the primary constructor can be used
        if (mask0 == -131) {
            // mask0 is -1 with bits 1 and 7 cleared (2 + 128 = 130, so -1 - 130 = -131). Each bit
            // is cleared only after a non-null value is stored, so the two casts cannot fail here.
            return InlineFragment(
                typeCondition = typeCondition ?: throw
                        Util.missingProperty("typeCondition", "typeCondition", reader),
                possibleTypes = possibleTypes as List<String>,
                description = description ?: throw
                        Util.missingProperty("description", "description", reader),
                fields = fields ?: throw Util.missingProperty("fields", "fields", reader),
                inlineFragments = inlineFragments ?: throw
                        Util.missingProperty("inlineFragments", "inlineFragments", reader),
                fragments = fragments ?: throw Util.missingProperty("fragments", "fragments", reader),
                sourceLocation = sourceLocation ?: throw
                        Util.missingProperty("sourceLocation", "sourceLocation", reader),
                conditions = conditions as List<Condition>
            )
        } else {
            // Looks up the constructor that takes the eight properties plus an Int mask and a
            // marker parameter, which Kotlin uses to apply defaults for parameters whose mask bit
            // is set.
            val localConstructor: Constructor<InlineFragment> = this.constructorRef ?:
                    InlineFragment::class.java.getDeclaredConstructor(String::class.java,
                    List::class.java, String::class.java, List::class.java, List::class.java,
                    List::class.java, SourceLocation::class.java, List::class.java, Integer.TYPE,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // possibleTypes or conditions may still be null here, which is accepted because the
            // constructor ignores any argument whose mask bit is still set; for example, when only
            // conditions is absent, mask0 is -129 and bit 7 selects its default.
            return localConstructor.newInstance(
                typeCondition ?: throw Util.missingProperty("typeCondition", "typeCondition",
                        reader),
                possibleTypes,
                description ?: throw Util.missingProperty("description", "description", reader),
                fields ?: throw Util.missingProperty("fields", "fields", reader),
                inlineFragments ?: throw Util.missingProperty("inlineFragments", "inlineFragments",
                        reader),
                fragments ?: throw Util.missingProperty("fragments", "fragments", reader),
                sourceLocation ?: throw Util.missingProperty("sourceLocation", "sourceLocation",
                        reader),
                conditions,
                mask0,
                null
            )
        }
    }

    /**
     * The parameter is nullable to match JsonAdapter, but null is rejected; callers needing null
     * output wrap this adapter with nullSafe.
     */
    override fun toJson(writer: JsonWriter, value_: InlineFragment?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every property is written even when it holds its default value, so JSON written here
        // reads back through the primary-constructor branch.
        writer.beginObject()
        writer.name("typeCondition")
        stringAdapter.toJson(writer, value_.typeCondition)
        writer.name("possibleTypes")
        listOfStringAdapter.toJson(writer, value_.possibleTypes)
        writer.name("description")
        stringAdapter.toJson(writer, value_.description)
        writer.name("fields")
        listOfFieldAdapter.toJson(writer, value_.fields)
        writer.name("inlineFragments")
        listOfInlineFragmentAdapter.toJson(writer, value_.inlineFragments)
        writer.name("fragments")
        listOfFragmentRefAdapter.toJson(writer, value_.fragments)
        writer.name("sourceLocation")
        sourceLocationAdapter.toJson(writer, value_.sourceLocation)
        writer.name("conditions")
        listOfConditionAdapter.toJson(writer, value_.conditions)
        writer.endObject()
    }
}
