/*
 * Draws the problems list inside a box: a shadowed background layer in problemsViewShape, with the
 * list view on top.
 */
package fleet.frontend.code.daemon.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import fleet.compose.foundation.nonFocusable
import fleet.compose.theme.components.modifiers.fadeVerticalEdges
import fleet.compose.theme.ui.mediumShadow
import noria.StateCell
import noria.impl.Runtime
import noria.ui.components.list.ListModel
import noria.ui.components.list.listView
import noria.ui.core.ScrollState

internal class ListBoxContent(
  private val inset: Dp,
  private val backgroundColor: Color,
  private val model: ListModel<Int>,
  private val scrollState: StateCell<ScrollState>,
) : (BoxScope) -> Unit {
  override fun invoke(it: BoxScope) {
    Runtime.enterScope(it, 418)
    // matchParentSize gives the background the box's size without taking part in measuring it, so
    // the list alone sets the size; padding before shadow and background pulls both in by the
    // inset on each side.
    it.Spacer(with(it) { Modifier.padding(horizontal = inset).mediumShadow(problemsViewShape).background(backgroundColor, problemsViewShape).matchParentSize() })
    Runtime.exitScope(it)
    Runtime.enterScope(it, 419)
    // One scroll state drives both the edge fade and the list scrolling.
    it.listView(model, Modifier.fadeVerticalEdges(fadeHeight, scrollState).nonFocusable(), scrollState, null, true)
    Runtime.exitScope(it)
  }
}
