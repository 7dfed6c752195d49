// Stand-in for the host editor's workspace run API: preprocessors, launchers, and the dispatch that
// runs a task through them.
package fleet.workspace.run.api

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.entities
import fleet.common.run.api.RunTaskRequestEntity
import fleet.kernel.change
import fleet.protocol.run.RunTask
import fleet.protocol.run.TaskType

data class RunOutput(val output: String, val exitCode: Int = 0)

interface RunTaskPreprocessor : LegacyEntity {
  var order: Int?
  var type: TaskType
  suspend fun preprocess(runTask: RunTask): RunTask
}

interface RunTaskLauncher : LegacyEntity {
  var type: TaskType
  suspend fun launch(runTask: RunTask): RunOutput?
}

/**
 * Passes [task] through the preprocessors of its type by order, launches it, then launches and
 * deletes each run request registered meanwhile. Returns the last output.
 */
suspend fun runTask(task: RunTask): RunOutput? {
  val earlierRequests = entities<RunTaskRequestEntity>()
  var preprocessed = task
  for (preprocessor in entities<RunTaskPreprocessor>().filter { it.type == task.type }.sortedBy { it.order ?: 0 }) {
    preprocessed = preprocessor.preprocess(preprocessed)
  }
  var output = launch(preprocessed)
  for (request in entities<RunTaskRequestEntity>() - earlierRequests.toSet()) {
    val requested = request.runTask
    change { request.delete() }
    output = launch(requested)
  }
  return output
}

private suspend fun launch(task: RunTask): RunOutput? =
  entities<RunTaskLauncher>().first { it.type == task.type }.launch(task)
