/*
 * Answers, inside a read scope, whether the state cell holds an alt-enter entity that still
 * exists.
 */
package fleet.frontend.code.daemon.ui

import com.jetbrains.rhizomedb.exists
import noria.ReadScope
import noria.StateCell

internal class AltEnterEntityExists(
  private val altEnterEntityState: StateCell<AltEnterEntity?>,
) : (ReadScope) -> Boolean {
  override fun invoke(readScope: ReadScope): Boolean {
    val altEnterEntity = with(readScope) { altEnterEntityState.read() }
    // An empty cell gives false without an existence check.
    return if (altEnterEntity != null) {
      altEnterEntity.exists()
    }
    else false
  }
}
