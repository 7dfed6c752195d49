/*
 * Registers the CargoDebugRunTaskPreprocessor schema by declaring its supertypes and mapping its
 * order and type onto the attributes RunTaskPreprocessor already defines. It then returns a
 * factory holding those attribute ids.
 */
package fleet.rust.workspace

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar
import fleet.workspace.run.api.RunTaskPreprocessor

object CargoDebugRunTaskPreprocessorGeneratedRegistrar : SchemaRegistrar {
    override fun SchemaBuilder.registerSchema(): EntityFactory {
        RTsuperclass(this, LegacyEntity::class)
        RTsuperclass(this, RunTaskPreprocessor::class)
        RTsuperclass(this, CargoDebugRunTaskPreprocessor::class)
        RTfindAttribute(this, RunTaskPreprocessor::order)
            ?.let {
                RTaddPropertyToAttribute(this, it, CargoDebugRunTaskPreprocessor::order)
            }
        RTfindAttribute(this, RunTaskPreprocessor::type)?.let {
            RTaddPropertyToAttribute(this, it, CargoDebugRunTaskPreprocessor::type)
        }
        // Unlike the optional lets above, the !! throws if either attribute is missing, so
        // registration fails instead of building a schema without ids.
        return CargoDebugRunTaskPreprocessorGeneratedSchema(
            RTfindAttribute(this, RunTaskPreprocessor::order)!!.toLong(),
            RTfindAttribute(this, RunTaskPreprocessor::type)!!.toLong(),
        )
    }
}
