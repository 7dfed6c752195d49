/*
 * Runs cargo debug tasks end to end on a small crate in a temp dir, so cargo must be installed.
 * The preprocessor is expected to rewrite a debug-flagged cargo task into a build plus a hidden
 * cargo-debug request, and that request's output is expected to be the debugger's launch-arguments
 * JSON. The entity store outlives each test, so tests clean up after themselves and check for
 * leftovers.
 */
package fleet.rust.workspace

import com.jetbrains.rhizomedb.impl.entities
import fleet.common.run.api.RunTaskRequestEntity
import fleet.kernel.change
import fleet.protocol.run.RunTask
import fleet.rust.protocol.CargoDebugTask
import fleet.rust.protocol.CargoRunTask
import fleet.workspace.run.api.RunTaskPreprocessor
import fleet.workspace.run.api.runTask
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Path
import kotlin.io.path.createDirectories
import kotlin.io.path.writeText
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertSame
import kotlin.test.assertTrue

class CargoDebugTest {
  companion object {
    /**
     * Runs once for the class: each call of startRustWorkspace creates new entities, and a second
     * call would make the single() lookup below fail.
     */
    @JvmStatic
    @BeforeAll
    fun start() = startRustWorkspace()
  }

  @TempDir
  lateinit var dir: Path

  /**
   * Writes a one-binary crate named demo and returns its directory; target/debug/demo under it is
   * the path the first test expects.
   */
  private fun crate(main: String): String {
    dir.resolve("Cargo.toml").writeText("[package]\nname = \"demo\"\nversion = \"0.1.0\"\nedition = \"2021\"\n")
    dir.resolve("src").createDirectories().resolve("main.rs").writeText(main)
    return dir.toString()
  }

  private fun task(workingDir: String, cargoArgs: List<String>, programArgs: List<String> = emptyList(), debug: Boolean = true) =
    RunTask("demo", CargoRunTask.TYPE, workingDir,
            Json.encodeToJsonElement(CargoRunTask.serializer(), CargoRunTask(cargoArgs, emptyList(), programArgs)),
            emptyMap(), if (debug) mapOf("debug" to "true") else emptyMap())

  private fun cargoArgs(runTask: RunTask) = Json.decodeFromJsonElement(CargoRunTask.serializer(), runTask.task).cargoArgs

  @Test
  fun `debugging cargo run launches the debugger on the built binary`() = runBlocking {
    val crate = crate("fn main() { println!(\"hi\"); }\n")
    // runTask returns the last output, which comes from the hidden debug request, not from cargo.
    val output = runTask(task(crate, listOf("run"), listOf("one", "two")))!!
    val arguments = Json.parseToJsonElement(output.output).jsonObject
    assertEquals("$crate/target/debug/demo", arguments["program"]!!.jsonPrimitive.content)
    assertEquals(listOf("one", "two"), arguments["args"]!!.jsonArray.map { it.jsonPrimitive.content })
    // The test expects the artifact entity that the cargo launcher created to be gone once
    // debugging has started.
    assertTrue(entities<CargoArtifactPathSharedEntity>().isEmpty())
  }

  @Test
  fun `a crate that does not compile gives no executable`() = runBlocking {
    val crate = crate("fn main() { not rust }\n")
    // Without a compiler-artifact line, the cargo launcher stores a null path, and the test
    // expects the debug launch to fail with this message.
    val error = assertFailsWith<IllegalStateException> { runTask(task(crate, listOf("run"))) }
    assertEquals("Executable path was not found in cargo output", error.message)
    assertTrue(entities<CargoArtifactPathSharedEntity>().isEmpty())
  }

  @Test
  fun `the preprocessor turns debug tasks into builds and refuses what it cannot debug`() = runBlocking {
    val preprocessor = entities<RunTaskPreprocessor>().single { it.type == CargoRunTask.TYPE }
    val json = "--message-format=json-diagnostic-rendered-ansi"

    // "test --lib" is expected to gain the JSON message flag and --no-run, along with a
    // cargo-debug request whose artifact id matches the rewritten task's meta.
    val test = preprocessor.preprocess(task("/", listOf("test", "--lib")))
    assertEquals(listOf("test", "--lib", json, "--no-run"), cargoArgs(test))
    val id = test.meta.getValue("CARGO_BUILD_ARTIFACT_RUN_TASK_ID")
    val request = entities<RunTaskRequestEntity>().single()
    assertTrue(request.hidden)
    assertEquals(CargoDebugTask.TYPE, request.runTask.type)
    assertEquals(id, Json.decodeFromJsonElement(CargoDebugTask.serializer(), request.runTask.task).cargoArtifactPathSharedEntityId.id)
    // The request is deleted so that the later single() and isEmpty() checks see only what the
    // next calls create.
    change { request.delete() }

    assertEquals(listOf("build", "--release", json), cargoArgs(preprocessor.preprocess(task("/", listOf("build", "--release")))))
    change { entities<RunTaskRequestEntity>().forEach { it.delete() } }

    assertFailsWith<IllegalStateException> { preprocessor.preprocess(task("/", listOf("test", "--doc"))) }
    val unsupported = assertFailsWith<IllegalStateException> { preprocessor.preprocess(task("/", listOf("check", "--all"))) }
    assertEquals("Debugging cargo configuration with arguments \"check --all\" is not supported", unsupported.message)
    val plain = task("/", listOf("run"), debug = false)
    // A task without the debug flag must come back as the same instance.
    assertSame(plain, preprocessor.preprocess(plain))
    assertTrue(entities<RunTaskRequestEntity>().isEmpty())
  }
}
