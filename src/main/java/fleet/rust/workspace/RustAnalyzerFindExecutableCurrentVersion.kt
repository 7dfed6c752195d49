/*
 * Wraps a RustAnalyzer so that its currentVersion lookup can be held and called like a plain
 * function.
 */
package fleet.rust.workspace

import fleet.api.ProtocolPath
import fleet.common.topology.Host
import java.time.LocalDate

// Bound reference to RustAnalyzer.currentVersion, used by findExecutable.
internal class RustAnalyzerFindExecutableCurrentVersion(private val receiver: RustAnalyzer) {
  /**
   * Passes host and path through unchanged and returns whatever currentVersion yields, including
   * null.
   */
  suspend operator fun invoke(host: Host, path: ProtocolPath): LocalDate? =
    receiver.currentVersion(host, path)
}
