/*
 * Registers the CargoRunTaskLauncher entity type: it lists its supertypes, points
 * CargoRunTaskLauncher.type at the RunTaskLauncher.type attribute, and returns a schema whose
 * typeAttr is the attribute that CargoRunTaskLauncherGeneratedImpl reads and writes for type.
 */
package fleet.rust.workspace

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar
import fleet.workspace.run.api.RunTaskLauncher

object CargoRunTaskLauncherGeneratedRegistrar : SchemaRegistrar {
    override fun SchemaBuilder.registerSchema(): EntityFactory {
        RTsuperclass(this, LegacyEntity::class)
        RTsuperclass(this, RunTaskLauncher::class)
        RTsuperclass(this, CargoRunTaskLauncher::class)
        RTfindAttribute(this, RunTaskLauncher::type)?.let {
            RTaddPropertyToAttribute(this, it, CargoRunTaskLauncher::type)
        }
        // Throws when no RunTaskLauncher.type attribute exists, which is the same case in which
        // the let above did nothing.
        return CargoRunTaskLauncherGeneratedSchema(
            RTfindAttribute(this, RunTaskLauncher::type)!!.toLong(),
        )
    }
}
