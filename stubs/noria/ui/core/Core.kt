// Stand-in for the host's scrolling: scroll state is an inert value.
package noria.ui.core

class ScrollState {
  companion object {
    fun empty(): ScrollState = ScrollState()
  }
}

enum class ScrollDirection { VERTICAL, HORIZONTAL }

/** Draws [content] as a part that is redrawn on its own (here: simply drawn). */
fun noria.NoriaContext.boundary(content: noria.NoriaContext.() -> Unit) = content()
