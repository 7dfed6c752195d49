/*
 * Registers the plug-in's four entity types, then creates one preprocessor and two launchers, each
 * keyed by task type.
 */
package fleet.rust.workspace

import com.jetbrains.rhizomedb.impl.register
import fleet.kernel.change
import fleet.kernel.new
import fleet.rust.protocol.CargoDebugTask
import fleet.rust.protocol.CargoRunTask

/** Called by the host once a process, when it loads the plug-in. */
fun startRustWorkspace() {
  register(CargoArtifactPathSharedEntityGeneratedRegistrar)
  register(CargoDebugRunTaskPreprocessorGeneratedRegistrar)
  register(CargoDebugTaskLauncherGeneratedRegistrar)
  register(CargoRunTaskLauncherGeneratedRegistrar)
  change {
    // The preprocessor and the plain launcher share CargoRunTask.TYPE; the debug launcher takes
    // the cargo-debug tasks that the preprocessor requests.
    new(CargoDebugRunTaskPreprocessor::class) { type = CargoRunTask.TYPE }
    new(CargoDebugTaskLauncher::class) { type = CargoDebugTask.TYPE }
    new(CargoRunTaskLauncher::class) { type = CargoRunTask.TYPE }
  }
}
