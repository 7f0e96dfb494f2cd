/*
 * Renders one problems-list row as a clickable area. Its click handler comes from handleOnClick,
 * and its body is drawn by ListItemClickableContent. The row takes in the problem, the editor,
 * display settings, the fixes state and the shortcut flag when it is constructed. It passes them
 * on unchanged each time it is invoked.
 */
package fleet.frontend.code.daemon.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import fleet.common.document.EditorEntity
import fleet.compose.theme.text.TextSpec
import fleet.frontend.code.daemon.DaemonDiagnosticsPostline
import fleet.frontend.editor.components.ProblemsViewEntity
import fleet.kernel.plugins.PluginScope
import noria.NoriaContext
import noria.StateCell
import noria.impl.Runtime
import noria.ui.components.clickable
import noria.ui.components.list.ListItemOpts

/**
 * Content of one problems-list row. The values passed to Runtime.closure match the
 * ListItemClickableContent arguments, in the same order.
 */
internal class ListItemContent(
    private val problem: Pair<Long, DaemonDiagnosticsPostline>,
    private val pluginScope: PluginScope,
    private val editor: EditorEntity,
    private val numberOfCharsInWidth: Int,
    private val entity: ProblemsViewEntity,
    private val requestEditorFocus: () -> Unit,
	private val expanded: Boolean,
	private val lineNumber: Long,
	private val lineNumberFont: TextSpec,
	private val fixesState: StateCell<Pair<Long, List<DaemonFix>?>>,
    private val applyingPrimaryFixShortcut: MutableState<Boolean>,
	private val idx: Int,
	private val count: Int,
	private val markupData: DaemonDiagnosticsPostline,
    private val fillColor: Color,
) : (NoriaContext, ListItemOpts) -> Unit {
  /**
   * The click handler is rebuilt on every call. Only the handler gets numberOfCharsInWidth and
   * requestEditorFocus. Only the row content gets expanded, the line number and its font, the
   * fixes state, idx, count, markupData, fillColor and the incoming opts. The five null arguments
   * fill the remaining optional clickable parameters.
   */
  override fun invoke(context: NoriaContext, opts: ListItemOpts) {
    Runtime.enterScope(context, 434)
    // When adding a captured field, add it to both the closure array and the ListItemClickableContent
    // call so they stay in step.
    context.clickable(handleOnClick(problem, pluginScope, editor, numberOfCharsInWidth, entity, requestEditorFocus), null, null, null, null, null, Runtime.closure(arrayOf(pluginScope, problem, expanded, lineNumber, lineNumberFont, editor, fixesState, entity, applyingPrimaryFixShortcut, idx, count, markupData, opts, fillColor), ListItemClickableContent(pluginScope, problem, expanded, lineNumber, lineNumberFont, editor, fixesState, entity, applyingPrimaryFixShortcut, idx, count, markupData, opts, fillColor)))
    Runtime.exitScope(context)
  }
}
