/*
 * Column content that draws only the shortcuts bar; ProblemsBoxContent places it at the box's
 * bottom end.
 */
package fleet.frontend.code.daemon.ui

import androidx.compose.foundation.layout.ColumnScope
import noria.impl.Runtime

internal object ShortcutsBarColumnContent : (ColumnScope) -> Unit {
  override fun invoke(it: ColumnScope) {
    Runtime.enterScope(it, 416)
    it.ShortcutsBar()
    Runtime.exitScope(it)
  }
}
