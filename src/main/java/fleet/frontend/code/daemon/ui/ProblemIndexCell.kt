/*
 * Builds a lookup from each problem's id to its index in the list; the map keeps the list's order.
 */
package fleet.frontend.code.daemon.ui

import fleet.frontend.code.daemon.DaemonDiagnosticsPostline
import noria.NoriaContext

internal class ProblemIndexCell(
  private val all: List<Pair<Long, DaemonDiagnosticsPostline>>,
) : (NoriaContext) -> Map<Any, Int> {
  // Maps each problem id to its position in the list.
  override fun invoke(cell: NoriaContext): Map<Any, Int> {
    val destination: LinkedHashMap<Any, Int> = LinkedHashMap<Any, Int>()
    // A duplicate id keeps its last index. For example, ids [a, b, a] give a→2 and b→1.
    for (index in all.indices) {
      destination[all[index].second.id] = index
    }
    return destination
  }
}
