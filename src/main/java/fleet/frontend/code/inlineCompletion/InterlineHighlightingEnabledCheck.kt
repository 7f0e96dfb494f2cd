/*
 * Reports whether completion highlighting is enabled by asking CompletionHighlightingSettings.
 */
package fleet.frontend.code.inlineCompletion

internal object InterlineHighlightingEnabledCheck : () -> Boolean {
  override fun invoke(): Boolean {
    return CompletionHighlightingSettings.isHighlightingEnabled()
  }
}
