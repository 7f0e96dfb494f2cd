/*
 * Holds the item data that features read: uid, prefix length, prefix-match score and text to
 * insert.
 */
package fleet.frontend.code.completion.sorting

import fleet.util.UID

data class CompletionItemMLView(
  val itemUID: UID,
  val prefixLength: Int,
  val prefixMatchingScore: Int,
  val textToInsert: String,
)
