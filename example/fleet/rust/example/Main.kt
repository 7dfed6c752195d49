// Does the host's part: loads the plug-in, then runs one job from the command line.
package fleet.rust.example

import fleet.api.ProtocolPath
import fleet.common.topology.Host
import fleet.protocol.run.RunTask
import fleet.rust.protocol.CargoRunTask
import fleet.rust.workspace.RustAnalyzer
import fleet.rust.workspace.startRustWorkspace
import fleet.workspace.run.api.runTask
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json

/**
 * startRustWorkspace must run before runTask, which finds the preprocessor and launchers among the
 * entities it creates.
 */
fun main(args: Array<String>) = runBlocking {
  startRustWorkspace()
  when (args.firstOrNull()) {
    "debug" -> {
      val rest = args.drop(2)
      // Splits at the first "--": for "debug dir run --release -- a b", rest is [run, --release,
      // --, a, b] and dash is 2, so cargo gets [run, --release] and the program gets [a, b]; with
      // no "--", everything goes to cargo.
      val dash = rest.indexOf("--").takeIf { it >= 0 } ?: rest.size
      val task = CargoRunTask(rest.take(dash), emptyList(), rest.drop(dash + 1))
      // The "debug" meta entry is what RunTask.debug checks.
      val runTask = RunTask("debug", CargoRunTask.TYPE, args[1], Json.encodeToJsonElement(CargoRunTask.serializer(), task),
                            emptyMap(), mapOf("debug" to "true"))
      println(runTask(runTask)?.output)
    }
    "rust-analyzer" -> {
      val paths = args.drop(1).map(::ProtocolPath)
      for (path in paths) println("${path.path}: ${RustAnalyzer.currentVersion(Host(), path)}")
      println("newest: ${RustAnalyzer.findExecutable(Host(), paths)?.path}")
    }
    else -> println("usage: debug <crate dir> <cargo args...> [-- <program args...>] | rust-analyzer <executable...>")
  }
}
