/*
 * Builds the schema for the artifact path entity. It names the supertypes in order and binds the
 * id, path and uid properties to any attributes that already exist. It then declares the entity's
 * own id and path attributes under fully qualified names. Finally it looks up all three attributes
 * again to build the schema object that acts as the entity factory. The implementation class reads
 * its attributes from that returned object, so those final lookups must succeed.
 */
package fleet.rust.workspace

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTSchemaConstructor
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTdeclareAttribute
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

import fleet.kernel.DurableEntity
import fleet.kernel.SharedEntity

object CargoArtifactPathSharedEntityGeneratedRegistrar: SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    // Each supertype in the chain is registered, ending with the entity interface itself, so
    // attributes inherited from DurableEntity, such as uid, become available to this entity.
    RTsuperclass(this, LegacyEntity::class);
    RTsuperclass(this, DurableEntity::class);
    RTsuperclass(this, SharedEntity::class);
    RTsuperclass(this, CargoArtifactPathSharedEntity::class);
    // The ?.let skips the binding when no attribute is found for the property, so a missing
    // attribute is not an error at this point.
    RTfindAttribute(this, CargoArtifactPathSharedEntity::id)?.let {
      RTaddPropertyToAttribute(this, it, CargoArtifactPathSharedEntity::id)
    }
    RTfindAttribute(this, CargoArtifactPathSharedEntity::path)?.let {
      RTaddPropertyToAttribute(this, it, CargoArtifactPathSharedEntity::path)
    }
    // The uid attribute is looked up through DurableEntity but bound to this entity's own uid
    // property, which is the property the implementation overrides.
    RTfindAttribute(this, DurableEntity::uid)?.let {
      RTaddPropertyToAttribute(this, it, CargoArtifactPathSharedEntity::uid)
    }
    // id is declared with the fourth and seventh flags set to true, unlike path, whose eight flags
    // are all false.
    RTdeclareAttribute(this, CargoArtifactPathSharedEntity::id, "fleet.rust.workspace.CargoArtifactPathSharedEntity/id", RTSchemaConstructor(false,
                                                                                                                                               false,
                                                                                                                                               false,
                                                                                                                                               true,
                                                                                                                                               false,
                                                                                                                                               false,
                                                                                                                                               true,
                                                                                                                                               false));
    RTdeclareAttribute(this, CargoArtifactPathSharedEntity::path, "fleet.rust.workspace.CargoArtifactPathSharedEntity/path", RTSchemaConstructor(false,
                                                                                                                                                false,
                                                                                                                                                false,
                                                                                                                                                false,
                                                                                                                                                false,
                                                                                                                                                false,
                                                                                                                                                false,
                                                                                                                                                false));
    // The !! assertions throw if any lookup fails. id and path are declared just above, while uid
    // has to be found through DurableEntity's property.
    return CargoArtifactPathSharedEntityGeneratedSchema(uidAttr = RTfindAttribute(this, DurableEntity::uid)!!,
                                                        idAttr = RTfindAttribute(this, CargoArtifactPathSharedEntity::id)!!,
                                                        pathAttr = RTfindAttribute(this, CargoArtifactPathSharedEntity::path)!!)
  }
}
