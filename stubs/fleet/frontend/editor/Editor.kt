// Stand-in for the host's editor: editor components, the editor's layout, its carets, and navigation (which moves
// the caret).
package fleet.frontend.editor

import andel.editor.EditorScrollKind
import com.jetbrains.rhizomedb.Attribute
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.exists
import fleet.common.document.EditorEntity

/** Something that belongs to an editor, such as its popups. */
interface EditorComponentEntity : Entity {
  companion object {
    val editorAttr: Attribute<EditorComponentEntity, EditorEntity> = Attribute("editor")
  }
}

/** An editor's laid-out view; an editor that is gone has none. */
class EditorLayout(val editor: EditorEntity)

val EditorEntity.layout: EditorLayout? get() = if (exists()) EditorLayout(this) else null

class Caret(val offset: Long)

class MultiCaret(val carets: List<Caret>)

val EditorEntity.multiCaret: MultiCaret get() = MultiCaret(listOf(Caret(caretOffset)))

/** Selects from [start] to [end]; the caret goes to [start]. */
fun EditorEntity.navigate(change: ChangeScope, start: Long, end: Long, scrollKind: EditorScrollKind) {
  change[this, EditorEntity.caretOffsetAttr] = start
}
