/*
 * Converts Field values to and from JSON objects with Moshi, using one delegate adapter per
 * property type. fromJson reads keys in any order by matching them against a fixed name table, and
 * records in an int mask which properties with defaults were present. It then calls the Field
 * constructor directly, or a default-argument constructor that it looks up reflectively and caches
 * when some defaults are needed. toJson writes all thirteen properties in a fixed order, and a
 * property that is absent without a default, or JSON null where that isn't allowed, raises a Moshi
 * exception.
 */
package com.apollographql.apollo.compiler.ir

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull
import java.lang.reflect.Constructor

/**
 * All delegate adapters are requested from the given Moshi when this adapter is built, so
 * construction fails early if any element type has no adapter.
 */
class FieldJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Field>() {
  /**
   * The position of each name is the index that selectName returns in fromJson, so the when
   * branches there must keep this order; a new key needs a branch with the matching index.
   */
  private val options: Options = Options.of(
      "responseName", "fieldName", "type", "typeDescription", "args", "isConditional",
      "fields", "fragmentRefs", "inlineFragments", "description", "deprecationReason",
      "conditions", "sourceLocation")

  /**
   * Shared by responseName, fieldName, type, typeDescription and description, all of which reject
   * JSON null when read.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "responseName")

  private val listOfArgumentAdapter: JsonAdapter<List<Argument>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Argument::class.java), emptySet(),
      "args")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "isConditional")

  private val listOfFieldAdapter: JsonAdapter<List<Field>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Field::class.java), emptySet(),
      "fields")

  private val listOfFragmentRefAdapter: JsonAdapter<List<FragmentRef>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, FragmentRef::class.java),
      emptySet(), "fragmentRefs")

  private val listOfInlineFragmentAdapter: JsonAdapter<List<InlineFragment>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, InlineFragment::class.java),
      emptySet(), "inlineFragments")

  /**
   * Used only for deprecationReason, the one property that may be read and written as null.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "deprecationReason")

  private val listOfConditionAdapter: JsonAdapter<List<Condition>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Condition::class.java),
      emptySet(), "conditions")

  private val sourceLocationAdapter: JsonAdapter<SourceLocation?> =
      moshi.adapter(SourceLocation::class.java, emptySet(), "sourceLocation")

  @Volatile
  private var constructorRef: Constructor<Field>? = null

  /**
   * The capacity of 27 is exactly the length of the resulting text "GeneratedJsonAdapter(Field)".
   */
  override fun toString(): String = buildString(27) {
      append("GeneratedJsonAdapter(").append("Field").append(')')
    }



