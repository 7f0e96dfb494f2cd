package fleet.frontend.code.completion

import com.jetbrains.rhizomedb.BaseEntity
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType

/**
 * One completion session: the lookup shown from its start until it is closed.
 */
interface CompletionSessionEntity : Entity {
  companion object : EntityType<CompletionSessionEntity>({ object : BaseEntity(it), CompletionSessionEntity {} })
}
