/*
 * Sets the default features for the "completion_sorting" task. It has no session-only or item-only
 * providers, and one provider that sees an item together with its session, so every feature here
 * is computed per item and session pair.
 */
package fleet.frontend.code.completion.sorting.common

import fleet.frontend.code.completion.sorting.CompletionFeaturesMetaProvider
import fleet.frontend.code.completion.sorting.CompletionItemAndSessionFeatureProvider
import fleet.frontend.code.completion.sorting.CompletionItemFeatureProvider
import fleet.frontend.code.completion.sorting.CompletionSessionFeatureProvider

object CommonCompletionFeaturesMetaProvider : CompletionFeaturesMetaProvider {
  override val mlTaskId: String = "completion_sorting"
  override val sessionFeatureProviders: List<CompletionSessionFeatureProvider> = emptyList()
  override val itemFeatureProviders: List<CompletionItemFeatureProvider> = emptyList()
  override val itemAndSessionFeatureProviders: List<CompletionItemAndSessionFeatureProvider> =
    listOf(CommonCompletionItemAndSessionFeatureProvider)
}
