/*
 * Supplies a logger keyed to the ProblemsViewRendererImpl class.
 */
package fleet.frontend.code.daemon.ui

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

private object ProblemsViewLogger : () -> KLogger {
  override fun invoke(): KLogger = KLoggers.logger(ProblemsViewRendererImpl::class)
}
