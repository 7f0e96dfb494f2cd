/*
 * Builds one ML task for a language from a meta provider's three feature-provider lists, creates
 * its logger, and keeps the task lifetime open until the language plugin scope ends.
 */
package fleet.frontend.code.completion.sorting

import com.jetbrains.ml.building.blocks.logs.MLLogger
import com.jetbrains.ml.building.blocks.task.MLTask
import fleet.api.workspace.document.LanguageId
import fleet.kernel.plugins.PluginScope
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.launch

class CompletionFeaturesLangSupport(
  val metaProvider: CompletionFeaturesMetaProvider,
  val languageId: LanguageId,
  languagePluginScope: PluginScope,
  ) {
  /**
   * Setup has two steps: the first registers the session providers, and the second registers the
   * item providers, then the item-and-session providers, each list spread into varargs.
   */
  val mlTask = MLTask(
    metaProvider.mlTaskId,
    setup = listOf(
      { it.featuresFromProviders(*metaProvider.sessionFeatureProviders.toTypedArray()) },
      { it.featuresFromProviders(*metaProvider.itemFeatureProviders.toTypedArray())
        it.featuresFromProviders(*metaProvider.itemAndSessionFeatureProviders.toTypedArray())},
    )
  )
  val mlLogger: MLLogger = loggerForTask(mlTask, metaProvider.mlTaskId)
  val mlTaskLifetime: MLTask.Lifetime = mlTask.takeLifetime()

  init {
    // Keeps the task lifetime open until the language plugin scope is cancelled.
    languagePluginScope.launch {
      try {
        awaitCancellation()
      }
      finally {
        // Because finally also runs on cancellation, the lifetime is finished when the scope ends.
        mlTaskLifetime.finish()
      }
    }
  }

}
