/*
 * Models the top level of an introspection result: Wrapper holds the single __schema object, and
 * Schema gives the root operation type names and every type.
 */
package com.apollographql.apollo.compiler.parser.introspection

import com.squareup.moshi.JsonClass

/**
 * The result of GraphQL's introspection query: `{"__schema": {...}}`.
 */
object IntrospectionQuery {
  @JsonClass(generateAdapter = true)
  data class Wrapper(
      val __schema: Schema
  )

  /**
   * Root types left out of the JSON read as null.
   */
  @JsonClass(generateAdapter = true)
  data class Schema(
      val queryType: QueryType?,
      val mutationType: MutationType?,
      val subscriptionType: SubscriptionType?,
      val types: List<IntrospectionSchema.Type>
  )

  data class QueryType(
      val name: String
  )

  data class MutationType(
      val name: String
  )

  @JsonClass(generateAdapter = true)
  data class SubscriptionType(
      val name: String
  )
}
