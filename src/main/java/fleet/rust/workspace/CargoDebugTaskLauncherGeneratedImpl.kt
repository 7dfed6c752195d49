/*
 * Backs a CargoDebugTaskLauncher entity whose only stored property is type, read and written
 * through the attribute id in entitySchema; launch comes from the interface default.
 */
package fleet.rust.workspace

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset
import fleet.protocol.run.TaskType

class CargoDebugTaskLauncherGeneratedImpl(
    eid: Int,
    initialized: Boolean,
    val entitySchema: CargoDebugTaskLauncherGeneratedSchema,
) : BaseEntity(eid, CargoDebugTaskLauncher::class, initialized),
    CargoDebugTaskLauncher {
    override var type: TaskType
        get() = RTget(this, entitySchema.typeAttr) as TaskType
        set(type) = RTset(this, entitySchema.typeAttr, type)
}
