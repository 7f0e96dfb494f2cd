package fleet.frontend.code.daemon.ui

import androidx.compose.runtime.MutableState
import fleet.common.document.EditorEntity
import fleet.frontend.code.daemon.DaemonDiagnosticsPostline
import fleet.frontend.editor.components.ProblemsViewEntity
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope

internal suspend fun applyPrimaryFixIfEnabled(
  entity: ProblemsViewEntity,
  applyingPrimaryFixShortcut: MutableState<Boolean>,
  pluginScope: PluginScope,
  editorEntity: EditorEntity,
  fix: DaemonFix,
  problem: Pair<Long, DaemonDiagnosticsPostline>,
) {
  // The flag keeps the fix from being applied again while the change is running.
  if (entity.applyPrimaryFix && !applyingPrimaryFixShortcut.value) {
    applyingPrimaryFixShortcut.value = true
    change {
      // Clearing the attribute in the same change as the fix consumes the request, so one request
      // applies the fix once.
      entity[ProblemsViewEntity.applyPrimaryFixAttr] = false
      // Only the problem's offset is passed on.
      applyPrimaryFix(pluginScope, editorEntity, fix, problem.first)
      applyingPrimaryFixShortcut.value = false
    }
  }
}
