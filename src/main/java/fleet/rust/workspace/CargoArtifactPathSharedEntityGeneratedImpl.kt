/*
 * Implements the artifact path entity by routing each property read and write through RTget and
 * RTset, using the attributes held by the schema object and casting the raw value to the declared
 * type.
 */
package fleet.rust.workspace

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

import fleet.util.UID

class CargoArtifactPathSharedEntityGeneratedImpl(eid: EID, initialized: Boolean, override val entitySchema: CargoArtifactPathSharedEntityGeneratedSchema) : CargoArtifactPathSharedEntity, BaseEntity(eid, CargoArtifactPathSharedEntity::class, initialized) {
  override var uid: UID
    get() = RTget(this, entitySchema.uidAttr) as UID
    set(value) { RTset(this, entitySchema.uidAttr, value) }
  override var id: UID
    get() = RTget(this, entitySchema.idAttr) as UID
    set(value) { RTset(this, entitySchema.idAttr, value) }
  /**
   * Unlike uid and id, this cast is nullable, so an unset path reads as null.
   */
  override var path: String?
    get() = RTget(this, entitySchema.pathAttr) as String?
    set(value) { RTset(this, entitySchema.pathAttr, value) }
}
