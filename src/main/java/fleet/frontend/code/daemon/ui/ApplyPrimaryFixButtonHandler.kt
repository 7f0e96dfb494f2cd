/*
 * Click handler for a button that applies the given primary fix to the editor at the problem's
 * offset, inside an asynchronous change on the plugin scope.
 */
package fleet.frontend.code.daemon.ui

import fleet.common.document.EditorEntity
import fleet.frontend.code.daemon.DaemonDiagnosticsPostline
import fleet.kernel.plugins.PluginScope
import noria.ui.events.HandlerScope

internal class ApplyPrimaryFixButtonHandler(
  private val pluginScope: PluginScope,
  private val editorEntity: EditorEntity,
  private val fix: DaemonFix,
  private val problem: Pair<Long, DaemonDiagnosticsPostline>,
) : (HandlerScope) -> Unit {
  /**
   * The handler scope argument is not used.
   */
  override fun invoke(buttonScope: HandlerScope) {
    pluginScope.changeAsync {
      applyPrimaryFix(pluginScope, editorEntity, fix, problem.first)
    }
  }
}
