package com.apollographql.apollo.compiler.ir

/**
 * An `@include(if: $variableName)`, or with [inverted] an `@skip(if: $variableName)`.
 */
data class Condition(
    val variableName: String,
    val inverted: Boolean
)
