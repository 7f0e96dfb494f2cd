// Stand-in for the host's foundation modifiers: focus (inert) and the actions a drawn node offers.
package fleet.compose.foundation

import androidx.compose.ui.Modifier
import noria.Node
import noria.NoriaContext
import noria.model.Action

/** Offers [actions] on the node it is put on. */
fun Modifier.contextActions(vararg actions: Action): Modifier = this then object : Modifier.Element {
  override fun apply(context: NoriaContext, node: Node) {
    node.actions += actions
  }
}

/** Leaves the node out of focus traversal (inert). */
val Modifier.nonFocusable: Modifier get() = this
fun Modifier.nonFocusable(): Modifier = this
