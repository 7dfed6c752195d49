// Stand-in for the host editor's entity store internals: one in-memory store of (entity, attribute)
// values, attributes found by property, entity factories filed by type.
package com.jetbrains.rhizomedb.impl

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import fleet.common.run.api.RunTaskRequestEntity
import fleet.common.run.api.RunTaskRequestEntityImpl
import fleet.kernel.DurableEntity
import fleet.workspace.run.api.RunTaskLauncher
import fleet.workspace.run.api.RunTaskPreprocessor
import kotlin.reflect.KClass
import kotlin.reflect.KProperty

fun interface EntityFactory {
  fun create(eid: EID, initialized: Boolean): Entity
}

interface SchemaRegistrar {
  fun SchemaBuilder.registerSchema(): EntityFactory
}

class SchemaBuilder {
  internal val superclasses = mutableListOf<KClass<*>>()
}

class Schema(val flags: BooleanArray)

abstract class BaseEntity(override val eid: EID, val entityClass: KClass<*>, val initialized: Boolean) : Entity

@PublishedApi
internal object Store {
  private var lastEid = 0
  private val declared = mutableMapOf<String, EID>()
  val attributes = mutableMapOf<KProperty<*>, EID>()
  val factories = mutableMapOf<KClass<*>, EntityFactory>(RunTaskRequestEntity::class to EntityFactory { eid, _ -> RunTaskRequestEntityImpl(eid) })
  val entities = mutableMapOf<EID, Entity>()
  val values = mutableMapOf<Pair<EID, EID>, Any?>()

  init {
    // The host's own attributes exist before any registrar runs.
    for (property in listOf(DurableEntity::uid, RunTaskPreprocessor::order, RunTaskPreprocessor::type, RunTaskLauncher::type)) {
      attributes[property] = newEid()
    }
  }

  fun newEid() = ++lastEid

  fun declare(ident: String) = declared.getOrPut(ident, ::newEid)
}

internal inline fun <T> locked(body: Store.() -> T): T = synchronized(Store) { Store.body() }

/** Runs [registrar] and files its factory under the last superclass it names, the entity's own type. */
fun register(registrar: SchemaRegistrar) {
  val builder = SchemaBuilder()
  val factory = with(registrar) { builder.registerSchema() }
  locked { factories[builder.superclasses.last()] = factory }
}

@Suppress("UNCHECKED_CAST")
internal fun <E : Entity> newEntity(type: KClass<E>): E = locked {
  val eid = newEid()
  (factories.getValue(type).create(eid, true) as E).also { entities[eid] = it }
}

internal fun deleteEntity(eid: EID) {
  locked {
    entities.remove(eid)
    values.keys.removeIf { it.first == eid }
  }
}

inline fun <reified T> entities(): List<T> = synchronized(Store) { Store.entities.values.filterIsInstance<T>() }

fun RTsuperclass(builder: SchemaBuilder, type: KClass<*>) {
  builder.superclasses += type
}

fun RTfindAttribute(builder: SchemaBuilder, property: KProperty<*>): EID? = locked { attributes[property] }

fun RTaddPropertyToAttribute(builder: SchemaBuilder, attribute: EID, property: KProperty<*>) {
  locked { attributes[property] = attribute }
}

fun RTdeclareAttribute(builder: SchemaBuilder, property: KProperty<*>, ident: String, schema: Schema) {
  locked { attributes[property] = declare(ident) }
}

fun RTSchemaConstructor(vararg flags: Boolean) = Schema(flags)

fun RTget(entity: Entity, attribute: EID): Any? = locked { values[entity.eid to attribute] }

fun RTget(entity: Entity, attribute: Long): Any? = RTget(entity, attribute.toInt())

fun RTset(entity: Entity, attribute: EID, value: Any?) {
  locked { values[entity.eid to attribute] = value }
}

fun RTset(entity: Entity, attribute: Long, value: Any?) = RTset(entity, attribute.toInt(), value)
