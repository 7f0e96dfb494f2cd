// Stand-in for the host's editor scrolling: how far from the edges a navigation scrolls to (inert).
package andel.editor

sealed class EditorScrollKind {
  data class Padded(val vertical: Int, val horizontal: Int) : EditorScrollKind()
}
