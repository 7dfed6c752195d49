/*
 * Payload of a cargo-debug task: the shared artifact entity's id and the program arguments.
 */
package fleet.rust.protocol

import fleet.protocol.run.TaskType
import fleet.util.UID
import kotlinx.serialization.Serializable

@Serializable
data class CargoDebugTask(
  val cargoArtifactPathSharedEntityId: UID,
  val executableArgs: List<String>,
) {
  companion object {
    val TYPE = TaskType("cargo-debug")
  }
}
