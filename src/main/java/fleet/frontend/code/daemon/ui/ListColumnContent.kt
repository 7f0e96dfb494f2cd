/*
 * Stacks the problems list box above an empty spacer as tall as the shortcuts bar, which leaves
 * that much room below the list. The list box is capped at the given maximum height and is
 * narrower than the problems view by the inset.
 */
package fleet.frontend.code.daemon.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import fleet.frontend.ui.editor.problemsViewWidth
import noria.StateCell
import noria.impl.Runtime
import noria.ui.components.list.ListModel
import noria.ui.core.ScrollState

internal class ListColumnContent(
  private val maxIntrinsicListHeight: Dp,
  private val inset: Dp,
  private val backgroundColor: Color,
  private val model: ListModel<Int>,
  private val scrollState: StateCell<ScrollState>,
) : (ColumnScope) -> Unit {
  override fun invoke(context: ColumnScope) {
    // With the 8.dp inset that ProblemsBoxContent passes, the box is problemsViewWidth minus 8.dp
    // wide. The closure array lists the same four values handed to ListBoxContent, in the same
    // order.
    context.Box(Modifier.heightIn(max = maxIntrinsicListHeight).width(problemsViewWidth - inset), content = Runtime.closure(arrayOf(inset, backgroundColor, model, scrollState), ListBoxContent(inset, backgroundColor, model, scrollState)))
    Runtime.enterScope(context, 420)
    context.Spacer(Modifier.height(shortcutsBarHeight).fillMaxWidth())
    Runtime.exitScope(context)
  }
}
