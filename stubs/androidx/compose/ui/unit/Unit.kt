// Stand-in for the UI toolkit's units: dp values, sizes and constraints, one dp to a pixel.
package androidx.compose.ui.unit

@JvmInline
value class Dp(val value: Float) : Comparable<Dp> {
  operator fun plus(other: Dp) = Dp(value + other.value)
  operator fun minus(other: Dp) = Dp(value - other.value)
  operator fun times(n: Int) = Dp(value * n)
  operator fun div(n: Int) = Dp(value / n)
  override fun compareTo(other: Dp): Int = value.compareTo(other.value)
}

val Int.dp: Dp get() = Dp(toFloat())
val Double.dp: Dp get() = Dp(toFloat())

data class DpSize(val width: Dp, val height: Dp)

data class Constraints(
  val minWidth: Int = 0,
  val maxWidth: Int = Int.MAX_VALUE,
  val minHeight: Int = 0,
  val maxHeight: Int = Int.MAX_VALUE,
)

/** One dp is one pixel. */
interface Density {
  fun Dp.roundToPx(): Int = Math.round(value)
  fun Int.toDp(): Dp = Dp(toFloat())

  companion object : Density
}

data class IntSize(val width: Int, val height: Int)

data class IntOffset(val x: Int, val y: Int) {
  companion object {
    val Zero = IntOffset(0, 0)
  }
}

fun Constraints.constrainWidth(width: Int): Int = width.coerceIn(minWidth, maxWidth)
fun Constraints.constrainHeight(height: Int): Int = height.coerceIn(minHeight, maxHeight)

/** These constraints with the width held between [minWidth] and [maxWidth]. */
fun Constraints.tighten(minWidth: Int, maxWidth: Int): Constraints = copy(minWidth = minWidth, maxWidth = maxWidth)
