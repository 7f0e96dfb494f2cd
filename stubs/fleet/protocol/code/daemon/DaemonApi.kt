// Stand-in for the host's language daemon: it holds, for each document, the diagnostics and quick fixes that the
// host gives it, answers fix requests for a range, and applies a fix by making that fix's text edit to the document.
package fleet.protocol.code.daemon

import andel.text.TextRange
import fleet.common.document.DocumentEntity
import fleet.common.document.edit
import fleet.kernel.change
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first

class DaemonApi {
  enum class Severity { ERROR, WARNING, WEAK_WARNING, UNUSED }

  enum class QuickFixType { ErrorFix, InspectionFix, Intention }

  data class Diagnostic(val id: Long, val offset: Long, val severity: Severity, val message: String)

  data class TextEdit(val range: TextRange, val text: String)

  /** A fix offered over [range]; [name] may be HTML. */
  data class QuickFix(
    val name: String,
    val range: TextRange,
    val edit: TextEdit,
    val priority: Int? = null,
    val type: QuickFixType = QuickFixType.InspectionFix,
  )

  private val diagnostics = HashMap<DocumentEntity, List<Diagnostic>>()
  private val fixes = HashMap<DocumentEntity, List<QuickFix>>()

  /** While false, fix requests wait for their answer. */
  val answering = MutableStateFlow(true)

  fun give(document: DocumentEntity, diagnostics: List<Diagnostic>, fixes: List<QuickFix>) {
    this.diagnostics[document] = diagnostics
    this.fixes[document] = fixes
  }

  fun diagnostics(document: DocumentEntity): List<Diagnostic>? = diagnostics[document]

  /** The fixes whose range holds [range]. */
  suspend fun fixes(document: DocumentEntity, range: TextRange): List<QuickFix> {
    answering.first { it }
    return fixes[document].orEmpty().filter { it.range.start <= range.start && range.end <= it.range.end }
  }

  suspend fun applyFix(document: DocumentEntity, fix: QuickFix) = change {
    edit(document, fix.edit.range.start, fix.edit.range.end, fix.edit.text)
  }
}
