// Stand-in for the host's text model: an immutable text with its lines, and ranges of offsets.
package andel.text

class Text(val string: String) {
  fun view(): TextView = TextView(string)
  override fun toString(): String = string
}

class TextView(val string: String)

data class TextRange(val start: Long, val end: Long)

fun TextRange.isNotEmpty(): Boolean = end > start

class TextLine(val lineNumber: Long, val fromChar: Long)

class TextLines(private val string: String) {
  /** The line that holds the character at [offset]. */
  fun atCharOffset(offset: Long): TextLine {
    val before = string.take(offset.toInt().coerceIn(0, string.length))
    return TextLine(before.count { it == '\n' }.toLong(), (before.lastIndexOf('\n') + 1).toLong())
  }

  operator fun get(range: TextRange): String = string.substring(range.start.toInt(), range.end.toInt())
}

fun TextView.textLines(): TextLines = TextLines(string)

operator fun TextView.get(range: TextRange): String = textLines()[range]
