/*
 * Declares three ML units, binding providers to session, indexed item, or item-with-session input.
 */
package fleet.frontend.code.completion.sorting

import com.jetbrains.ml.features.api.feature.MLUnit

object MLUnitCompletionSession : MLUnit<CompletionSessionMLView>()

object MLUnitCompletionItem : MLUnit<CompletionItemAndIndex>()

object MLUnitCompletionItemAndSession : MLUnit<CompletionItemAndSession>()
