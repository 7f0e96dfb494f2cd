// Stand-in for the host's text components: a link is a drawn text that runs its handler when pressed.
package noria.ui.text

import androidx.compose.ui.Modifier
import noria.Node
import noria.NoriaContext
import noria.ui.events.HandlerScope

fun NoriaContext.Link(text: String, modifier: Modifier = Modifier, onClick: HandlerScope.() -> Unit) {
  child(Node(Node.Kind.Leaf, text).also { it.onClick = onClick }, modifier) {}
}
