package fleet.rust.workspace

import fleet.api.ProtocolPath
import fleet.common.topology.Host
import java.io.IOException
import java.time.LocalDate

object RustAnalyzer {
  /**
   * The version is the first yyyy-mm-dd date found in the output, not the semantic version number.
   */
  private val date = Regex("""\d{4}-\d{2}-\d{2}""")

  /**
   * The date in the output of `<path> --version`, or null when there is none or the executable
   * cannot run.
   */
  suspend fun currentVersion(host: Host, path: ProtocolPath): LocalDate? =
    try {
      date.find(host.run(listOf(path.path, "--version")))?.let { LocalDate.parse(it.value) }
    }
    catch (e: IOException) {
      null
    }

  /** The candidate with the newest version, or null when none has one. */
  suspend fun findExecutable(host: Host, candidates: List<ProtocolPath>): ProtocolPath? {
    val currentVersion = RustAnalyzerFindExecutableCurrentVersion(this)
    // Candidates with no date are dropped. On equal dates, maxByOrNull keeps the earliest
    // candidate in the list.
    return candidates
      .mapNotNull { path -> currentVersion(host, path)?.let { path to it } }
      .maxByOrNull { it.second }
      ?.first
  }
}
