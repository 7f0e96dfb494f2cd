// Stand-in for the UI toolkit's layouts: boxes and columns put their children under one another, a row puts
// its children on one line. Size and padding modifiers are inert.
package androidx.compose.foundation.layout

import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import noria.Node
import noria.NoriaContext

interface BoxScope : NoriaContext {
  /** A child aligned to the bottom is printed after the box's other children. */
  fun Modifier.align(alignment: Alignment): Modifier = if (alignment == Alignment.BottomEnd) then(AlignBottom) else this
  fun Modifier.matchParentSize(): Modifier = this
}

interface RowScope : NoriaContext {
  fun Modifier.weight(weight: Float, fill: Boolean = true): Modifier = this
}

interface ColumnScope : NoriaContext

interface BoxWithConstraintsScope : BoxScope {
  val constraints: Constraints
}

fun NoriaContext.Box(
  modifier: Modifier = Modifier,
  contentAlignment: Alignment = Alignment.TopEnd,
  content: BoxScope.() -> Unit = {},
) = child(Node(Node.Kind.Column), modifier) {
  content(this as BoxScope)
  node.children.sortBy { it.data[AlignBottom] == true }
}

private object AlignBottom : Modifier.Element {
  override fun apply(context: NoriaContext, node: Node) {
    node.data[AlignBottom] = true
  }
}

/** Draws its content as a block of its own: under the line it stands in, indented. */
fun NoriaContext.BoxWithConstraints(modifier: Modifier = Modifier, content: BoxWithConstraintsScope.() -> Unit) =
  child(Node(Node.Kind.Block), modifier) { content(this as BoxWithConstraintsScope) }

object Arrangement {
  val Start = "Start"
  val End = "End"
}

fun NoriaContext.Row(
  modifier: Modifier = Modifier,
  horizontalArrangement: Any? = null,
  verticalAlignment: Alignment? = null,
  content: RowScope.() -> Unit,
) = child(Node(Node.Kind.Row), modifier) { content(this as RowScope) }

/** With [reverse], the children are printed last first, as they stand on the screen. */
fun NoriaContext.Column(
  modifier: Modifier = Modifier,
  horizontalAlignment: Alignment? = null,
  reverse: Boolean = false,
  content: ColumnScope.() -> Unit,
) = child(Node(Node.Kind.Column), modifier) {
  content(this as ColumnScope)
  if (reverse) node.children.reverse()
}

fun NoriaContext.Spacer(modifier: Modifier = Modifier) {
  child(Node(Node.Kind.Leaf), modifier) {}
}

fun Modifier.padding(horizontal: Dp = 0.dp, vertical: Dp = 0.dp): Modifier = this
fun Modifier.padding(start: Dp = 0.dp, top: Dp = 0.dp, end: Dp = 0.dp, bottom: Dp = 0.dp): Modifier = this
fun Modifier.width(width: Dp): Modifier = this
fun Modifier.height(height: Dp): Modifier = this
fun Modifier.fillMaxWidth(): Modifier = this
fun Modifier.widthIn(min: Dp = 0.dp, max: Dp = Dp(Float.MAX_VALUE)): Modifier = this
fun Modifier.heightIn(min: Dp = 0.dp, max: Dp = Dp(Float.MAX_VALUE)): Modifier = this
fun Modifier.sizeIn(maxHeight: Dp): Modifier = this
fun Modifier.fillMaxHeight(): Modifier = this
