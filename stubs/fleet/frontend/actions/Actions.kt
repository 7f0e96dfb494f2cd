// Stand-in for the host's frontend actions: the data keys that actions read, store-changing callbacks, and the
// action ids that plug-ins report to the host, and the actions they register.
package fleet.frontend.actions

import com.jetbrains.rhizomedb.BaseEntity
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.allEntities
import com.jetbrains.rhizomedb.get
import fleet.common.document.EditorEntity
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope
import noria.model.Action
import noria.model.ActionBuilder
import noria.model.ActionContext
import noria.model.DataKey

object FleetDataKeys {
  val lastEditorEntity = DataKey<EditorEntity>("lastEditorEntity")
}

val ActionContext.lastEditorEntity: EditorEntity? get() = this[FleetDataKeys.lastEditorEntity]

/** The action's work is a change of the store, made in [pluginScope]. */
fun ActionBuilder.intentCallback(pluginScope: PluginScope, f: ChangeScope.() -> Unit) = callback { pluginScope.changeAsync(f) }

/** Something that names an action by its id. */
interface ActionId {
  val id: String
}

interface ReportedActionsEntity : Entity {
  val ids: () -> List<ActionId> get() = this[idsAttr]

  companion object : EntityType<ReportedActionsEntity>({ object : BaseEntity(it), ReportedActionsEntity {} }) {
    val idsAttr = attr<() -> List<ActionId>>("ids")
  }
}

/** Reports action ids to the host, which lists them in [reportedActionIds]. */
fun ContributionScope.reportedActions(ids: () -> List<ActionId>) {
  new(ReportedActionsEntity) { it[ReportedActionsEntity.idsAttr] = ids }
}

fun reportedActionIds(): List<String> = allEntities().filterIsInstance<ReportedActionsEntity>().flatMap { e -> e.ids().map { it.id } }

const val SUPERVISOR_TAG = "supervisor"

/** An action that a plug-in registers; the host performs it by its id or triggers. */
interface ActionEntity : Entity {
  val action: Action get() = this[actionAttr]

  companion object : EntityType<ActionEntity>({ object : BaseEntity(it), ActionEntity {} }) {
    val actionAttr = attr<Action>("action")
  }
}

fun ChangeScope.registerAction(action: Action) {
  new(ActionEntity) { it[ActionEntity.actionAttr] = action }
}

/** The window's manager; it keeps the clipboard's text. */
class WindowManager {
  var clipboard: String? = null
}

private val windowManagerKey = DataKey<WindowManager>("windowManager")

fun ActionContext.getWindowManager(): WindowManager = data.getOrPut(windowManagerKey) { WindowManager() } as WindowManager
