package com.apollographql.apollo.compiler.ir

import com.squareup.moshi.JsonClass

/**
 * A fragment spread: [name] is the [Fragment] it points at.
 */
@JsonClass(generateAdapter = true)
data class FragmentRef(
    val name: String,
    val conditions: List<Condition>,
    val sourceLocation: SourceLocation
)
