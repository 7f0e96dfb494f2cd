/*
 * Pairs a completion item's ML view with its index, the input for item feature providers.
 */
package fleet.frontend.code.completion.sorting

data class CompletionItemAndIndex(val item: CompletionItemMLView, val index: Int)
