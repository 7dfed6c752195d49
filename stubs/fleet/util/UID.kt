// Stand-in for the host editor's unique id type; serialized as its string.
package fleet.util

import kotlinx.serialization.Serializable
import java.util.UUID

@JvmInline
@Serializable
value class UID(val id: String) {
  companion object {
    fun random() = UID(UUID.randomUUID().toString())
  }
}
