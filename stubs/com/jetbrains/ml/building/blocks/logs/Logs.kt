// Stand-in for the host's ML loggers: one usage-log event per feature tree, written with its analysis fields.
package com.jetbrains.ml.building.blocks.logs

import com.jetbrains.ml.building.blocks.task.MLFeaturesTree
import com.jetbrains.ml.features.api.feature.FeatureDeclaration
import com.jetbrains.ml.features.api.feature.extractValues
import com.jetbrains.ml.features.api.logs.EventField
import com.jetbrains.ml.features.api.logs.EventPair
import fleet.ml.api.MLApiFusEventRegister
import kotlin.reflect.KClass

fun interface MLLogger {
  fun log(tree: MLFeaturesTree, analysis: Map<MLFeaturesTree, List<EventPair<*>>>)
}

object FusLoggerFactories {
  /** Level i of the event holds analysisFields[i], then treeFeatures[i]; a logged tree is written in that order. */
  fun withOneEvent(
    eventName: String,
    register: MLApiFusEventRegister,
    treeFeatures: List<List<FeatureDeclaration<*>>>,
    analysisFields: List<List<EventField<*>>>,
  ): MLLogger {
    val levels = List(maxOf(treeFeatures.size, analysisFields.size)) { level ->
      analysisFields.getOrElse(level) { emptyList() }.map { it.name } + treeFeatures.getOrElse(level) { emptyList() }.map { it.name }
    }
    val event = register.registerTreeEvent(eventName, levels)

    fun write(node: MLFeaturesTree, analysis: Map<MLFeaturesTree, List<EventPair<*>>>, level: Int): String {
      val fields = levels.getOrElse(level) { emptyList() }
      val values = analysis[node].orEmpty().associate { it.field.name to it.value } + node.features.associate { it.declaration.name to it.value }
      require(fields.containsAll(values.keys)) { "Fields ${values.keys - fields} are not registered in $eventName" }
      val children = node.children.map { write(it, analysis, level + 1) }
      return (fields.filter { it in values }.map { "$it=${values[it]}" } + listOfNotNull(children.takeIf { it.isNotEmpty() }?.joinToString(", ", "children=[", "]")))
        .joinToString(", ", "{", "}")
    }
    return MLLogger { tree, analysis -> event.log(write(tree, analysis, 0)) }
  }
}

@Suppress("EnumEntryName")
enum class EventFieldExtractor {
  ofProperty, ofIterable, ofMapValues;

  fun extract(classifier: KClass<*>, value: Any?): List<EventField<*>>? = extractValues(EventField::class, name, classifier, value)
}
