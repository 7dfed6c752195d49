/*
 * Starts an LLDB debug session for a Cargo debug task once the executable path, published through
 * a shared entity, becomes available; that entity is deleted after reading.
 */
package fleet.rust.workspace

import com.jetbrains.rhizomedb.lookupOne
import fleet.common.run.api.jsonIgnoreUnknownKeys
import fleet.kernel.change
import fleet.kernel.shared
import fleet.kernel.waitForNotNull
import fleet.lldb.workspace.startLldbDebugSession
import fleet.plugins.dap.workspace.RequestType
import fleet.plugins.dap.workspace.StartSessionParameters
import fleet.protocol.run.RunTask
import fleet.rust.protocol.CargoDebugTask
import fleet.workspace.run.api.RunOutput
import fleet.workspace.run.api.RunTaskLauncher
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.serialization.json.decodeFromJsonElement

interface CargoDebugTaskLauncher : RunTaskLauncher {
  override suspend fun launch(runTask: RunTask): RunOutput? {

    // Unknown keys in the task JSON are ignored rather than failing the decode.
    val cargoDebugTask: CargoDebugTask = jsonIgnoreUnknownKeys.value.decodeFromJsonElement(runTask.task)

    // Waits 10 * 1000 ms, i.e. 10 seconds; on timeout the result is null.
    val entity = withTimeoutOrNull(10 * 1000) {
      waitForNotNull<CargoArtifactPathSharedEntity> {
        lookupOne(CargoArtifactPathSharedEntity::id, cargoDebugTask.cargoArtifactPathSharedEntityId)
      }
    }

    val path = entity?.path
    // The delete runs before the path check, so a found entity is removed even when the launch
    // then fails.
    change {
      shared {
        if (entity != null) {
          entity.delete()
        }
      }
    }
    if (path == null) {
      // Thrown both on timeout and when the entity has no path.
      error("Executable path was not found in cargo output")
    }

    val launchLldbDebugArgs = StartSessionParameters(
      RequestType.Launch,
      "lldb",
      runTask.toDebuggerLaunchArguments(path).toString()
    )
    return startLldbDebugSession(runTask, launchLldbDebugArgs)
  }
}
