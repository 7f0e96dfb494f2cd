/*
 * Supplies a fixed problem list: invoking it ignores its argument and returns the list it was
 * constructed with.
 */
package fleet.frontend.code.daemon.ui

import fleet.frontend.code.daemon.DaemonDiagnosticsPostline

import kotlin.Pair

internal class ConstantProblemsList(private val problems: List<Pair<Long, DaemonDiagnosticsPostline>>): (List<Pair<Long, DaemonDiagnosticsPostline>>) -> List<Pair<Long, DaemonDiagnosticsPostline>> {override fun invoke(unused: List<Pair<Long, DaemonDiagnosticsPostline>>): List<Pair<Long, DaemonDiagnosticsPostline>> {
  return problems
}
}
