/*
 * Holds the three resolved attributes and serves as the entity factory, creating implementation
 * instances that receive this object so their accessors can reach those attributes.
 */
package fleet.rust.workspace

import com.jetbrains.rhizomedb.Attribute
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

import fleet.util.UID

class CargoArtifactPathSharedEntityGeneratedSchema(val uidAttr: Attribute<UID>, val idAttr: Attribute<UID>, val pathAttr: Attribute<String>) : EntityFactory {
  override fun create(eid: EID, initialized: Boolean): Entity {
    return CargoArtifactPathSharedEntityGeneratedImpl(eid, initialized, this)
  }
}
