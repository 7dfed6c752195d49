// Stand-in for the host editor's LLDB debugger, which is not rebuilt: the session it "starts" is an
// output that carries the launch arguments it was given.
package fleet.lldb.workspace

import fleet.plugins.dap.workspace.StartSessionParameters
import fleet.protocol.run.RunTask
import fleet.workspace.run.api.RunOutput

fun startLldbDebugSession(runTask: RunTask, parameters: StartSessionParameters): RunOutput? =
  RunOutput(parameters.arguments)
