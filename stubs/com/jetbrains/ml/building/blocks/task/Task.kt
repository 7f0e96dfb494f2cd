// Stand-in for the host's ML task: setup steps register the feature providers of each tree level; a lifetime makes
// feature trees whose nodes compute features from those providers.
package com.jetbrains.ml.building.blocks.task

import com.jetbrains.ml.features.api.feature.Feature
import com.jetbrains.ml.features.api.feature.FeatureDeclaration
import com.jetbrains.ml.features.api.feature.FeatureFilter
import com.jetbrains.ml.features.api.feature.FeatureProvider
import com.jetbrains.ml.features.api.feature.MLUnit

/** A task whose predictions are of type [P]. Setup step i registers the providers of tree level i. */
class MLTask<P> private constructor(val id: String, setup: List<(Setup) -> Unit>) {
  class Setup {
    internal val providers = mutableListOf<FeatureProvider<*>>()

    fun featuresFromProviders(vararg providers: FeatureProvider<*>) {
      this.providers += providers
    }
  }

  internal val providers: List<List<FeatureProvider<*>>> = setup.map { step -> Setup().also(step).providers }
  val treeFeatures: List<List<FeatureDeclaration<*>>> = providers.map { level -> level.flatMap { it.featureDeclarations } }

  fun takeLifetime(): Lifetime = Lifetime(this)

  class Lifetime internal constructor(private val task: MLTask<*>) {
    var isFinished: Boolean = false
      private set

    fun newMLFeaturesTree(): MLFeaturesTree {
      check(!isFinished) { "The lifetime of task ${task.id} is finished" }
      return MLFeaturesTree(task.providers, 0)
    }

    fun finish() {
      isFinished = true
    }
  }

  companion object {
    /** A task that computes and logs features and predicts nothing. */
    operator fun invoke(id: String, setup: List<(Setup) -> Unit>): MLTask<Unit> = MLTask<Unit>(id, setup)
  }
}

class MLFeaturesTree internal constructor(private val providers: List<List<FeatureProvider<*>>>, private val level: Int) {
  val features = mutableListOf<Feature>()
  val children = mutableListOf<MLFeaturesTree>()

  fun addChild(): MLFeaturesTree = MLFeaturesTree(providers, level + 1).also { children += it }

  /** Runs this level's providers of the instance's unit; each may give only the features it declares. */
  suspend fun <T> computeFeaturesFromProviders(instance: MLUnit.Instance<T>) {
    for (provider in providers.getOrElse(level) { emptyList() }) {
      if (provider.unit != instance.unit) continue
      @Suppress("UNCHECKED_CAST")
      features += (provider as FeatureProvider<T>).computeFeatures(instance.value) { it in provider.featureDeclarations }
    }
  }
}
