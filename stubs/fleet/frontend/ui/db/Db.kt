// Stand-in for the host's UI-to-store helpers: cells backed by the entity store, and resizable popups.
package fleet.frontend.ui.db

import noria.NoriaContext

/** A popup the user may resize, no smaller than [minSize]; sizes are kept by [tag]. Here it draws its content. */
fun NoriaContext.globalResizable(
  tag: String,
  minSize: androidx.compose.ui.unit.DpSize,
  modifier: androidx.compose.ui.Modifier = androidx.compose.ui.Modifier,
  content: NoriaContext.() -> Unit,
) = child(noria.Node(noria.Node.Kind.Column), modifier, content)
