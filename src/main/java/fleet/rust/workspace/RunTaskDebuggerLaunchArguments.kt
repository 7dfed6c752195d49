/*
 * Builds the debugger's launch request for a cargo-debug task from the task's payload, its working
 * directory and its environment.
 */
package fleet.rust.workspace

import fleet.common.run.api.jsonIgnoreUnknownKeys
import fleet.protocol.run.RunTask
import fleet.rust.protocol.CargoDebugTask
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.put

/** The debugger's launch arguments for the executable at [path], run with this cargo-debug task's arguments. */
fun RunTask.toDebuggerLaunchArguments(path: String): JsonObject {
  // Unknown keys in the payload are ignored rather than failing the decode.
  val cargoDebugTask: CargoDebugTask = jsonIgnoreUnknownKeys.value.decodeFromJsonElement(task)
  return buildJsonObject {
    put("program", path)
    // Each program argument becomes a JSON string, kept in order; with no arguments the array is
    // empty.
    put("args", JsonArray(cargoDebugTask.executableArgs.map(::JsonPrimitive)))
    put("cwd", workingDir)
    put("env", JsonObject(environment.mapValues { JsonPrimitive(it.value) }))
  }
}
