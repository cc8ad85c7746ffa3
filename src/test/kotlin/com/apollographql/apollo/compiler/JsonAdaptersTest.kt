/*
 * Checks that JSON written by the Moshi adapters reads back into equal objects for the
 * introspection schema, the module metadata, an IR field tree and an operation descriptor. The
 * top-level moshi instance and the roundTrip helper are shared with the other tests in the
 * package, and sampleSchema loads the schema.json fixture from the test classpath. Each round trip
 * relies on data class equality, so every nested property, list and map must survive toJson and
 * then fromJson unchanged.
 */
package com.apollographql.apollo.compiler

import com.apollographql.apollo.compiler.ir.Argument
import com.apollographql.apollo.compiler.ir.Condition
import com.apollographql.apollo.compiler.ir.Field
import com.apollographql.apollo.compiler.ir.Fragment
import com.apollographql.apollo.compiler.ir.SourceLocation
import com.apollographql.apollo.compiler.operationoutput.OperationDescriptor
import com.apollographql.apollo.compiler.parser.introspection.IntrospectionQuery
import com.apollographql.apollo.compiler.parser.introspection.IntrospectionSchema.Kind
import com.apollographql.apollo.compiler.parser.introspection.IntrospectionSchema.TypeRef
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import org.junit.Assert.assertEquals
import org.junit.Test

/**
 * A single Moshi with the reflective Kotlin factory, built once and used for every adapter in
 * these tests.
 */
val moshi: Moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()

/**
 * The !! throws NullPointerException when schema.json is not on the classpath, and reading fails
 * if the fixture lacks its __schema key.
 */
fun sampleSchema(): IntrospectionQuery.Wrapper =
    moshi.adapter(IntrospectionQuery.Wrapper::class.java)
        .fromJson(JsonAdaptersTest::class.java.getResource("/schema.json")!!.readText())!!

/**
 * Writes the value to a JSON string and parses it back; the result equals the input only if no
 * property changes type or value on the way.
 */
fun <T> JsonAdapter<T>.roundTrip(value: T): T = fromJson(toJson(value))!!

class JsonAdaptersTest {
  @Test
  fun introspectionSchemaReadsBackWhatItWrites() {
    val schema = sampleSchema()
    assertEquals(schema, moshi.adapter(IntrospectionQuery.Wrapper::class.java).roundTrip(schema))

    // Indexes types by name: with a duplicate name the last one wins, and getValue throws when a
    // name is absent.
    val types = schema.__schema.types.associateBy { it.name }
    // single requires the fixture's Query type to declare exactly one field, and likewise for the
    // argument and the input field checked below.
    val heroes = types.getValue("Query").fields!!.single()
    assertEquals(
        TypeRef(Kind.NON_NULL, ofType = TypeRef(Kind.LIST, ofType = TypeRef(Kind.OBJECT, "Character"))),
        heroes.type)
    assertEquals("JEDI", heroes.args.single().defaultValue)
    val stars = types.getValue("ReviewInput").inputFields!!.single()
    // defaultValue is typed Any?, so it holds whatever JSON value the fixture has; matching the
    // string "5" means the fixture stores it as a JSON string, not a number.
    assertEquals("stars" to "5", stars.name to stars.defaultValue)
    assertEquals("Use EMPIRE", types.getValue("Episode").enumValues!!.last().deprecationReason)
  }

  @Test
  fun metadataReadsBackWhatItWrites() {
    val location = SourceLocation(line = 3, position = 5)
    // The argument value is a String, which reads back as a String; an Int in this Any? property
    // would come back as a Double, and the round trip would no longer compare equal.
    val name = Field(responseName = "name", fieldName = "name", type = "String!",
        typeDescription = "", args = listOf(Argument("format", "SHORT", "Format")),
        fragmentRefs = emptyList(), conditions = listOf(Condition("withName", inverted = true)),
        sourceLocation = location)
    val metadata = ApolloMetadata(
        schema = sampleSchema(),
        fragments = listOf(Fragment("CharacterName", "Character", listOf("Character"), listOf(name),
            emptyList(), emptyList(), location)),
        types = setOf("Episode", "ReviewInput"),
        schemaPackageName = "com.example.schema",
        moduleName = "app",
        generateKotlinModels = true,
        pluginVersion = "1.0.0",
        customTypesMap = mapOf("Date" to "java.util.Date"))

    // types is a Set, so this comparison ignores the order in which its names are written and read
    // back.
    assertEquals(metadata, moshi.adapter(ApolloMetadata::class.java).roundTrip(metadata))
  }

  @Test
  fun irFieldReadsBackWhatItWrites() {
    // The outer field sets every optional key while the nested one under fields gives only the
    // required keys, so one read covers both explicit values and defaults.
    val json = """
      {"responseName": "hero", "fieldName": "hero", "type": "Character", "typeDescription": "",
       "args": [], "isConditional": true, "description": "The hero", "deprecationReason": "old",
       "conditions": [{"variableName": "withHero", "inverted": false}],
       "fields": [{"responseName": "name", "fieldName": "name", "type": "String!",
         "typeDescription": "", "fragmentRefs": [], "sourceLocation": {"line": 3, "position": 5}}],
       "fragmentRefs": [{"name": "HeroDetails", "conditions": [],
         "sourceLocation": {"line": 4, "position": 5}}],
       "inlineFragments": [{"typeCondition": "Droid", "possibleTypes": ["Droid"], "description": "",
         "fields": [], "inlineFragments": [], "fragments": [],
         "sourceLocation": {"line": 5, "position": 5}, "conditions": []}],
       "sourceLocation": {"line": 2, "position": 3}}
    """
    val adapter = moshi.adapter(Field::class.java)
    val hero = adapter.fromJson(json)!!

    assertEquals("name", hero.fields.single().fieldName)
    assertEquals("HeroDetails", hero.fragmentRefs.single().name)
    assertEquals(listOf("Droid"), hero.inlineFragments.single().possibleTypes)
    assertEquals(listOf(Condition("withHero", inverted = false)), hero.conditions)
    assertEquals("old", hero.deprecationReason)
    assertEquals(hero, adapter.roundTrip(hero))
  }

  @Test
  fun operationDescriptorReadsBackWhatItWrites() {
    val json = """{"name":"HeroQuery","packageName":"com.example","filePath":"src/Hero.graphql",""" +
        """"source":"query HeroQuery { hero { name } }"}"""
    val adapter = moshi.adapter(OperationDescriptor::class.java)
    val descriptor = adapter.fromJson(json)!!

    assertEquals("query HeroQuery { hero { name } }", descriptor.source)
    // Comparing strings rather than objects requires toJson to write the keys in the input's order
    // and with no whitespace.
    assertEquals(json, adapter.toJson(descriptor))
  }
}
