package com.apollographql.apollo.compiler.ir

/**
 * An argument given to a field: [value] is the literal or variable as it was read.
 */
data class Argument(
    val name: String,
    val value: Any?,
    val type: String
)
