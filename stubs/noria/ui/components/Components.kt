// Stand-in for the host's UI components: shortcuts, clickable areas, popups.
package noria.ui.components

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.PointerInputChange
import noria.Node
import noria.NoriaContext
import noria.ui.core.ScrollDirection
import noria.ui.events.Chord
import noria.ui.events.HandlerScope
import noria.ui.events.Input

/** Draws the chord's keys as labels, e.g. "⏎". */
fun NoriaContext.shortcutLabel(chord: Chord) {
  val text = chord.inputs.joinToString(" ") { (it as Input.Keystroke).let { k -> k.modifiers.label + k.key.label } }
  child(Node(Node.Kind.Leaf, text)) {}
}

/** Draws [content]; pointer events do not pass through it (inert here). */
fun NoriaContext.mouseBlocker(content: NoriaContext.() -> Unit) = child(Node(Node.Kind.Column), content = content)

/** Draws [content]; pressing it runs [onClick]. */
fun NoriaContext.clickable(
  onClick: (HandlerScope.(PointerInputChange) -> Unit)?,
  onDoubleClick: Any?,
  onHover: Any?,
  cursor: Any?,
  indication: Any?,
  interactionSource: Any?,
  content: NoriaContext.() -> Unit,
) = child(Node(Node.Kind.Column)) {
  onClick?.let { handler -> node.onClick = { handler(PointerInputChange()) } }
  content()
}

fun NoriaContext.scroll(direction: ScrollDirection, content: NoriaContext.() -> Unit) =
  child(Node(Node.Kind.Column), content = content)

/** The host's keymap: the shortcut bound to each trigger or action id. */
val keymap = HashMap<String, String>()

fun NoriaContext.triggerToShortcut(trigger: String): String? = keymap[trigger]

class PopupExclusivityGroupId

fun NoriaContext.rememberPopupExclusivityGroupId(): PopupExclusivityGroupId = slot { PopupExclusivityGroupId() }

class FontSize(val value: Float)

class TextLabelStyle {
  var style: Float = 0f
  var size: FontSize? = null
  var color: Color? = null
}

fun TextLabel(context: NoriaContext, text: String, style: TextLabelStyle.() -> Unit) =
  context.child(Node(Node.Kind.Leaf, text).also { TextLabelStyle().style() }) {}
