/*
 * Declares a long-valued log field that records a completion item's anonymized uid.
 */
package fleet.frontend.code.completion.sorting

import com.jetbrains.ml.features.api.logs.LongEventField

object CompletionItemAnalysis {
  val ITEM_UID: LongEventField = LongEventField(name = "item_uid") {
    "Anonymized uid of completion item."
  }
}
