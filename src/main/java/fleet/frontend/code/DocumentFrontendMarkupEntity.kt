package fleet.frontend.code

import andel.text.TextRange
import com.jetbrains.rhizomedb.BaseEntity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.get
import fleet.common.document.DocumentComponentEntity

/** A range of the document that the frontend marks, with its message; [id] is given by whoever adds it. */
data class MarkupInterval(val id: Long, val range: TextRange, val message: String)

/** The frontend's own markup of a document. */
interface DocumentFrontendMarkupEntity : DocumentComponentEntity {
  val intervals: List<MarkupInterval> get() = this[intervalsAttr]

  companion object : EntityType<DocumentFrontendMarkupEntity>({ object : BaseEntity(it), DocumentFrontendMarkupEntity {} }) {
    val intervalsAttr = attr<List<MarkupInterval>>("intervals")
  }
}
