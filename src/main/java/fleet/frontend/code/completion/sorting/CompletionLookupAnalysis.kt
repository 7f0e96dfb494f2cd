/*
 * Declares the log fields for completion lookup events, each with a name and a description lambda.
 * The two uid fields are Long, matching what anonymize and boilDownToLong return, and the duration
 * fields are in ms.
 */
package fleet.frontend.code.completion.sorting

import com.jetbrains.ml.features.api.logs.EventField
import com.jetbrains.ml.features.api.logs.IntEventField
import com.jetbrains.ml.features.api.logs.LongEventField
import fleet.api.workspace.document.LanguageId

object CompletionLookupAnalysis {
  val TIME_MS_BEFORE_SELECTED: LongEventField = LongEventField(name = "time_ms_before_selected") {
    "Time spent computing features while sorting."
  }
  val GENERATION: IntEventField = IntEventField(name = "generation") {
    "Number of the lookup generation."
  }
  val COMPLETION_SESSION_UID: LongEventField = LongEventField(name = "completion_session_uid") {
    "Anonymized uid of completion session."
  }
  val TOTAL_LOOKUP_DURATION: LongEventField = LongEventField(name = "total_lookup_duration") {
    "Time the lookup was shown, in ms."
  }
  /**
   * LANGUAGE is the one field typed with LanguageId rather than a number.
   */
  val LANGUAGE: EventField<LanguageId> = EventField(name = "language") {
    "Language of the document."
  }
  val SELECTED_ITEM_UID: LongEventField = LongEventField(name = "selected_item_uid") {
    "Anonymized uid of the selected completion item."
  }
}
