/*
 * Shows inline completion shreds following the entity's highlights and a settings entity. The same
 * frame is printed before any highlights exist, after they are set, with highlighting switched
 * off, and with it on again.
 */
package example

import andel.text.TextRange
import fleet.compose.theme.text.TextSpec
import fleet.frontend.code.inlineCompletion.CompletionHighlightingSettings
import fleet.frontend.code.inlineCompletion.InlineCompletionEntity
import fleet.frontend.code.inlineCompletion.InlineCompletionHighlight
import fleet.frontend.code.inlineCompletion.InlineCompletionInlay
import fleet.frontend.code.inlineCompletion.inlayHighlightingShreds
import fleet.host.Host
import noria.Node

/** The host shows an inline completion "compute(42)" after "val answer = " and draws its shreds as text:style. */
fun inlineExample() {
  val host = Host()
  val editor = host.openEditor("val answer = ")
  val completion = host.change {
    // The interval 13..24 spans the eleven characters of "compute(42)", placed after the
    // 13-character prefix "val answer = ".
    new(InlineCompletionEntity) { it[InlineCompletionEntity.inlayIntervalsAttr] = listOf(TextRange(13, 24)) }
  }
  println("Inline completion, before its highlights are known:")
  println(host.frame {
    val shreds = inlayHighlightingShreds("compute(42)", InlineCompletionInlay(completion), editor)
    // A shred with no style prints as bare text, and a styled one as text:name; shreds are joined
    // with " | ".
    child(Node(Node.Kind.Leaf, shreds.joinToString(" | ") { s -> s.style?.let { "${s.text}:${it.name}" } ?: s.text })) {}
  })
  host.change {
    // These are document offsets: 13..20 covers "compute" and 21..23 covers "42", so neither
    // parenthesis falls inside a highlight.
    completion[InlineCompletionEntity.highlightsAttr] = listOf(
      InlineCompletionHighlight(TextRange(13, 20), TextSpec("call")),
      InlineCompletionHighlight(TextRange(21, 23), TextSpec("number")),
    )
  }
  println("The daemon's highlights arrive:\n" + host.frame())
  // The settings entity is created already disabled, and the next change flips that same entity
  // back.
  val settings = host.change { new(CompletionHighlightingSettings) { it[CompletionHighlightingSettings.enabledAttr] = false } }
  println("Highlighting switched off:\n" + host.frame())
  host.change { settings[CompletionHighlightingSettings.enabledAttr] = true }
  println("And on again:\n" + host.frame())
  host.close()
}
