/*
 * Fills the problems box with two columns. One is aligned to the bottom end and holds the
 * shortcuts bar. The other holds the list, with its children aligned to the end. The list column
 * adds a spacer of the bar's height below the list.
 */
package fleet.frontend.code.daemon.ui

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import noria.StateCell
import noria.impl.Runtime
import noria.ui.components.list.ListModel
import noria.ui.core.ScrollState

internal class ProblemsBoxContent(
  private val maxIntrinsicListHeight: Dp,
  private val backgroundColor: Color,
  private val model: ListModel<Int>,
  private val scrollState: StateCell<ScrollState>,
) : (BoxScope) -> Unit {
  override fun invoke(it: BoxScope) {
    Runtime.enterScope(it, 417)
    it.Column(with(it) { Modifier.align(Alignment.BottomEnd) }, content = Runtime.closure(arrayOf<Any?>(), ShortcutsBarColumnContent))
    Runtime.exitScope(it)
    // This 8.dp inset is passed through ListColumnContent to ListBoxContent, where it narrows the
    // list box and pads its background horizontally.
    val inset: Dp = 8.dp
    Runtime.enterScope(it, 421)
    it.Column(horizontalAlignment = Alignment.End, content = Runtime.closure(arrayOf(maxIntrinsicListHeight, inset, backgroundColor, model, scrollState), ListColumnContent(maxIntrinsicListHeight, inset, backgroundColor, model, scrollState)))
    Runtime.exitScope(it)
  }
}
