/*
 * Rewrites a cargo run task when debugging is requested. The original arguments become a cargo
 * build step that emits JSON messages. A separate hidden debug task, which refers to that build
 * step by a fresh UID, is recorded inside a change block as a shared request entity. The build
 * task is then returned in place of the original, and tasks without the debug flag pass through
 * unchanged.
 */
package fleet.rust.workspace

import fleet.common.run.api.debug
import fleet.common.run.api.jsonIgnoreUnknownKeys
import fleet.common.run.api.RunTaskRequestEntity
import fleet.kernel.change
import fleet.kernel.newShared
import fleet.protocol.run.RunTask
import fleet.rust.protocol.CargoDebugTask
import fleet.rust.protocol.CargoRunTask
import fleet.util.UID
import fleet.workspace.run.api.RunTaskPreprocessor

import kotlinx.serialization.json.Json

interface CargoDebugRunTaskPreprocessor : RunTaskPreprocessor {
  override suspend fun preprocess(runTask: RunTask): RunTask =
    if (runTask.debug) {
      val json = jsonIgnoreUnknownKeys.value
      val cargoRunTask = json.decodeFromJsonElement(CargoRunTask.serializer(), runTask.task)

      // Both tokens may appear anywhere in the argument list, so ["test", "--doc"] fails here
      // before any rewrite happens.
      if (cargoRunTask.cargoArgs.contains("test") && cargoRunTask.cargoArgs.contains("--doc")) {
        error("Debugging documentation tests is not supported")
      }

      // Only the first argument chooses the case. For example, ["run", "--release"] becomes
      // ["build", "--release", "--message-format=json-diagnostic-rendered-ansi"], while "test"
      // also gets --no-run so the tests compile without running.
      val cargoArgs = when (cargoRunTask.cargoArgs.getOrNull(0)) {
                        "run" -> listOf("build") +
                                 cargoRunTask.cargoArgs.drop(1) +
                                 "--message-format=json-diagnostic-rendered-ansi"
                        "test" -> cargoRunTask.cargoArgs +
                                  "--message-format=json-diagnostic-rendered-ansi" +
                                  "--no-run"
                        "build" -> cargoRunTask.cargoArgs +
                                   "--message-format=json-diagnostic-rendered-ansi"
                        else -> null
                      }
      if (cargoArgs != null) {
        // The build step gets an empty list of executable arguments; those arguments are passed to
        // the debug task instead.
        val cargoBuildCommand = CargoRunTask(cargoArgs, cargoRunTask.cargoExtraArgs, emptyList())
        val cargoBuildCommandId = UID.random()
        // The copy removes the debug entry from meta and tags the build task with the same id that
        // the debug task carries.
        val cargoBuildTask =
          runTask.copy(
            task = Json.encodeToJsonElement(CargoRunTask.serializer(), cargoBuildCommand),
            meta = (runTask.meta - "debug") + ("CARGO_BUILD_ARTIFACT_RUN_TASK_ID" to cargoBuildCommandId.id),
          )

        val cargoDebugCommand = CargoDebugTask(cargoBuildCommandId, cargoRunTask.executableArgs)
        val cargoDebugTask = RunTask(
          runTask.title,
          CargoDebugTask.TYPE,
          runTask.workingDir,
          Json.encodeToJsonElement(CargoDebugTask.serializer(), cargoDebugCommand),
          runTask.environment,
        )
        // Register the hidden debug task; the build task is returned to be run in place of the original
        change {
          newShared(RunTaskRequestEntity::class) {
            this.runTask = cargoDebugTask
            this.hidden = true
          }
        }
        cargoBuildTask
      }
      else {
        error("Debugging cargo configuration with arguments \"${cargoRunTask.cargoArgs.joinToString(" ")}\" " +
              "is not supported")
      }
    }
    else {
      runTask
    }
}
