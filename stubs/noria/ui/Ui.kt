// Stand-in for the host's modifier scope: what is drawn inside takes the modifier.
package noria.ui

import androidx.compose.ui.Modifier
import noria.Node
import noria.NoriaContext

fun <T> NoriaContext.withModifier(modifier: Modifier, content: NoriaContext.() -> T): T =
  child(Node(Node.Kind.Column), modifier, content)
