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

/** A cell over the store: reads with [read]; a write goes to the store through [write]. */
fun <T> NoriaContext.dbCell(read: () -> T, write: com.jetbrains.rhizomedb.ChangeScope.(T) -> Unit): noria.StateCell<T> =
  object : noria.StateCell<T>(read()) {
    override var value: T
      get() = read()
      set(v) = com.jetbrains.rhizomedb.ChangeScope().write(v)
  }
