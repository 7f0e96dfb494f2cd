package fleet.frontend.code.daemon.ui

import andel.editor.EditorScrollKind
import com.jetbrains.rhizomedb.ChangeScope
import fleet.common.document.EditorEntity
import fleet.frontend.code.daemon.DaemonDiagnosticsPostline
import fleet.frontend.editor.components.ProblemsViewEntity
import fleet.frontend.editor.navigate
import kotlin.Pair
import noria.model.components.ListScrollCommand
import noria.model.components.ScrollKind

/**
 * Sets the same attributes as a cursor move, but navigates before moving the list cursor. It
 * leaves cursorMoveAttr untouched, since a click is not a pending move. A pending Apply Primary Quick Fix request
 * belongs to the row it was made on, so moving away clears it.
 */
internal fun HandleOnClickChange(view: ProblemsViewEntity,
                                problem: Pair<Long, DaemonDiagnosticsPostline>,
                                editor: EditorEntity,
                                numberOfCharsInWidth: Int): (ChangeScope) -> Unit = { changeScope ->
  changeScope[view, ProblemsViewEntity.currentOffsetAttr] = problem.first
  editor.navigate(changeScope, problem.first, problem.first, EditorScrollKind.Padded(0, numberOfCharsInWidth + 1))
  changeScope[view, ProblemsViewEntity.cursorKeyAttr] = problem.second.id
  changeScope[view, ProblemsViewEntity.scrollCommandAttr] = ListScrollCommand(problem.second.id, scrollKind = ScrollKind.Padded(fadeHeight, fadeHeight))
  changeScope[view, ProblemsViewEntity.applyPrimaryFixAttr] = false
}
