/*
 * Supplies the highlighting shreds an inline completion inlay draws: a state cell starts with one
 * empty shred for the whole suggestion, and a launched subscription rewrites it as the enabled
 * flag, the completion's highlights and the inlay intervals change.
 */
package fleet.frontend.code.inlineCompletion

import fleet.common.document.EditorEntity
import fleet.compose.theme.launchRestart
import fleet.kernel.rete.asValuesFlow
import fleet.kernel.rete.query
import fleet.kernel.withEntities
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull
import noria.NoriaContext
import noria.StateCell
import noria.state

/** What the host's inlay renderer draws: the suggestion's shreds, kept up to date by the subscription. */
fun NoriaContext.inlayHighlightingShreds(suggestion: String, inlay: InlineCompletionInlay, editor: EditorEntity): List<HighlightingShred> {
  // Seeded from the whole suggestion, so the inlay has text to draw before any highlights arrive.
  val shreds = state { listOf(HighlightingShred.empty(suggestion)) }
  // Keyed on suggestion, inlay and editor, which the subscription captures.
  launchRestart(listOf(suggestion, inlay, editor)) { inlayHighlightingSubscription(shreds, suggestion, inlay, editor) }
  return read(shreds)
}

private suspend fun inlayHighlightingSubscription(
  highlightingShreds: StateCell<List<HighlightingShred>>,
  suggestion: String,
  inlay: InlineCompletionInlay,
  editor: EditorEntity,
) {
  // collectLatest cancels the nested collections whenever the enabled value changes.
  query(inlayEnabledQuery).asValuesFlow().collectLatest { isEnabled ->
    if (!isEnabled) {
      highlightingShreds.update(disabledSuggestionUpdate(suggestion))
      return@collectLatest
    }

    // A null result resets the shreds rather than keeping stale highlights.
    query { lookupInlineCompletionHighlights(inlay.completionEntity) }.asValuesFlow().collectLatest { highlights ->
      if (highlights == null) {
        highlightingShreds.update(emptyHighlightsSuggestionUpdate(suggestion))
        return@collectLatest
      }

      val completionEntity = inlay.completionEntity
      // Keeps collecting the inlay intervals only while the completion entity exists
      withEntities(completionEntity) {
        val intervalsMap = inlayIntervalsMap(queryInlayIntervals(completionEntity), inlay)
        // Null interval maps are skipped, and each new map cancels the previous update.
        intervalsMap.filterNotNull().collectLatest(
          inlayHighlightsUpdate(editor, inlay, suggestion, highlights, highlightingShreds))
      }
    }
  }
}
