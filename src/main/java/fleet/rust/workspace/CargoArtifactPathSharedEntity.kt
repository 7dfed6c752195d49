/*
 * Shared entity holding a unique UID id and an optional path string.
 */
package fleet.rust.workspace

import com.jetbrains.rhizomedb.Unique

import fleet.kernel.SharedEntity
import fleet.util.UID

sealed interface CargoArtifactPathSharedEntity : SharedEntity {
  @Unique
  var id: UID
  var path: String?
}