  /**
   * Each property starts as null and is filled when its key appears; unknown keys are skipped, and
   * a repeated key overwrites the earlier value. Required values are checked only after the whole
   * object has been consumed.
   */
  override fun fromJson(reader: JsonReader): Field {
    var responseName: String? = null
    var fieldName: String? = null
    var type: String? = null
    var typeDescription: String? = null
    var args: List<Argument>? = null
    // This false is not used when the key is absent: bit 5 of mask0 stays set, and the
    // default-argument constructor then supplies the declared default instead.
    var isConditional: Boolean? = false
    var fields: List<Field>? = null
    var fragmentRefs: List<FragmentRef>? = null
    var inlineFragments: List<InlineFragment>? = null
    var description: String? = null
    var deprecationReason: String? = null
    var conditions: List<Condition>? = null
    var sourceLocation: SourceLocation? = null
    // -1 has every bit set, and reading a property with a default clears the bit at its
    // constructor parameter index. For example, args is at index 4 and clears bit 4 with
    // 0xffffffef. A bit still set tells the default-argument constructor to use that parameter's
    // default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          responseName = stringAdapter.fromJson(reader) ?: throw unexpectedNull("responseName",
              "responseName", reader)
        }
        1 -> {
          fieldName = stringAdapter.fromJson(reader) ?: throw unexpectedNull("fieldName",
              "fieldName", reader)
        }
        2 -> {
          type = stringAdapter.fromJson(reader) ?: throw unexpectedNull("type", "type", reader)
        }
        3 -> {
          typeDescription = stringAdapter.fromJson(reader) ?: throw unexpectedNull("typeDescription", "typeDescription", reader)
        }
        4 -> {
          args = listOfArgumentAdapter.fromJson(reader) ?: throw unexpectedNull("args", "args",
              reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          isConditional = booleanAdapter.fromJson(reader) ?: throw unexpectedNull("isConditional",
              "isConditional", reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          fields = listOfFieldAdapter.fromJson(reader) ?: throw unexpectedNull("fields", "fields",
              reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> {
          // fragmentRefs and sourceLocation clear no bit because they have no default, so if they
          // are absent, missingProperty reports it below.
          fragmentRefs = listOfFragmentRefAdapter.fromJson(reader) ?: throw unexpectedNull("fragmentRefs", "fragmentRefs", reader)
        }
        8 -> {
          inlineFragments = listOfInlineFragmentAdapter.fromJson(reader) ?: throw unexpectedNull("inlineFragments", "inlineFragments", reader)
          mask0 = mask0 and 0xfffffeff.toInt()
        }
        9 -> {
          description = stringAdapter.fromJson(reader) ?: throw unexpectedNull("description",
              "description", reader)
          mask0 = mask0 and 0xfffffdff.toInt()
        }
        10 -> {
          // A JSON null is accepted here and still clears the bit, so an explicit null replaces
          // any default with null.
          deprecationReason = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffbff.toInt()
        }
        11 -> {
          conditions = listOfConditionAdapter.fromJson(reader) ?: throw unexpectedNull("conditions",
              "conditions", reader)
          mask0 = mask0 and 0xfffff7ff.toInt()
        }
        12 -> {
          sourceLocation = sourceLocationAdapter.fromJson(reader) ?: throw unexpectedNull("sourceLocation", "sourceLocation", reader)
        }
      }
    }
    reader.endObject()
    // 0xfffff08f is -1 with bits 4, 5, 6, 8, 9, 10 and 11 cleared, so it matches only when all
    // seven properties with defaults were read. If only args is absent, bit 4 stays set, mask0 is
    // 0xfffff09f, and the reflective branch runs instead. The casts below depend on this match to
    // know that those values are non-null.
    if (mask0 == 0xfffff08f.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return Field(
          responseName = responseName ?: throw missingProperty("responseName", "responseName", reader),
          fieldName = fieldName ?: throw missingProperty("fieldName", "fieldName", reader),
          type = type ?: throw missingProperty("type", "type", reader),
          typeDescription = typeDescription ?: throw missingProperty("typeDescription", "typeDescription", reader),
          args = args as List<Argument>,
          isConditional = isConditional!!,
          fields = fields as List<Field>,
          fragmentRefs = fragmentRefs ?: throw missingProperty("fragmentRefs", "fragmentRefs", reader),
          inlineFragments = inlineFragments as List<InlineFragment>,
          description = description as String,
          deprecationReason = deprecationReason,
          conditions = conditions as List<Condition>,
          sourceLocation = sourceLocation ?: throw missingProperty("sourceLocation",
              "sourceLocation", reader)
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<Field> = this.constructorRef ?:
          Field::class.java.getDeclaredConstructor(String::class.java, String::class.java,
          String::class.java, String::class.java, List::class.java, Boolean::class.java,
          List::class.java, List::class.java, List::class.java, String::class.java, String::class.java,
          List::class.java, SourceLocation::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // Kotlin's default-argument constructor takes the thirteen values, then the mask, then a
      // marker argument passed as null. For each set mask bit it ignores the value passed, so the
      // unread nulls and the initial false never reach the Field.
      return localConstructor.newInstance(
          responseName ?: throw missingProperty("responseName", "responseName", reader),
          fieldName ?: throw missingProperty("fieldName", "fieldName", reader),
          type ?: throw missingProperty("type", "type", reader),
          typeDescription ?: throw missingProperty("typeDescription", "typeDescription", reader),
          args,
          isConditional,
          fields,
          fragmentRefs ?: throw missingProperty("fragmentRefs", "fragmentRefs", reader),
          inlineFragments,
          description,
          deprecationReason,
          conditions,
          sourceLocation ?: throw missingProperty("sourceLocation", "sourceLocation", reader),
          mask0,
          null
      )
    }
  }

  /**
   * Writes every property in the same order as the names table, including a null deprecationReason
   * as JSON null. A null Field is rejected rather than written as null, so callers that need that
   * must wrap the adapter with nullSafe().
   */
  override fun toJson(writer: JsonWriter, value_: Field?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("responseName")
    stringAdapter.toJson(writer, value_.responseName)
    writer.name("fieldName")
    stringAdapter.toJson(writer, value_.fieldName)
    writer.name("type")
    stringAdapter.toJson(writer, value_.type)
    writer.name("typeDescription")
    stringAdapter.toJson(writer, value_.typeDescription)
    writer.name("args")
    listOfArgumentAdapter.toJson(writer, value_.args)
    writer.name("isConditional")
    booleanAdapter.toJson(writer, value_.isConditional)
    writer.name("fields")
    listOfFieldAdapter.toJson(writer, value_.fields)
    writer.name("fragmentRefs")
    listOfFragmentRefAdapter.toJson(writer, value_.fragmentRefs)
    writer.name("inlineFragments")
    listOfInlineFragmentAdapter.toJson(writer, value_.inlineFragments)
    writer.name("description")
    stringAdapter.toJson(writer, value_.description)
    writer.name("deprecationReason")
    nullableStringAdapter.toJson(writer, value_.deprecationReason)
    writer.name("conditions")
    listOfConditionAdapter.toJson(writer, value_.conditions)
    writer.name("sourceLocation")
    sourceLocationAdapter.toJson(writer, value_.sourceLocation)
    writer.endObject()
  }
}
