/*
 * Supplies a task id and the three provider lists that CompletionFeaturesLangSupport registers in
 * that task.
 */
package fleet.frontend.code.completion.sorting

interface CompletionFeaturesMetaProvider {
  val mlTaskId: String
  val sessionFeatureProviders: List<CompletionSessionFeatureProvider>
  val itemFeatureProviders: List<CompletionItemFeatureProvider>
  val itemAndSessionFeatureProviders: List<CompletionItemAndSessionFeatureProvider>
}
