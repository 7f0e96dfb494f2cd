/*
 * Base class for providers computing features from an item with its session, bound to
 * MLUnitCompletionItemAndSession.
 */
package fleet.frontend.code.completion.sorting

import com.jetbrains.ml.features.api.feature.FeatureProvider

abstract class CompletionItemAndSessionFeatureProvider() : FeatureProvider<CompletionItemAndSession>(MLUnitCompletionItemAndSession)
