// Stand-in for the host editor's topology API: a host that runs commands as local processes.
package fleet.common.topology

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class Host {
  /** Runs [command] and returns its standard output and error; throws IOException when it cannot start. */
  suspend fun run(command: List<String>): String = withContext(Dispatchers.IO) {
    val process = ProcessBuilder(command).redirectErrorStream(true).start()
    process.inputStream.bufferedReader().readText().also { process.waitFor() }
  }
}
