// Stand-in for the host editor's common run API: the debug flag, its JSON settings and run requests.
package fleet.common.run.api

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import fleet.protocol.run.RunTask
import kotlinx.serialization.json.Json

val RunTask.debug: Boolean
  get() = meta["debug"] == "true"

val jsonIgnoreUnknownKeys: Lazy<Json> = lazy { Json { ignoreUnknownKeys = true } }

/** A task that asks the host to run it. */
interface RunTaskRequestEntity : Entity {
  var runTask: RunTask
  var hidden: Boolean
}

internal class RunTaskRequestEntityImpl(override val eid: EID) : RunTaskRequestEntity {
  override lateinit var runTask: RunTask
  override var hidden = false
}
