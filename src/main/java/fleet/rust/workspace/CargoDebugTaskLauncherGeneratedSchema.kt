/*
 * Entity factory for CargoDebugTaskLauncher: each create call wraps the given entity id together
 * with this schema's type attribute id.
 */
package fleet.rust.workspace

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class CargoDebugTaskLauncherGeneratedSchema(
    val typeAttr: Long,
) : EntityFactory {
    override fun create(eid: Int, initialized: Boolean): Entity =
        CargoDebugTaskLauncherGeneratedImpl(eid, initialized, this)
}
