// Stand-in for the UI toolkit's text measuring: every character is CHAR_WIDTH pixels wide and a line is
// LINE_HEIGHT high; lines break at newlines, and where a line is full, after its last space.
package androidx.compose.ui.text

import androidx.compose.runtime.remember
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.IntSize
import noria.NoriaContext

const val CHAR_WIDTH = 8
const val LINE_HEIGHT = 16

class AnnotatedString(val text: String)

class TextStyle

class TextLayoutResult(private val lineEnds: List<Int>, val size: IntSize) {
  val lineCount: Int get() = lineEnds.size

  /** The offset after the line's last character (its newline not counted). */
  fun getLineEnd(lineIndex: Int): Int = lineEnds[lineIndex]
}

class TextMeasurer {
  fun measure(text: AnnotatedString, style: TextStyle = TextStyle(), constraints: Constraints = Constraints()): TextLayoutResult =
    measure(text.text, style, constraints = constraints)

  fun measure(
    text: String,
    style: TextStyle = TextStyle(),
    softWrap: Boolean = true,
    maxLines: Int = Int.MAX_VALUE,
    constraints: Constraints = Constraints(),
  ): TextLayoutResult {
    val perLine = if (softWrap) maxOf(1, constraints.maxWidth / CHAR_WIDTH) else Int.MAX_VALUE
    val ends = mutableListOf<Int>()
    var widest = 0
    var start = 0
    while (start < text.length && ends.size < maxLines) {
      val newline = text.indexOf('\n', start).let { if (it < 0) text.length else it }
      var end = if (newline - start > perLine) start + perLine else newline
      if (end < newline) text.lastIndexOf(' ', end).let { if (it > start) end = it + 1 }
      ends += end
      widest = maxOf(widest, minOf(end - start, perLine))
      start = if (end == newline) newline + 1 else end
    }
    return TextLayoutResult(ends.ifEmpty { listOf(0) }, IntSize(widest * CHAR_WIDTH, ends.size * LINE_HEIGHT))
  }
}

fun NoriaContext.rememberTextMeasurer(): TextMeasurer = remember { TextMeasurer() }
