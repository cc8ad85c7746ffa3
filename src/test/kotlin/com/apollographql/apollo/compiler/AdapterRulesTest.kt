/*
 * Pins the rules that the Moshi adapters from the shared moshi instance follow when reading JSON.
 * A key left out takes the constructor default or, for a nullable property without one, null. A
 * required key that is missing or null throws JsonDataException with the exact message asserted,
 * and an unknown key is skipped along with its whole value. Each test reads hand-written JSON
 * strings, so it needs nothing but the classes under test.
 */
package com.apollographql.apollo.compiler

import com.apollographql.apollo.compiler.ir.Field
import com.apollographql.apollo.compiler.ir.FragmentRef
import com.apollographql.apollo.compiler.ir.SourceLocation
import com.apollographql.apollo.compiler.operationoutput.OperationDescriptor
import com.apollographql.apollo.compiler.parser.introspection.IntrospectionQuery
import com.apollographql.apollo.compiler.parser.introspection.IntrospectionSchema
import com.apollographql.apollo.compiler.parser.introspection.IntrospectionSchema.Kind
import com.apollographql.apollo.compiler.parser.introspection.IntrospectionSchema.TypeRef
import com.squareup.moshi.JsonDataException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

class AdapterRulesTest {
  /**
   * Holds the keys a Field cannot be read without, as a fragment spliced between braces so tests
   * can append keys after it or cut one out with replace.
   */
  private val requiredFieldKeys = """"responseName": "hero", "fieldName": "hero", "type": "Character",
      "typeDescription": "", "fragmentRefs": [], "sourceLocation": {"line": 1, "position": 2}"""

  /**
   * Runs the block, requires it to throw JsonDataException and returns its message, so tests
   * compare the whole message text.
   */
  private fun failure(block: () -> Unit): String =
      assertThrows(JsonDataException::class.java) { block() }.message!!

  @Test
  fun absentKeysTakeTheConstructorDefaultsAndPresentOnesAreKept() {
    // Only the required keys are given, so every other Field property must equal its constructor
    // default for the two values to match.
    val fieldAdapter = moshi.adapter(Field::class.java)
    assertEquals(
        Field("hero", "hero", "Character", "", fragmentRefs = emptyList(),
            sourceLocation = SourceLocation(1, 2)),
        fieldAdapter.fromJson("{$requiredFieldKeys}"))
    // Given keys win over defaults: isConditional and description come back as written, while the
    // absent fields key still defaults to an empty list.
    val partly = fieldAdapter.fromJson("""{$requiredFieldKeys, "isConditional": true, "description": "d"}""")!!
    assertEquals(listOf(true, "d", emptyList<Field>()), listOf(partly.isConditional, partly.description, partly.fields))

    // description and deprecationReason are nullable with no default, so leaving them out reads as
    // null, while isDeprecated and args fall back to false and an empty list.
    val introspectionField = moshi.adapter(IntrospectionSchema.Field::class.java)
        .fromJson("""{"name": "hero", "type": {"kind": "OBJECT", "name": "Character"}}""")
    assertEquals(
        IntrospectionSchema.Field("hero", null, false, null, TypeRef(Kind.OBJECT, "Character"), emptyList()),
        introspectionField)

    // schema and schemaPackageName are left out, and being nullable they read as null instead of
    // failing.
    val metadata = moshi.adapter(ApolloMetadata::class.java).fromJson("""{"fragments": [],
        "types": [], "moduleName": "app", "generateKotlinModels": false, "pluginVersion": "1.0",
        "customTypesMap": {}}""")!!
    assertEquals(listOf(null, null), listOf(metadata.schema, metadata.schemaPackageName))
  }

  @Test
  fun missingOrNullRequiredKeysFail() {
    // types is non-null with no default, so leaving it out fails even though every other key is
    // present.
    assertEquals("Required value 'types_' (JSON name 'types') missing at $", failure {
      moshi.adapter(ApolloMetadata::class.java).fromJson("""{"fragments": [], "moduleName": "app",
          "generateKotlinModels": false, "pluginVersion": "1.0", "customTypesMap": {}}""")
    })
    assertEquals("Required value 'fragmentRefs' missing at $", failure {
      // The replace removes fragmentRefs, which Field declares without a default, so the read
      // fails on that key alone.
      moshi.adapter(Field::class.java).fromJson("{${requiredFieldKeys.replace("\"fragmentRefs\": [],", "")}}")
    })
    // The object is cut short after the null: only a failure at the null itself is a JsonDataException.
    assertEquals("Non-null value 'name' was null at $.name", failure {
      moshi.adapter(OperationDescriptor::class.java).fromJson("""{"name": null, "packageName": """)
    })
  }

  @Test
  fun unknownKeysAreSkippedWithTheirValues() {
    // The unknown extra key holds a nested conditions key and a mixed array; all of it is skipped,
    // so the real empty conditions list is what gets read.
    val fragmentRef = moshi.adapter(FragmentRef::class.java).fromJson("""{"name": "HeroDetails",
        "extra": {"conditions": [1, {"name": "x"}]}, "conditions": [],
        "sourceLocation": {"line": 1, "position": 2}}""")
    assertEquals(FragmentRef("HeroDetails", emptyList(), SourceLocation(1, 2)), fragmentRef)

    // The key must be spelled __schema exactly: schema counts as unknown and is skipped, leaving
    // the required property unset.
    assertEquals("Required value '__schema' missing at $", failure {
      moshi.adapter(IntrospectionQuery.Wrapper::class.java).fromJson("""{"schema": {"types": []}}""")
    })
  }
}
