// Stand-in for the UI toolkit's custom layouts: each content is drawn, its drawn items become measurables
// (measured as fixed-width text, see CHAR_WIDTH), and the items the policy places are kept, top to bottom.
package androidx.compose.ui.layout

import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.CHAR_WIDTH
import androidx.compose.ui.text.LINE_HEIGHT
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.constrainHeight
import androidx.compose.ui.unit.constrainWidth
import noria.Node
import noria.NoriaContext

interface Measurable {
  fun maxIntrinsicWidth(height: Int): Int
  fun measure(constraints: Constraints): Placeable
}

class Placeable(val width: Int, val height: Int, internal val node: Node) {
  class PlacementScope {
    internal val placed = mutableListOf<Pair<Int, Node>>()

    /**
     * Only the y of the position is kept, and placed nodes are ordered by it; in the UI toolkit,
     * place puts the item at both x and y.
     */
    fun Placeable.place(position: IntOffset) {
      placed += position.y to node
    }
  }
}

class MeasureResult(val width: Int, val height: Int, internal val placement: Placeable.PlacementScope)

object MeasureScope {
  fun layout(width: Int, height: Int, placementBlock: Placeable.PlacementScope.() -> Unit): MeasureResult =
    MeasureResult(width, height, Placeable.PlacementScope().apply(placementBlock))
}

private class NodeMeasurable(val node: Node) : Measurable {
  val lines = node.lines()
  override fun maxIntrinsicWidth(height: Int) = (lines.maxOfOrNull { it.length } ?: 0) * CHAR_WIDTH
  override fun measure(constraints: Constraints) =
    Placeable(constraints.constrainWidth(maxIntrinsicWidth(0)), constraints.constrainHeight(lines.size * LINE_HEIGHT), node)
}

fun NoriaContext.Layout(
  contents: List<NoriaContext.() -> Unit>,
  modifier: Modifier = Modifier,
  measurePolicy: (MeasureScope, List<List<Measurable>>, Constraints) -> MeasureResult,
) = child(Node(Node.Kind.Column), modifier) {
  val measurables = contents.map { content -> child(Node(Node.Kind.Column)) { content(); node }.children.map(::NodeMeasurable) }
  node.children.clear()
  val result = measurePolicy(MeasureScope, measurables, (this as BoxWithConstraintsScope).constraints)
  result.placement.placed.sortedBy { it.first }.forEach { node.add(it.second) }
}
