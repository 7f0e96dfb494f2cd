/*
 * Shred update that replaces any current shreds with one empty shred built from the suggestion.
 */
package fleet.frontend.code.inlineCompletion

internal class InterlineSuggestionShreds(private val suggestion: String) : (List<HighlightingShred>) -> List<HighlightingShred> {
  override fun invoke(it: List<HighlightingShred>): List<HighlightingShred> {
    return listOf(HighlightingShred.empty(suggestion))
  }
}
