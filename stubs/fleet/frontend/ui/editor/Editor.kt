// Stand-in for the host's editor UI: the problems view slot of an editor, drawn through the registered renderers.
package fleet.frontend.ui.editor

import androidx.compose.ui.unit.dp
import com.jetbrains.rhizomedb.BaseEntity
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.allEntities
import com.jetbrains.rhizomedb.get
import fleet.common.document.EditorEntity
import noria.NoriaContext

val problemsViewWidth = 400.dp

class ProblemsViewParams(val editorEntity: EditorEntity, val requestEditorFocus: () -> Unit)

interface ProblemsViewRenderer {
  fun NoriaContext.render(parameters: ProblemsViewParams)
}

interface ProblemsViewRendererEntity : Entity {
  val renderer: ProblemsViewRenderer get() = this[rendererAttr]

  companion object : EntityType<ProblemsViewRendererEntity>({ object : BaseEntity(it), ProblemsViewRendererEntity {} }) {
    val rendererAttr = attr<ProblemsViewRenderer>("renderer")
  }
}

/** The editor's problems view: each registered renderer draws it; [requestEditorFocus] is how they hand focus back. */
fun NoriaContext.problemsView(editor: EditorEntity, requestEditorFocus: () -> Unit = {}) {
  for (entity in allEntities().filterIsInstance<ProblemsViewRendererEntity>()) {
    with(entity.renderer) { render(ProblemsViewParams(editor, requestEditorFocus)) }
  }
}
