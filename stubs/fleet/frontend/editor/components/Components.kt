// Stand-in for the host's editor components: the problems view entity of an editor, its log events, closing the
// editor's popups, and the host's actions on the last editor's problems view.
package fleet.frontend.editor.components

import com.jetbrains.rhizomedb.Attribute
import com.jetbrains.rhizomedb.BaseEntity
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.entity
import com.jetbrains.rhizomedb.get
import fleet.common.LogEvent
import fleet.common.document.EditorEntity
import fleet.frontend.actions.lastEditorEntity
import fleet.frontend.editor.EditorComponentEntity
import noria.model.Action
import noria.model.CommonTrigger
import noria.model.FleetActionIds
import noria.model.components.ListScrollCommand
import noria.ui.components.list.Direction

enum class DaemonInfoType { Error, Warning, WeakWarning }

interface ProblemsViewEntity : Entity {
  val editor: EditorEntity get() = this[editorAttr]
  val filters: Set<DaemonInfoType> get() = this[filtersAttr]
  val applyPrimaryFix: Boolean get() = this[applyPrimaryFixAttr]
  val closing: Boolean get() = this[closingAttr]
  val cursorKey: Any? get() = this[cursorKeyAttr]
  val scrollCommand: ListScrollCommand? get() = this[scrollCommandAttr]
  val cursorMove: Direction? get() = this[cursorMoveAttr]

  companion object : EntityType<ProblemsViewEntity>({ object : BaseEntity(it), ProblemsViewEntity {} }) {
    val editorAttr = attr<EditorEntity>("editor")
    val filtersAttr = attr<Set<DaemonInfoType>>("filters")
    val currentOffsetAttr = attr<Long>("currentOffset")
    val applyPrimaryFixAttr = attr<Boolean>("applyPrimaryFix")
    val closingAttr = attr<Boolean>("closing")
    val cursorKeyAttr = attr<Any?>("cursorKey")
    val scrollCommandAttr = attr<ListScrollCommand?>("scrollCommand")
    val cursorMoveAttr = attr<Direction?>("cursorMove")
  }
}

object ProblemsViewReports {
  val closedEvent = LogEvent("problems.view.closed")
}

/** An editor's popups are its components; this deletes them. */
fun ChangeScope.closeAllPopups(editor: EditorEntity) {
  entities(EditorComponentEntity.editorAttr, editor).forEach { delete(it) }
}

/** Next Problem, Previous Problem and Apply Primary Quick Fix: each sets its request on the last editor's problems view. */
fun problemsViewActions(): List<Action> {
  fun <T> request(id: String, attr: Attribute<ProblemsViewEntity, T>, value: T) = Action(id, id, setOf(id)) { context ->
    context.lastEditorEntity?.let { entity(ProblemsViewEntity.editorAttr, it) }?.let { ChangeScope().set(it, attr, value) }
  }
  return listOf(
    request(FleetActionIds.NextProblem.id, ProblemsViewEntity.cursorMoveAttr, Direction.Forward),
    request(FleetActionIds.PrevProblem.id, ProblemsViewEntity.cursorMoveAttr, Direction.Backward),
    request(CommonTrigger.ApplyPrimaryQuickFix, ProblemsViewEntity.applyPrimaryFixAttr, true),
  )
}
