/*
 * Draws one row of the problems list inside a context menu and picks between its expanded and
 * collapsed form. The menu offers a single action that copies the problem's description to the
 * clipboard. An expanded row is handed the fixes state and problems-view entity for its detail
 * view. A collapsed row is handed its position, hover state and fill colour instead.
 */
package fleet.frontend.code.daemon.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import fleet.common.document.EditorEntity
import fleet.compose.theme.components.MenuItem
import fleet.compose.theme.components.withMenu
import fleet.compose.theme.text.TextSpec
import fleet.frontend.actions.getWindowManager
import fleet.frontend.clipboard.putToClipboard
import fleet.frontend.code.daemon.DaemonDiagnosticsPostline
import fleet.frontend.editor.components.ProblemsViewEntity
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import noria.NoriaContext
import noria.StateCell
import noria.model.ActionContext
import noria.ui.components.list.ListItemOpts

internal class ListItemClickableContent(
    private val pluginScope: PluginScope,
    private val problem: Pair<Long, DaemonDiagnosticsPostline>,
    private val expanded: Boolean,
    private val lineNumber: Long,
    private val lineNumberFont: TextSpec,
    private val editor: EditorEntity,
    private val fixesState: StateCell<Pair<Long, List<DaemonFix>?>>,
    private val entity: ProblemsViewEntity,
    private val applyingPrimaryFixShortcut: MutableState<Boolean>,
    private val idx: Int,
    private val count: Int,
    private val markupData: DaemonDiagnosticsPostline,
    private val opts: ListItemOpts,
    private val fillColor: Color,
) : (NoriaContext) -> Unit {
    override fun invoke(scope: NoriaContext) {
        // The menu action launches the clipboard write as a saga in pluginScope, using the window
        // manager taken from the action's ActionContext. The copied text is
        // problem.second.description, not markupData.
        scope.withMenu(
            menuContent = { _, _ ->
                listOf(
                    MenuItem.Action(
                        label = "Copy Problem Description",
                        action = { ac: ActionContext ->
                            pluginScope.saga { putToClipboard(ac.getWindowManager(), this@ListItemClickableContent.problem.second.description) }
                        }
                    )
                )
            }
        ) {
            // expanded is a constructor value, so switching a row between forms requires building
            // a new instance.
            if (expanded) {
                // Only this branch receives fixesState, the problems-view entity and the
                // primary-fix shortcut flag; the collapsed cell gets none of them.
                listCellExpanded(
                    problem = problem,
                    lineNumber = lineNumber,
                    lineNumberFont = lineNumberFont,
                    editorEntity = editor,
                    fixesState = fixesState,
                    problemsViewEntity = entity,
                    applyingPrimaryFixShortcut = applyingPrimaryFixShortcut,
                )
            } else {
                // The collapsed cell takes its position as idx out of count and its hover flag
                // from opts. Its data comes from markupData, a separate field from problem.second,
                // which feeds the expanded form.
                listCell(
                    idx = idx,
                    count = count,
                    data = markupData,
                    isHovered = opts.isHovered,
                    fillColor = fillColor,
                    lineNumber = lineNumber,
                    lineNumberFont = lineNumberFont
                )
            }
        }
    }
}
