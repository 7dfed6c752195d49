/*
 * Payload of a cargo task, run as cargo cargoArgs cargoExtraArgs, then "--" and executableArgs
 * when there are any.
 */
package fleet.rust.protocol

import fleet.protocol.run.TaskType
import kotlinx.serialization.Serializable

@Serializable
data class CargoRunTask(
  val cargoArgs: List<String>,
  val cargoExtraArgs: List<String>,
  val executableArgs: List<String>,
) {
  companion object {
    val TYPE = TaskType("cargo")
  }
}
