/*
 * Backs a CargoDebugRunTaskPreprocessor entity: its order and type properties read and write
 * attributes whose ids come from the entitySchema passed in by
 * CargoDebugRunTaskPreprocessorGeneratedSchema.create.
 */
package fleet.rust.workspace

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset
import fleet.protocol.run.TaskType

class CargoDebugRunTaskPreprocessorGeneratedImpl(
    eid: Int,
    initialized: Boolean,
    val entitySchema: CargoDebugRunTaskPreprocessorGeneratedSchema,
) : BaseEntity(eid, CargoDebugRunTaskPreprocessor::class, initialized),
    CargoDebugRunTaskPreprocessor {
    override var order: Int?
        get() = RTget(this, entitySchema.orderAttr) as Int?
        set(value) = RTset(this, entitySchema.orderAttr, value)

    /**
     * Unlike order, this cast is non-null, so a null stored value throws on read.
     */
    override var type: TaskType
        get() = RTget(this, entitySchema.typeAttr) as TaskType
        set(type) = RTset(this, entitySchema.typeAttr, type)
}
