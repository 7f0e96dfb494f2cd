package fleet.frontend.code.completion.sorting

import fleet.frontend.code.completion.CompletionSessionEntity
import fleet.util.UID

/**
 * The last sorting step of a completion session.
 */
interface FinalSorter {
  fun assignWeights(completionItems: List<CompletionItemMLView>, completionSession: CompletionSessionEntity): FeedbackSubmitter

  interface FeedbackSubmitter {
    /**
     * [item] is the selected item, null when nothing was selected.
     */
    suspend fun onGenerationFinished(item: CompletionItemMLView?, generationNumber: Int, totalLookupDuration: Long)

    fun getItemsUIDsWithScores(): Map<UID, Double>
  }
}
