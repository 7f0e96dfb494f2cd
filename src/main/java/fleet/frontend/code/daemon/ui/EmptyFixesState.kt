/*
 * Supplies the empty fixes state: -1L paired with a null list.
 */
package fleet.frontend.code.daemon.ui

internal object EmptyFixesState : () -> Pair<Long, List<DaemonFix>?> {
  override fun invoke(): Pair<Long, List<DaemonFix>?> = -1L to null
}
