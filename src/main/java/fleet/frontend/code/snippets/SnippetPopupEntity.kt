package fleet.frontend.code.snippets

import com.jetbrains.rhizomedb.BaseEntity
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.get
import fleet.common.document.EditorEntity
import fleet.common.document.edit
import fleet.frontend.actions.ActionId
import fleet.kernel.plugins.PluginScope

/** A snippet offered in the popup: [text] is what inserting it puts at the caret. */
data class SnippetDescriptor(val key: String, val description: String?, val text: String)

/** The open snippets popup of the editor in [editorAttr]. */
interface SnippetPopupEntity : Entity {
  val snippets: List<SnippetDescriptor> get() = this[snippetsAttr]

  companion object : EntityType<SnippetPopupEntity>({ object : BaseEntity(it), SnippetPopupEntity {} }) {
    val snippetsAttr = attr<List<SnippetDescriptor>>("snippets")
    val editorAttr = attr<EditorEntity>("editor")
  }
}

enum class SnippetPopupActionIds(override val id: String) : ActionId {
  InsertSelected("snippets.insertSelected"),
  Cancel("snippets.cancel"),
}

/** Inserts [snippet]'s text at the caret, moves the caret after it, and closes the editor's snippets popup. */
fun insertSelectedSnippet(editor: EditorEntity, snippet: SnippetDescriptor, pluginScope: PluginScope) {
  pluginScope.changeAsync {
    val caret = editor.caretOffset
    edit(editor.document, caret, caret, snippet.text)
    editor[EditorEntity.caretOffsetAttr] = caret + snippet.text.length
    entities(SnippetPopupEntity.editorAttr, editor).forEach { it.delete() }
  }
}
