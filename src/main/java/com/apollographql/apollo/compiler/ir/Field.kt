/*
 * Holds one selected field of a parsed operation, whose sub-selections nest recursively through
 * fields, fragmentRefs and inlineFragments.
 */
package com.apollographql.apollo.compiler.ir

import com.squareup.moshi.JsonClass

/**
 * JSON keys left out take these defaults, but fragmentRefs and sourceLocation must be present.
 */
@JsonClass(generateAdapter = true)
data class Field(
    val responseName: String,
    val fieldName: String,
    val type: String,
    val typeDescription: String,
    val args: List<Argument> = emptyList(),
    val isConditional: Boolean = false,
    val fields: List<Field> = emptyList(),
    val fragmentRefs: List<FragmentRef>,
    val inlineFragments: List<InlineFragment> = emptyList(),
    val description: String = "",
    val deprecationReason: String? = null,
    val conditions: List<Condition> = emptyList(),
    val sourceLocation: SourceLocation
)
