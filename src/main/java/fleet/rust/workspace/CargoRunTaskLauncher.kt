package fleet.rust.workspace

import fleet.common.run.api.jsonIgnoreUnknownKeys
import fleet.kernel.change
import fleet.kernel.newShared
import fleet.protocol.run.RunTask
import fleet.rust.protocol.CargoRunTask
import fleet.util.UID
import fleet.workspace.run.api.RunOutput
import fleet.workspace.run.api.RunTaskLauncher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import java.io.File

/**
 * The default launch runs cargo in a child process and returns its standard output and exit code.
 */
interface CargoRunTaskLauncher : RunTaskLauncher {
  override suspend fun launch(runTask: RunTask): RunOutput? {
    // Unknown keys are ignored, so task JSON with extra fields still decodes.
    val json = jsonIgnoreUnknownKeys.value
    val cargoRunTask = json.decodeFromJsonElement(CargoRunTask.serializer(), runTask.task)
    // "--" is added only when there are program arguments. For example, [a] gives "cargo run --
    // a", while an empty list adds nothing.
    val executableArgs = cargoRunTask.executableArgs.takeIf { it.isNotEmpty() }?.let { listOf("--") + it }.orEmpty()
    val command = listOf("cargo") + cargoRunTask.cargoArgs + cargoRunTask.cargoExtraArgs + executableArgs

    // Standard output is kept (with JSON messages it holds them); standard error passes through.
    val (output, exitCode) = withContext(Dispatchers.IO) {
      // putAll adds to the inherited environment instead of replacing it.
      val process = ProcessBuilder(command)
        .directory(File(runTask.workingDir))
        .redirectError(ProcessBuilder.Redirect.INHERIT)
        .apply { environment().putAll(runTask.environment) }
        .start()
      // Standard output is read to the end before waitFor, so a child that fills the pipe cannot
      // stall the wait.
      process.inputStream.bufferedReader().readText() to process.waitFor()
    }

    // A build that the debug preprocessor asked for hands the executable of the last built artifact
    // to the debug task, which waits for it under this id.
    val artifactId = runTask.meta["CARGO_BUILD_ARTIFACT_RUN_TASK_ID"]
    // The entity is created even when no artifact line has an executable, and then its path is
    // null.
    if (artifactId != null) {
      // Only lines starting with "{" are parsed as JSON, and the last compiler-artifact message
      // wins.
      val executable = output.lineSequence()
        .filter { it.startsWith("{") }
        .map { json.parseToJsonElement(it).jsonObject }
        .lastOrNull { it["reason"]?.jsonPrimitive?.content == "compiler-artifact" }
        ?.get("executable")?.jsonPrimitive?.contentOrNull
      change {
        newShared(CargoArtifactPathSharedEntity::class) {
          this.id = UID(artifactId)
          this.path = executable
        }
      }
    }
    // A failing build still returns normally; the failure is reported only through the exit code.
    return RunOutput(output, exitCode)
  }
}
