/*
 * Keeps the attribute ids found at registration and builds entity instances that reach them
 * through this schema.
 */
package fleet.rust.workspace

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class CargoDebugRunTaskPreprocessorGeneratedSchema(
    val orderAttr: Long,
    val typeAttr: Long,
) : EntityFactory {
    override fun create(eid: Int, initialized: Boolean): Entity =
        CargoDebugRunTaskPreprocessorGeneratedImpl(eid, initialized, this)
}
