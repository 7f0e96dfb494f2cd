/*
 * Base class for item-only feature providers, taking CompletionItemAndIndex and bound to
 * MLUnitCompletionItem.
 */
package fleet.frontend.code.completion.sorting

import com.jetbrains.ml.features.api.feature.FeatureProvider

abstract class CompletionItemFeatureProvider() : FeatureProvider<CompletionItemAndIndex>(MLUnitCompletionItem)
