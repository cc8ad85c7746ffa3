/*
 * Models a schema's types as an introspection result lists them: each Type carries its kind and,
 * depending on that kind, fields with their arguments, input fields, interfaces, possible types or
 * enum values. Every reference to another type goes through TypeRef, which wraps list and non-null
 * layers around a named type.
 */
package com.apollographql.apollo.compiler.parser.introspection

import com.squareup.moshi.JsonClass

/**
 * The types of a schema as GraphQL's introspection (`__Type`, `__Field`, ...) describes them.
 */
object IntrospectionSchema {
  /**
   * The lists are nullable because introspection returns null for those a kind does not use.
   */
  data class Type(
      val kind: Kind,
      val name: String,
      val description: String?,
      val fields: List<Field>?,
      val inputFields: List<InputField>?,
      val interfaces: List<TypeRef>?,
      val possibleTypes: List<TypeRef>?,
      val enumValues: List<EnumValue>?
  )

  @JsonClass(generateAdapter = true)
  data class Field(
      val name: String,
      val description: String?,
      val isDeprecated: Boolean = false,
      val deprecationReason: String?,
      val type: TypeRef,
      val args: List<Argument> = emptyList()
  ) {
    @JsonClass(generateAdapter = true)
    data class Argument(
        val name: String,
        val description: String?,
        val isDeprecated: Boolean = false,
        val deprecationReason: String?,
        val type: TypeRef,
        val defaultValue: Any?
    )
  }

  @JsonClass(generateAdapter = true)
  data class InputField(
      val name: String,
      val description: String?,
      val isDeprecated: Boolean = false,
      val deprecationReason: String?,
      val type: TypeRef,
      val defaultValue: Any?
  )

  data class EnumValue(
      val name: String,
      val description: String?,
      val isDeprecated: Boolean = false,
      val deprecationReason: String?
  )

  /**
   * Wrapper kinds nest through ofType with name null: [Character]! reads as NON_NULL, then LIST,
   * then OBJECT named Character.
   */
  @JsonClass(generateAdapter = true)
  data class TypeRef(
      val kind: Kind,
      val name: String? = null,
      val ofType: TypeRef? = null
  )

  /**
   * GraphQL's `__TypeKind`.
   */
  enum class Kind {
    /**
     * Kinds are read by constant name, and any other string fails reading.
     */
    SCALAR, OBJECT, INTERFACE, UNION, ENUM, INPUT_OBJECT, LIST, NON_NULL
  }
}
