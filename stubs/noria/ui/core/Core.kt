// Stand-in for the host's scrolling: scroll state is an inert value.
package noria.ui.core

import noria.NoriaContext

class ScrollState {
  companion object {
    fun empty(): ScrollState = ScrollState()
  }
}

enum class ScrollDirection { VERTICAL, HORIZONTAL }

/** Draws [content] as a part that is redrawn on its own (here: simply drawn). */
fun NoriaContext.boundary(content: NoriaContext.() -> Unit) = content()
