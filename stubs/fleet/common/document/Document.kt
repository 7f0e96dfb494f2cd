// Stand-in for the host's documents and editors: a document holds its text and whether it may be written; an
// editor shows a document and has a caret.
package fleet.common.document

import andel.text.Text
import com.jetbrains.rhizomedb.Attribute
import com.jetbrains.rhizomedb.BaseEntity
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.get

interface DocumentEntity : Entity {
  val text: Text get() = this[textAttr]
  val writable: Boolean get() = this[writableAttr]

  companion object : EntityType<DocumentEntity>({ object : BaseEntity(it), DocumentEntity {} }) {
    val textAttr = attr<Text>("text")
    val writableAttr = attr<Boolean>("writable")
  }
}

/** Replaces the text between [start] and [end]. */
fun ChangeScope.edit(document: DocumentEntity, start: Long, end: Long, replacement: String) {
  val old = document.text.string
  document[DocumentEntity.textAttr] = Text(old.substring(0, start.toInt()) + replacement + old.substring(end.toInt()))
}

interface EditorEntity : Entity {
  val document: DocumentEntity get() = this[documentAttr]
  val caretOffset: Long get() = this[caretOffsetAttr]

  companion object : EntityType<EditorEntity>({ object : BaseEntity(it), EditorEntity {} }) {
    val documentAttr = attr<DocumentEntity>("document")
    val caretOffsetAttr = attr<Long>("caretOffset")
  }
}

/** Something that belongs to a document. */
interface DocumentComponentEntity : Entity {
  companion object {
    val documentAttr: Attribute<DocumentComponentEntity, DocumentEntity> = Attribute("document")
  }
}
