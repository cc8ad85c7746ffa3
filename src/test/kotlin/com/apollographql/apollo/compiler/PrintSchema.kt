package com.apollographql.apollo.compiler

import com.apollographql.apollo.compiler.parser.introspection.IntrospectionQuery
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.io.File

/**
 * The README's example: reads the introspection schema file named by the first argument, prints
 * each type's kind and name, then the schema back as JSON.
 */
fun main(args: Array<String>) {
  val moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()
  val adapter = moshi.adapter(IntrospectionQuery.Wrapper::class.java)
  val wrapper = adapter.fromJson(File(args[0]).readText())!!
  wrapper.__schema.types.forEach { println("${it.kind} ${it.name}") }
  println(adapter.indent("  ").toJson(wrapper))
}
