/*
 * Change function that removes one problems-view entity from the database.
 */
package fleet.frontend.code.daemon.ui

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.exists
import fleet.frontend.editor.components.ProblemsViewEntity

private class DeleteEntityChange(
	private val entity: ProblemsViewEntity,
) : (ChangeScope) -> Unit {
  override fun invoke(it: ChangeScope): Unit {
    // An entity that is already gone is skipped, so a repeated run does nothing.
    if (entity.exists()) {
      it.delete(entity)
    }
  }
}
