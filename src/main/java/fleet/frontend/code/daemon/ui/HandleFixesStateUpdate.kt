/*
 * Produces a state update that stores backend fixes keyed by the problem's id.
 */
package fleet.frontend.code.daemon.ui

import fleet.frontend.code.daemon.DaemonDiagnosticsPostline
import kotlin.Pair
import noria.StateCell
import noria.readNonReactive
import noria.ui.components.list.ListState

/**
 * Reads the cursor non-reactively when the update is applied; if it no longer equals cursorKey,
 * the previous pair is returned unchanged, which drops fixes that arrive late.
 */
private fun HandleFixesStateUpdate(state: StateCell<ListState>,
                                   cursorKey: Any?,
                                   problem: Pair<Long, DaemonDiagnosticsPostline>,
                                   fixesFromBackend: List<DaemonFix>): (Pair<Long, List<DaemonFix>?>) -> Pair<Long, List<DaemonFix>?> = {
  if (state.readNonReactive().cursorKey == cursorKey) problem.second.id to fixesFromBackend
  else it
}
