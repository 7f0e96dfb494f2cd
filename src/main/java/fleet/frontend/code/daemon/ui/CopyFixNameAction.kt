/*
 * Action that copies the stored fix name to the clipboard inside a saga on the plugin scope.
 */
package fleet.frontend.code.daemon.ui

import fleet.frontend.actions.getWindowManager
import fleet.frontend.clipboard.putToClipboard
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import noria.model.ActionContext

internal class CopyFixNameAction(private val pluginScope: PluginScope, private val fixName: String) : (ActionContext) -> Unit {
  override fun invoke(ac: ActionContext) {
    pluginScope.saga {
      // The window manager from the action context is the receiver for the clipboard call.
      with(ac.getWindowManager()) {
        putToClipboard(fixName)
      }
    }
  }
}
