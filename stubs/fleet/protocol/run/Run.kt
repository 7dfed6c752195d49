// Stand-in for the host editor's run protocol: a run task and its type.
package fleet.protocol.run

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

@JvmInline
@Serializable
value class TaskType(val id: String)

@Serializable
data class RunTask(
  val title: String,
  val type: TaskType,
  val workingDir: String,
  val task: JsonElement,
  val environment: Map<String, String>,
  val meta: Map<String, String> = emptyMap(),
)
