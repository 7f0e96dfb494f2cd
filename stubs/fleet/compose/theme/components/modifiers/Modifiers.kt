// Stand-in for the host's component modifiers: a tooltip is printed under its node as a "tooltip:" block; edge
// fading is inert.
package fleet.compose.theme.components.modifiers

import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import fleet.compose.theme.components.UiText
import noria.Node
import noria.NoriaContext
import noria.StateCell
import noria.ui.core.ScrollState

fun tooltip(content: NoriaContext.() -> Unit): Modifier = object : Modifier.Element {
  override fun apply(context: NoriaContext, node: Node) {
    val block = context.child(Node(Node.Kind.Block, "tooltip:")) { content(); this.node }
    context.node.children.remove(block)
    node.add(block)
  }
}

fun Modifier.tooltip(text: String): Modifier = then(tooltip { UiText(text) })

fun Modifier.fadeVerticalEdges(height: Dp, scrollState: StateCell<ScrollState>): Modifier = this
