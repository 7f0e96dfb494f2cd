// Stand-in for the host's UI components: shortcuts, clickable areas, popups.
package noria.ui.components

import noria.Node
import noria.NoriaContext
import noria.ui.events.Chord
import noria.ui.events.Input

/** Draws the chord's keys as labels, e.g. "⏎". */
fun NoriaContext.shortcutLabel(chord: Chord) {
  val text = chord.inputs.joinToString(" ") { (it as Input.Keystroke).let { k -> k.modifiers.label + k.key.label } }
  child(Node(Node.Kind.Leaf, text)) {}
}
