/*
 * Shred update that ignores the current shreds and always returns the precomputed adjusted list.
 */
package fleet.frontend.code.inlineCompletion

internal class InterlineAdjustedShreds(private val adjustedShreds: List<HighlightingShred>) : (List<HighlightingShred>) -> List<HighlightingShred> {
  override fun invoke(it: List<HighlightingShred>): List<HighlightingShred> {
    return adjustedShreds
  }
}
