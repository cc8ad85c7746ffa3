/*
 * Holds one operation's name, package, file path and source text for JSON serialization.
 */
package com.apollographql.apollo.compiler.operationoutput

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class OperationDescriptor(
    val name: String,
    val packageName: String,
    val filePath: String,
    val source: String
)
