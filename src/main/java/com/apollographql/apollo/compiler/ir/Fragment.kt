package com.apollographql.apollo.compiler.ir

/**
 * A named fragment, the one a [FragmentRef] points at by [name].
 */
data class Fragment(
    val name: String,
    val typeCondition: String,
    val possibleTypes: List<String>,
    val fields: List<Field>,
    val fragmentRefs: List<FragmentRef>,
    val inlineFragments: List<InlineFragment>,
    val sourceLocation: SourceLocation
)
