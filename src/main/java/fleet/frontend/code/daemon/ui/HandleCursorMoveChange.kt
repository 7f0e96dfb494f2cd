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
 * Writes the list cursor and scroll target, then sets cursorMoveAttr to null so the pending move
 * is handled once. It then records the offset and navigates the editor to it with the same offset
 * as both ends. The horizontal padding is numberOfCharsInWidth + 1, so 40 gives 41. A pending Apply Primary Quick Fix
 * request belongs to the row it was made on, so the move clears it.
 */
internal fun HandleCursorMoveChange(view: ProblemsViewEntity,
                                   problem: Pair<Long, DaemonDiagnosticsPostline>,
                                   editor: EditorEntity,
                                   numberOfCharsInWidth: Int): (ChangeScope) -> Unit = { changeScope ->
  changeScope[view, ProblemsViewEntity.cursorKeyAttr] = problem.second.id
  changeScope[view, ProblemsViewEntity.scrollCommandAttr] = ListScrollCommand(problem.second.id, scrollKind = ScrollKind.Padded(fadeHeight, fadeHeight))
  changeScope[view, ProblemsViewEntity.cursorMoveAttr] = null
  changeScope[view, ProblemsViewEntity.applyPrimaryFixAttr] = false

  changeScope[view, ProblemsViewEntity.currentOffsetAttr] = problem.first
  editor.navigate(changeScope, problem.first, problem.first, EditorScrollKind.Padded(0, numberOfCharsInWidth + 1))
}
