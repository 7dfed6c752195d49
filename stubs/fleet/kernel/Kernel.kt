// Stand-in for the host editor's kernel API: durable and shared entities, changes to the store, and
// waiting on it.
package fleet.kernel

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.deleteEntity
import com.jetbrains.rhizomedb.impl.locked
import com.jetbrains.rhizomedb.impl.newEntity
import fleet.util.UID
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.update
import kotlin.reflect.KClass

interface DurableEntity : Entity {
  var uid: UID
  val entitySchema: EntityFactory
}

interface SharedEntity : DurableEntity

object ChangeScope {
  fun Entity.delete() = deleteEntity(eid)
}

/** Counts the changes made so far; waiters look again after each one. */
private val changes = MutableStateFlow(0L)

fun <T> change(body: ChangeScope.() -> T): T =
  locked { ChangeScope.body() }.also { changes.update { it + 1 } }

fun <T> ChangeScope.shared(body: ChangeScope.() -> T): T = body()

fun <E : Entity> ChangeScope.new(type: KClass<E>, init: E.() -> Unit): E = newEntity(type).apply(init)

fun <E : Entity> ChangeScope.newShared(type: KClass<E>, init: E.() -> Unit): E = new(type, init)

/** Evaluates [query] now and after each change, until it gives a value. */
suspend fun <T : Any> waitForNotNull(query: () -> T?): T = changes.mapNotNull { locked { query() } }.first()
