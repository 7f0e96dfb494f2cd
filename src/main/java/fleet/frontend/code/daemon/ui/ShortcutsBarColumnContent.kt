package fleet.frontend.code.daemon.ui

import androidx.compose.foundation.layout.ColumnScope
import noria.NoriaContext
import noria.impl.Runtime

internal object ShortcutsBarColumnContent : (ColumnScope) -> Unit {
  override fun invoke(it: ColumnScope) {
    // Assumes the column scope is also a NoriaContext; otherwise the cast throws.
    Runtime.enterScope(it as NoriaContext, 416)
    it.ShortcutsBar()
    Runtime.exitScope(it)
  }
}
