/*
 * Checks how a completion inlay's highlight ranges split the suggested text into styled shreds.
 * render draws the inlay once. Each test then changes the completion or settings entities in
 * host.change and reads the next host.frame(), where shreds are joined by "|" and a styled shred
 * shows as text:style.
 */
package fleet.frontend.code.inlineCompletion

import andel.text.TextRange
import fleet.compose.theme.text.TextSpec
import fleet.frontend.code.inlineCompletion.CompletionHighlightingSettings.Companion.enabledAttr
import fleet.frontend.code.inlineCompletion.InlineCompletionEntity.Companion.highlightsAttr
import fleet.frontend.code.inlineCompletion.InlineCompletionEntity.Companion.inlayIntervalsAttr
import fleet.host.Host
import noria.Node
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class InlineCompletionHighlightingTest {
  private val host = Host()
  private val editor = host.openEditor("val answer = ")
  /**
   * The document "val answer = " is 13 characters long, so the interval 13..24 holds the 11
   * characters of "compute(42)" right at its end.
   */
  private val completion = host.change { new(InlineCompletionEntity) { it[inlayIntervalsAttr] = listOf(TextRange(13, 24)) } }

  // "val answer = compute(42)": "val" lies before the inlay, which shows "compute(42)".
  private fun highlights(shift: Long) = listOf(TextRange(0, 3) to "keyword", TextRange(13, 20) to "call", TextRange(21, 23) to "number")
    .map { (r, style) -> InlineCompletionHighlight(TextRange(r.start + shift, r.end + shift), TextSpec(style)) }

  private fun render() = host.frame {
    val shreds = inlayHighlightingShreds("compute(42)", InlineCompletionInlay(completion), editor)
    child(Node(Node.Kind.Leaf, shreds.joinToString("|") { s -> s.style?.let { "${s.text}:${it.name}" } ?: s.text })) {}
  }

  @AfterEach
  fun close() = host.close()

  @Test
  fun `highlights split the suggestion with offsets adjusted to where the inlay stands`() {
    assertEquals("compute(42)", render())
    host.change { completion[highlightsAttr] = highlights(0) }
    // With shift 0, the keyword range 0..3 lies before the inlay and draws nothing. The call range
    // 13..20 becomes "compute", the number range 21..23 becomes "42", and the gaps between them
    // stay plain.
    assertEquals("compute:call|(|42:number|)", host.frame())
    // Moving both the highlights and the inlay by one character must give the same shreds, so
    // highlight offsets count from where the inlay starts.
    host.change {
      completion[highlightsAttr] = highlights(1)
      completion[inlayIntervalsAttr] = listOf(TextRange(14, 25))
    }
    assertEquals("compute:call|(|42:number|)", host.frame())
  }

  @Test
  fun `switching the setting off draws one plain shred, switching it on highlights again`() {
    render()
    host.change { completion[highlightsAttr] = highlights(0) }
    val settings = host.change { new(CompletionHighlightingSettings) { it[enabledAttr] = false } }
    assertEquals("compute(42)", host.frame())
    host.change { settings[enabledAttr] = true }
    assertEquals("compute:call|(|42:number|)", host.frame())
  }

  @Test
  fun `highlights gone leave one plain shred`() {
    render()
    host.change { completion[highlightsAttr] = highlights(0) }
    host.change { completion[highlightsAttr] = null }
    assertEquals("compute(42)", host.frame())
  }
}
