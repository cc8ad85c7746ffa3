package com.apollographql.apollo.compiler

import com.apollographql.apollo.compiler.ir.Fragment
import com.apollographql.apollo.compiler.parser.introspection.IntrospectionQuery
import com.squareup.moshi.JsonClass

/**
 * What one compiled module hands on to the modules that depend on it.
 */
@JsonClass(generateAdapter = true)
data class ApolloMetadata(
    val schema: IntrospectionQuery.Wrapper?,
    val fragments: List<Fragment>,
    val types: Set<String>,
    val schemaPackageName: String?,
    val moduleName: String,
    val generateKotlinModels: Boolean,
    val pluginVersion: String,
    val customTypesMap: Map<String, String>
)
