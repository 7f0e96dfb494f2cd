// Stand-in for the host's ML feature API: feature declarations and values, filters, providers, ML units, extractors.
package com.jetbrains.ml.features.api.feature

import kotlin.reflect.KClass
import kotlin.reflect.full.cast
import kotlin.reflect.full.isSubclassOf

class FeatureDeclaration<T>(val name: String, val description: () -> String) {
  fun with(value: T): Feature = Feature(this, value)

  companion object {
    fun float(name: String, description: () -> String): FeatureDeclaration<Float> = FeatureDeclaration(name, description)
  }
}

class Feature(val declaration: FeatureDeclaration<*>, val value: Any?)

/** Tells which declared features a provider is to compute. */
fun interface FeatureFilter {
  fun accept(declaration: FeatureDeclaration<*>): Boolean
}

/** A kind of instance that features are computed for; [with] pairs it with one instance. */
open class MLUnit<T> {
  fun with(value: T): Instance<T> = Instance(this, value)

  class Instance<T>(val unit: MLUnit<T>, val value: T)
}

abstract class FeatureProvider<T>(val unit: MLUnit<T>) {
  abstract val featureDeclarations: List<FeatureDeclaration<*>>
  abstract suspend fun computeFeatures(instance: T, filter: FeatureFilter): List<Feature>
}

/** Takes the [T]s a property of type [classifier] holds: itself, an iterable's elements or a map's values. */
fun <T : Any> extractValues(type: KClass<T>, how: String, classifier: KClass<*>, value: Any?): List<T>? {
  val values = when {
    how == "ofProperty" && classifier.isSubclassOf(type) -> listOf(value)
    how == "ofIterable" && classifier.isSubclassOf(Iterable::class) -> (value as Iterable<*>).toList()
    how == "ofMapValues" && classifier.isSubclassOf(Map::class) -> (value as Map<*, *>).values.toList()
    else -> return null
  }
  return values.takeIf { it.all(type::isInstance) }?.map(type::cast)
}

@Suppress("EnumEntryName")
enum class FeatureDeclarationsExtractor {
  ofProperty, ofIterable, ofMapValues;

  fun extract(classifier: KClass<*>, value: Any?): List<FeatureDeclaration<*>>? =
    extractValues(FeatureDeclaration::class, name, classifier, value)
}
