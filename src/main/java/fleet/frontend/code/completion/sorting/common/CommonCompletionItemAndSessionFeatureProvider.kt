/*
 * Supplies completion-ranking features for an item within its session; at present the only feature
 * is the item's relative position. Declarations are found by reflecting over the private
 * CurrentFeatures object, so each FeatureDeclaration property added there is declared
 * automatically. The declaration list is built once, when this object initializes. computeFeatures
 * then evaluates each declared feature that the filter accepts.
 */
package fleet.frontend.code.completion.sorting.common

import com.jetbrains.ml.features.api.feature.Feature
import com.jetbrains.ml.features.api.feature.FeatureDeclaration
import com.jetbrains.ml.features.api.feature.FeatureDeclarationsExtractor
import com.jetbrains.ml.features.api.feature.FeatureFilter
import fleet.frontend.code.completion.sorting.CompletionItemAndSession
import fleet.frontend.code.completion.sorting.CompletionItemAndSessionFeatureProvider
import fleet.frontend.code.completion.sorting.ifAccepted
import kotlin.reflect.KClass
import kotlin.reflect.full.declaredMemberProperties
import kotlin.reflect.jvm.isAccessible

internal object CommonCompletionItemAndSessionFeatureProvider : CompletionItemAndSessionFeatureProvider() {
  // Collects feature declarations from every property of CurrentFeatures; at most one extractor may handle each.
  override val featureDeclarations: List<FeatureDeclaration<*>> = CurrentFeatures::class.declaredMemberProperties.flatMap { property ->
    property.isAccessible = true
    // The object itself is the receiver, so this yields the declaration stored in the property.
    property.call(CurrentFeatures).let { declarations ->
      property.returnType.classifier.let { classifier ->
        if(classifier !is KClass<*>)
          // A property typed by something that is not a class contributes no declarations.
          return@flatMap emptyList()

        // If more than one extractor returns a value, the require throws. That failure happens
        // while this object initializes, so the first access to it fails.
        val extractors =  listOf(FeatureDeclarationsExtractor.ofProperty, FeatureDeclarationsExtractor.ofIterable, FeatureDeclarationsExtractor.ofMapValues)
        extractors.associateWith { it.extract(classifier, declarations) }.entries.filter { it.value != null }.let { workedExtractors ->
          if (workedExtractors.isEmpty()) emptyList()
          else {
            require(workedExtractors.size == 1) { "Ambiguous extraction of $property: $workedExtractors" }
            requireNotNull(workedExtractors.first().value)
          }
        }
      }
    }
  }

  private object CurrentFeatures {
    /**
     * Float feature read by computeFeatures as index divided by the session's total item count.
     */
    val RELATIVE_POSITION = FeatureDeclaration.float("relative_position") { "position feature in relation to number of elements in lookup" }
  }

  /**
   * listOfNotNull drops a null result from ifAccepted. For example, index 3 out of 10 items gives
   * 0.3, and the first item gives 0.0. The division is floating-point, so a zero total gives NaN
   * or Infinity instead of throwing.
   */
  override suspend fun computeFeatures(instance: CompletionItemAndSession, filter: FeatureFilter): List<Feature> = listOfNotNull(
    filter.ifAccepted(CurrentFeatures.RELATIVE_POSITION) { instance.itemsIndex.toFloat() / instance.session.totalCountCompletionItems }
  )
}
