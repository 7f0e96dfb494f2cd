/*
 * Holds per-session feature input. The entity conversion ignores the session and keeps only the
 * item count it is given.
 */
package fleet.frontend.code.completion.sorting

import fleet.frontend.code.completion.CompletionSessionEntity

/**
 * Per-session data handed to feature providers.
 */
data class CompletionSessionMLView(val totalCountCompletionItems: Int)

fun CompletionSessionEntity.toMLView(totalCountCompletionItems: Int): CompletionSessionMLView =
  CompletionSessionMLView(totalCountCompletionItems)
