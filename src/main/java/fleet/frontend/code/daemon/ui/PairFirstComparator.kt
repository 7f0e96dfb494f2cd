/*
 * Orders problem pairs by their Long first component, ascending; the diagnostic itself never
 * affects the order.
 */
package fleet.frontend.code.daemon.ui

import fleet.frontend.code.daemon.DaemonDiagnosticsPostline

import kotlin.Pair

class PairFirstComparator<T>: Comparator<Pair<Long, DaemonDiagnosticsPostline>>{override fun compare(p1: Pair<Long, DaemonDiagnosticsPostline>, p2: Pair<Long, DaemonDiagnosticsPostline>): Int {
  return compareValues(p1.first, p2.first)
}
}
