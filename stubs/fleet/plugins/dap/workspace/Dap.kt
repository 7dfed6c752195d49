// Stand-in for the host editor's debug adapter API: what starts a debug session.
package fleet.plugins.dap.workspace

enum class RequestType { Launch }

data class StartSessionParameters(val request: RequestType, val adapterId: String, val arguments: String)
