package fleet.frontend.code.completion.sorting

import com.jetbrains.ml.features.api.feature.FeatureProvider

/**
 * Session providers see the session only.
 */
abstract class CompletionSessionFeatureProvider() : FeatureProvider<CompletionSessionMLView>(MLUnitCompletionSession)
