// Stand-in for the host's frontend actions: the data keys that actions read.
package fleet.frontend.actions

import fleet.common.document.EditorEntity
import noria.model.ActionContext
import noria.model.DataKey

object FleetDataKeys {
  val lastEditorEntity = DataKey<EditorEntity>("lastEditorEntity")
}

val ActionContext.lastEditorEntity: EditorEntity? get() = this[FleetDataKeys.lastEditorEntity]
