/*
 * Checks RustAnalyzer against shell scripts that print a version line only for --version, so the
 * test needs a POSIX file system and sh.
 */
package fleet.rust.workspace

import fleet.api.ProtocolPath
import fleet.common.topology.Host
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Path
import java.time.LocalDate
import kotlin.io.path.setPosixFilePermissions
import kotlin.io.path.writeText
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull

class RustAnalyzerTest {
  @TempDir
  lateinit var dir: Path

  private fun fakeRustAnalyzer(name: String, versionLine: String): ProtocolPath {
    val script = dir.resolve(name)
    script.writeText("#!/bin/sh\n[ \"$1\" = --version ] && echo '$versionLine'\n")
    script.setPosixFilePermissions(java.nio.file.attribute.PosixFilePermissions.fromString("rwxr-xr-x"))
    return ProtocolPath(script.toString())
  }

  @Test
  fun `reads versions and finds the newest executable`() = runBlocking {
    val older = fakeRustAnalyzer("older", "rust-analyzer 1.80.0 (051478957 2024-07-21)")
    val newer = fakeRustAnalyzer("newer", "rust-analyzer 1.95.0 (59807616 2026-03-31)")
    val undated = fakeRustAnalyzer("undated", "rust-analyzer 0.0.0")
    // missing is never created, so starting it throws IOException and currentVersion gives null.
    val missing = ProtocolPath(dir.resolve("missing").toString())

    assertEquals(LocalDate.of(2024, 7, 21), RustAnalyzer.currentVersion(Host(), older))
    // The undated line has no yyyy-mm-dd pattern, so the regex finds nothing.
    assertNull(RustAnalyzer.currentVersion(Host(), undated))
    assertNull(RustAnalyzer.currentVersion(Host(), missing))
    // missing and undated drop out; of the two dated scripts, the one with the later date wins,
    // whatever its place in the list.
    assertEquals(newer, RustAnalyzer.findExecutable(Host(), listOf(older, missing, newer, undated)))
    // With no dated candidate the list is empty, so maxByOrNull gives null.
    assertNull(RustAnalyzer.findExecutable(Host(), listOf(missing, undated)))
  }
}
