// Stand-in for the UI toolkit's modifiers and alignments: inert values, except elements that hand a drawn node
// something to show or do (a click, a tooltip, actions).
package androidx.compose.ui

import noria.Node
import noria.NoriaContext

interface Modifier {
  val elements: List<Element>

  infix fun then(other: Modifier): Modifier = Combined(elements + other.elements)

  /** A modifier part that does something to the node it is put on. */
  interface Element : Modifier {
    override val elements: List<Element> get() = listOf(this)
    fun apply(context: NoriaContext, node: Node)
  }

  private class Combined(override val elements: List<Element>) : Modifier

  companion object : Modifier {
    override val elements: List<Element> = emptyList()
  }
}

fun Modifier.applyTo(context: NoriaContext, node: Node) = elements.forEach { it.apply(context, node) }

enum class Alignment {
  TopEnd, Center, CenterStart, BottomEnd, End, CenterVertically, CenterHorizontally
}
