/*
 * Maps any fix state to the pair -1 and null, discarding the input.
 */
package fleet.frontend.code.daemon.ui

import kotlin.Pair

private val HandleFixesStateReset: (Pair<Long, List<DaemonFix>?>) -> Pair<Long, List<DaemonFix>?> = { (-1L to null) }
