/*
 * Toggles the quick-fix popup for one problem. A live entity in the shared alt-enter state cell
 * means the popup is open, and it is closed in an asynchronous change; otherwise a saga shows the
 * popup with all fixes.
 */
package fleet.frontend.code.daemon.ui

import andel.operation.CapturedOffset
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import com.jetbrains.rhizomedb.exists
import fleet.common.document.EditorEntity
import fleet.frontend.code.daemon.DaemonDiagnosticsPostline
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import noria.StateCell

internal class ShowProblemQuickFixesHandler(
  private val boxWithConstraints: BoxWithConstraintsScope,
  private val altEnterEntityState: StateCell<AltEnterEntity?>,
  private val pluginScope: PluginScope,
  private val editorEntity: EditorEntity,
  private val problem: Pair<Long, DaemonDiagnosticsPostline>,
  private val allFixes: List<DaemonFix>,
) : ((Boolean) -> Boolean) -> Unit {
  /**
   * The function passed in is never called.
   */
  override fun invoke(unused: (Boolean) -> Boolean) {
    // Closes the quick-fix popup if it is open, otherwise shows it.
    val altEnterEntity = with(boxWithConstraints) { altEnterEntityState.read() }?.takeIf { it.exists() }
    if (altEnterEntity != null) {
      pluginScope.changeAsync {
        // The cell is read again inside the change; if it is null by then, close is skipped.
        with(boxWithConstraints) { altEnterEntityState.read() }?.close()
      }
    }
    else {
      // The saga is tied to the editor entity; the problem's offset is the forced offset.
      pluginScope.saga(editorEntity) {
        showProblemQuickFixes(
          editor = editorEntity,
          forcedOffset = CapturedOffset(problem.first),
          altEnterEntityState = altEnterEntityState,
          problem = problem,
          allFixes = allFixes,
        )
      }
    }
  }
}
