/*
 * Builds an ML logger for one completion-sorting event in the "fleet.ml.sorting" counter group. It
 * reads every declared property of the CompletionLookupAnalysis and CompletionItemAnalysis objects
 * by reflection and turns each value into event fields. The task's tree features and both field
 * lists then go to a one-event logger factory, with lookup fields ahead of item fields.
 */
package fleet.frontend.code.completion.sorting

import com.jetbrains.fus.reporting.schema.EventLogGroup
import com.jetbrains.ml.building.blocks.logs.EventFieldExtractor
import com.jetbrains.ml.building.blocks.logs.FusLoggerFactories
import com.jetbrains.ml.building.blocks.logs.MLLogger
import com.jetbrains.ml.building.blocks.task.MLTask
import fleet.ml.api.MLApiFusEventRegister
import kotlin.reflect.KClass
import kotlin.reflect.full.declaredMemberProperties
import kotlin.reflect.jvm.isAccessible

/**
 * Each call of loggerForTask builds a new register, but every one of them reports into this one
 * group.
 */
internal val completionSortingEventGroup = EventLogGroup("fleet.ml.sorting", 1, EventLogGroup.Type.COUNTER, "ML data for sorting of completion items")

fun loggerForTask(mlTask: MLTask<*>, eventName: String): MLLogger {
  val register = MLApiFusEventRegister(completionSortingEventGroup)
  val treeFeatures = mlTask.treeFeatures

  // Collects event fields from every declared property; at most one extractor may handle a property's value.
  val extractors = listOf(EventFieldExtractor.ofProperty, EventFieldExtractor.ofIterable, EventFieldExtractor.ofMapValues)
  val lookupFeatures = CompletionLookupAnalysis::class.declaredMemberProperties.flatMap { property ->
    property.isAccessible = true
    // The object itself is the receiver, so this returns the property's current value.
    val propertyValue = property.call(CompletionLookupAnalysis)
    property.returnType.classifier.let { classifier ->
      if(classifier !is KClass<*>)
        // A property typed by something that is not a class, such as a type parameter, adds no
        // fields.
        return@flatMap emptyList()

      // Every extractor is tried, and a null result means it declined. If only ofIterable returns
      // fields, those fields are used. If two extractors return fields, the require fails with
      // IllegalArgumentException.
      extractors.associateWith { it.extract(classifier, propertyValue) }.entries.filter { it.value != null }.let { workedExtractors ->
        if (workedExtractors.isEmpty()) emptyList()
        else {
          require(workedExtractors.size == 1) { "Ambiguous extraction of $property: $workedExtractors" }
          requireNotNull(workedExtractors.first().value)
        }
      }
    }
  }

  // Same steps as above, applied to CompletionItemAnalysis.
  val itemExtractors = listOf(EventFieldExtractor.ofProperty, EventFieldExtractor.ofIterable, EventFieldExtractor.ofMapValues)
  val itemFeatures = CompletionItemAnalysis::class.declaredMemberProperties.flatMap { property ->
    property.isAccessible = true
    val propertyValue = property.call(CompletionItemAnalysis)
    property.returnType.classifier.let { classifier ->
      if(classifier !is KClass<*>)
        return@flatMap emptyList()

      itemExtractors.associateWith { it.extract(classifier, propertyValue) }.entries.filter { it.value != null }.let { workedExtractors ->
        if (workedExtractors.isEmpty()) emptyList()
        else {
          require(workedExtractors.size == 1) { "Ambiguous extraction of $property: $workedExtractors" }
          requireNotNull(workedExtractors.first().value)
        }
      }
    }
  }

  // The order of the lists matters: lookup fields come first, then item fields.
  return FusLoggerFactories.withOneEvent(eventName, register, treeFeatures, listOf(lookupFeatures, itemFeatures))
}
