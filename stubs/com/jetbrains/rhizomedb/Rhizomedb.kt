// Stand-in for the host editor's entity store API: entities, attributes and lookups.
package com.jetbrains.rhizomedb

import com.jetbrains.rhizomedb.impl.locked
import kotlin.reflect.KProperty1

typealias EID = Int

/** An attribute is the EID that the store gave it. */
typealias Attribute<T> = EID

@Target(AnnotationTarget.PROPERTY)
annotation class Unique

interface Entity {
  val eid: EID
}

interface LegacyEntity : Entity

/** The entity whose value of [property] is [value], or null when there is none. */
@Suppress("UNCHECKED_CAST")
fun <E : Entity, V> lookupOne(property: KProperty1<E, V>, value: V): E? = locked {
  val attribute = attributes[property] ?: return@locked null
  values.entries.firstOrNull { it.key.second == attribute && it.value == value }?.let { entities[it.key.first] as E? }
}
