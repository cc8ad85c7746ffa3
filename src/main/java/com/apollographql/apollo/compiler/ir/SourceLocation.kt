/*
 * Marks where a parsed element appears, as line and position.
 */
package com.apollographql.apollo.compiler.ir

data class SourceLocation(
    val line: Int,
    val position: Int
)
