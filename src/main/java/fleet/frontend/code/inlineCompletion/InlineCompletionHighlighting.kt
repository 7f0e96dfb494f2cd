package fleet.frontend.code.inlineCompletion

import andel.text.TextRange
import com.jetbrains.rhizomedb.BaseEntity
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.get
import com.jetbrains.rhizomedb.singleOrNull
import fleet.common.document.EditorEntity
import fleet.compose.theme.text.TextSpec
import fleet.kernel.rete.asValuesFlow
import fleet.kernel.rete.query
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import noria.StateCell

/** A piece of the suggestion and the style it is drawn in; null is plain. */
data class HighlightingShred(val text: String, val style: TextSpec?) {
  companion object {
    fun empty(text: String): HighlightingShred = HighlightingShred(text, null)
  }
}

/** A highlighted range of the completed text, in document offsets. */
data class InlineCompletionHighlight(val range: TextRange, val style: TextSpec)

/** An inline completion: its highlights once they are known, and the document range each of its inlays stands for. */
interface InlineCompletionEntity : Entity {
  companion object : EntityType<InlineCompletionEntity>({ object : BaseEntity(it), InlineCompletionEntity {} }) {
    val highlightsAttr = attr<List<InlineCompletionHighlight>?>("highlights")
    val inlayIntervalsAttr = attr<List<TextRange>?>("inlayIntervals")
  }
}

/** The inlay that shows part [index] of a completion. */
data class InlineCompletionInlay(val completionEntity: InlineCompletionEntity, val index: Int = 0)

/** The user's setting, held in the store so that queries follow it; on unless set off. */
interface CompletionHighlightingSettings : Entity {
  companion object : EntityType<CompletionHighlightingSettings>({ object : BaseEntity(it), CompletionHighlightingSettings {} }) {
    val enabledAttr = attr<Boolean>("highlightingEnabled")

    fun isHighlightingEnabled(): Boolean = singleOrNull()?.let { it[enabledAttr] } ?: true
  }
}

internal val inlayEnabledQuery: () -> Boolean = InterlineHighlightingEnabledCheck

internal fun disabledSuggestionUpdate(suggestion: String): (List<HighlightingShred>) -> List<HighlightingShred> =
  InterlineSuggestionShreds(suggestion)

internal fun emptyHighlightsSuggestionUpdate(suggestion: String): (List<HighlightingShred>) -> List<HighlightingShred> =
  InterlineSuggestionShredsFallback(suggestion)

internal fun lookupInlineCompletionHighlights(completionEntity: InlineCompletionEntity): List<InlineCompletionHighlight>? =
  completionEntity[InlineCompletionEntity.highlightsAttr]

internal fun queryInlayIntervals(completionEntity: InlineCompletionEntity): Flow<List<TextRange>?> =
  query { completionEntity[InlineCompletionEntity.inlayIntervalsAttr] }.asValuesFlow()

internal fun inlayIntervalsMap(intervals: Flow<List<TextRange>?>, inlay: InlineCompletionInlay): Flow<TextRange?> =
  intervals.map { it?.getOrNull(inlay.index) }

/** Splits the suggestion along the highlights, their offsets taken relative to where the inlay stands. */
internal fun inlayHighlightsUpdate(
  editor: EditorEntity,
  inlay: InlineCompletionInlay,
  suggestion: String,
  highlights: List<InlineCompletionHighlight>,
  highlightingShreds: StateCell<List<HighlightingShred>>,
): suspend (TextRange) -> Unit = { interval ->
  val shreds = mutableListOf<HighlightingShred>()
  var at = 0
  for (highlight in highlights.sortedBy { it.range.start }) {
    val start = (highlight.range.start - interval.start).toInt().coerceIn(at, suggestion.length)
    val end = (highlight.range.end - interval.start).toInt().coerceIn(start, suggestion.length)
    if (start > at) shreds += HighlightingShred.empty(suggestion.substring(at, start))
    if (end > start) shreds += HighlightingShred(suggestion.substring(start, end), highlight.style)
    at = end
  }
  if (at < suggestion.length || shreds.isEmpty()) shreds += HighlightingShred.empty(suggestion.substring(at))
  highlightingShreds.update(InterlineAdjustedShreds(shreds))
}
