/*
 * Runs the ML completion sorter against a live Host with three completion items that differ only
 * in their text. Tests read the sorter's scores, the lines logged to the shared
 * completionSortingEventGroup, the language support's task lifetime and a feature provider's
 * output. The host is closed after each test.
 */
package fleet.frontend.code.completion.sorting

import com.jetbrains.ml.features.api.feature.FeatureFilter
import fleet.api.workspace.document.LanguageId
import fleet.frontend.code.completion.CompletionSessionEntity
import fleet.frontend.code.completion.anonymize
import fleet.frontend.code.completion.boilDownToLong
import fleet.frontend.code.completion.sorting.common.CommonCompletionFeaturesMetaProvider
import fleet.frontend.code.completion.sorting.common.CommonCompletionItemAndSessionFeatureProvider
import fleet.host.Host
import fleet.util.UID
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class CompletionSortingTest {
  private val host = Host()
  /**
   * The list order of these items gives the relative positions 0, 1/3 and 2/3 expected in the
   * logged children.
   */
  private val items = listOf("print", "println", "printf").map { CompletionItemMLView(UID.random(), 5, 0, it) }

  private fun langSupport() = CompletionFeaturesLangSupport(CommonCompletionFeaturesMetaProvider, LanguageId("kotlin"), host.pluginScope)

  @AfterEach
  fun close() = host.close()

  @Test
  fun `sorting computes the features and logs one event per finished generation`() {
    val session = host.change { new(CompletionSessionEntity) }
    val submitter = MLSorter(langSupport()).assignWeights(items, session)
    // Straight after assignWeights, every item is scored NaN.
    assertEquals(items.associate { it.itemUID to Double.NaN }, submitter.getItemsUIDsWithScores())

    val logged = completionSortingEventGroup.logged
    // The event group is shared, so counts are taken relative to its size before these calls.
    val before = logged.size
    runBlocking { submitter.onGenerationFinished(items[1], 1, 120) }
    // A null selection is accepted; its line below has no selected_item_uid.
    runBlocking { submitter.onGenerationFinished(null, 2, 300) }
    assertEquals(before + 2, logged.size)

    val (uid0, uid1, uid2) = items.map { it.itemUID.boilDownToLong() }
    // relative_position is index over item count: 1/3 prints as 0.33333334 and 2/3 as 0.6666667,
    // both in float precision.
    val children = "children=[{item_uid=$uid0, relative_position=0.0}, {item_uid=$uid1, relative_position=0.33333334}, " +
                   "{item_uid=$uid2, relative_position=0.6666667}]"
    val sessionUid = anonymize(session.eid)
    // The elapsed time differs from run to run, so it is masked as T before comparing.
    val lines = logged.takeLast(2).map { it.replace(Regex("time_ms_before_selected=\\d+"), "time_ms_before_selected=T") }
    assertEquals(listOf(
      "fleet.ml.sorting.completion_sorting {completion_session_uid=$sessionUid, generation=1, language=kotlin, " +
      "selected_item_uid=$uid1, time_ms_before_selected=T, total_lookup_duration=120, $children}",
      "fleet.ml.sorting.completion_sorting {completion_session_uid=$sessionUid, generation=2, language=kotlin, " +
      "time_ms_before_selected=T, total_lookup_duration=300, $children}",
    ), lines)
  }

  @Test
  fun `the task lifetime is finished when the language plugin scope is cancelled`() {
    val langSupport = langSupport()
    // The lifetime must still be open once the host is idle; only closing the host finishes it.
    host.idle()
    assertFalse(langSupport.mlTaskLifetime.isFinished)
    host.close()
    assertTrue(langSupport.mlTaskLifetime.isFinished)
  }

  @Test
  fun `the logger's event is named after the task and has the lookup fields first`() {
    langSupport()
    val event = completionSortingEventGroup.events.last()
    assertEquals("completion_sorting", event.id)
    val lookupFields = setOf("time_ms_before_selected", "generation", "completion_session_uid", "total_lookup_duration", "language", "selected_item_uid")
    assertEquals(lookupFields, event.fields.take(6).toSet())
    // After the six lookup fields, in any order, come the two per-item fields, compared by the
    // part after their last dot.
    assertEquals(listOf("item_uid", "relative_position"), event.fields.drop(6).map { it.substringAfterLast('.') })
  }

  @Test
  fun `a feature the filter refuses is not computed`() {
    val instance = CompletionItemAndSession(items[1], 1, CompletionSessionMLView(3))
    // A filter that refuses every feature leaves the result empty.
    val features = runBlocking { CommonCompletionItemAndSessionFeatureProvider.computeFeatures(instance, FeatureFilter { false }) }
    assertEquals(emptyList<Any>(), features)
  }
}
