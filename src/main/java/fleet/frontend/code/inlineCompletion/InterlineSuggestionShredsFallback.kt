/*
 * Fallback shred update that discards the current shreds and yields one empty shred built from the
 * suggestion text.
 */
package fleet.frontend.code.inlineCompletion

internal class InterlineSuggestionShredsFallback(private val suggestion: String) : (List<HighlightingShred>) -> List<HighlightingShred> {
  override fun invoke(it: List<HighlightingShred>): List<HighlightingShred> {
    return listOf(HighlightingShred.empty(suggestion))
  }
}
