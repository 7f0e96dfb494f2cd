// Stand-in for the UI toolkit's colours and shapes: inert values.
package androidx.compose.ui.graphics

@JvmInline
value class Color(val argb: Long) {
  companion object {
    val Transparent = Color(0)
  }
}

interface Shape

object RectangleShape : Shape
