/*
 * Registers the CargoDebugTaskLauncher entity type: it lists its supertypes, maps
 * CargoDebugTaskLauncher.type onto the attribute already found for RunTaskLauncher.type, and
 * returns a schema factory that holds that attribute's id.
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

object CargoDebugTaskLauncherGeneratedRegistrar : SchemaRegistrar {
    override fun SchemaBuilder.registerSchema(): EntityFactory {
        RTsuperclass(this, LegacyEntity::class)
        RTsuperclass(this, RunTaskLauncher::class)
        RTsuperclass(this, CargoDebugTaskLauncher::class)
        RTfindAttribute(this, RunTaskLauncher::type)?.let {
            RTaddPropertyToAttribute(this, it, CargoDebugTaskLauncher::type)
        }
        // The !! assumes the RunTaskLauncher.type attribute exists; when the lookup above finds
        // none, the mapping is skipped and this throws.
        return CargoDebugTaskLauncherGeneratedSchema(
            RTfindAttribute(this, RunTaskLauncher::type)!!.toLong(),
        )
    }
}
