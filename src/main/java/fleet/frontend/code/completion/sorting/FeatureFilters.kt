package fleet.frontend.code.completion.sorting

import com.jetbrains.ml.features.api.feature.Feature
import com.jetbrains.ml.features.api.feature.FeatureDeclaration
import com.jetbrains.ml.features.api.feature.FeatureFilter

/**
 * The feature, computed only when the filter accepts its declaration; null otherwise.
 */
inline fun <T> FeatureFilter.ifAccepted(declaration: FeatureDeclaration<T>, value: () -> T): Feature? =
  if (accept(declaration)) declaration.with(value()) else null
