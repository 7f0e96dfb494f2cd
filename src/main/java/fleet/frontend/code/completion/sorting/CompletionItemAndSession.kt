/*
 * Bundles an item, its index and its session, the input for item-and-session feature providers.
 */
package fleet.frontend.code.completion.sorting

data class CompletionItemAndSession(val item: CompletionItemMLView, val itemsIndex: Int, val session: CompletionSessionMLView)
