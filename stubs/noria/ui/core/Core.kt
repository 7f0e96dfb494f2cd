// Stand-in for the host's scrolling: scroll state is an inert value.
package noria.ui.core

class ScrollState {
  companion object {
    fun empty(): ScrollState = ScrollState()
  }
}
