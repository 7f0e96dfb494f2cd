/*
 * Drives the ML completion sorter from start to finish. It builds language support on the host's
 * plug-in scope, sorts three items in a new session, reports a selection, and then checks what
 * closing the host does to the sorter's task lifetime.
 */
package example

import fleet.api.workspace.document.LanguageId
import fleet.frontend.code.completion.CompletionSessionEntity
import fleet.frontend.code.completion.sorting.CompletionFeaturesLangSupport
import fleet.frontend.code.completion.sorting.CompletionItemMLView
import fleet.frontend.code.completion.sorting.MLSorter
import fleet.frontend.code.completion.sorting.common.CommonCompletionFeaturesMetaProvider
import fleet.frontend.code.completion.sorting.completionSortingEventGroup
import fleet.host.Host
import fleet.util.UID
import kotlinx.coroutines.runBlocking

/** The completion engine's part: sorts a lookup of three items with the ML sorter, then logs the selection. */
fun completionExample() {
  val host = Host()
  val langSupport = CompletionFeaturesLangSupport(CommonCompletionFeaturesMetaProvider, LanguageId("kotlin"), host.pluginScope)
  val sorter = MLSorter(langSupport)
  // The session entity is created in a host change before sorting, because assignWeights takes it.
  val session = host.change { new(CompletionSessionEntity) }
  val items = listOf("print", "println", "printf").map { CompletionItemMLView(UID.random(), 5, 0, it) }
  val submitter = sorter.assignWeights(items, session)
  println("scores: ${submitter.getItemsUIDsWithScores()}")
  // onGenerationFinished suspends, so runBlocking waits for it; items[1], "println", is reported
  // as selected in generation 1 after a 120 ms lookup.
  runBlocking { submitter.onGenerationFinished(items[1], 1, 120) }
  println("logged: ${completionSortingEventGroup.logged.last()}")
  host.close()
  println("task lifetime finished after the plug-in scope ends: ${langSupport.mlTaskLifetime.isFinished}")
}
