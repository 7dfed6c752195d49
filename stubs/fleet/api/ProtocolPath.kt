// Stand-in for the host editor's path type.
package fleet.api

data class ProtocolPath(val path: String)
