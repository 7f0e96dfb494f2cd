// Stand-in for the host's UI-to-store helpers: cells backed by the entity store, and resizable popups.
package fleet.frontend.ui.db

import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.DpSize
import com.jetbrains.rhizomedb.ChangeScope
import noria.Node
import noria.NoriaContext
import noria.StateCell

/** A popup the user may resize, no smaller than [minSize]; sizes are kept by [tag]. Here it draws its content. */
fun NoriaContext.globalResizable(
  tag: String,
  minSize: DpSize,
  modifier: Modifier = Modifier,
  content: NoriaContext.() -> Unit,
) = child(Node(Node.Kind.Column), modifier, content)

/** A cell over the store: reads with [read]; a write goes to the store through [write]. */
fun <T> NoriaContext.dbCell(read: () -> T, write: ChangeScope.(T) -> Unit): StateCell<T> =
  object : StateCell<T>(read()) {
    override var value: T
      get() = read()
      set(v) = ChangeScope().write(v)
  }
