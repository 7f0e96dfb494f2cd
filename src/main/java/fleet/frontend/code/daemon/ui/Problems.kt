package fleet.frontend.code.daemon.ui

import andel.text.TextRange
import com.jetbrains.rhizomedb.BaseEntity
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.allEntities
import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.get
import fleet.common.document.DocumentComponentEntity
import fleet.common.document.DocumentEntity
import fleet.common.document.EditorEntity
import fleet.frontend.code.MarkupInterval
import fleet.frontend.code.daemon.DaemonDiagnosticsPostline
import fleet.frontend.code.daemon.DocumentDaemonEntity
import fleet.protocol.code.daemon.DaemonApi
import fleet.protocol.code.daemon.DaemonApi.QuickFixType
import fleet.protocol.code.daemon.DaemonApi.Severity

/** The postlines of the given severities as (offset, postline) pairs, in document order. */
internal fun toProblems(
  postlines: List<List<DaemonDiagnosticsPostline>>,
  severities: Set<Severity>,
): List<Pair<Long, DaemonDiagnosticsPostline>> =
  postlines.flatten().filter { it.severity in severities }.sortedBy { it.offset }.map { it.offset to it }

/** Markup intervals are errors. Each keeps its own id, moved below -1, so none meets the empty cursor key -1. */
internal fun toProblems(intervals: List<MarkupInterval>): List<Pair<Long, DaemonDiagnosticsPostline>> =
  intervals.map { interval ->
    interval.range.start to DaemonDiagnosticsPostline(-2L - interval.id, interval.range.start, Severity.ERROR, interval.message)
  }

data class SortBySettings(val byLineNumber: Boolean = false)

/** The problems view's settings, kept between sessions. */
interface ProblemsViewSettingsEntity : Entity {
  val sortBySettings: SortBySettings get() = this[sortBySettingsAttr]

  companion object : EntityType<ProblemsViewSettingsEntity>({ object : BaseEntity(it), ProblemsViewSettingsEntity {} }) {
    val sortBySettingsAttr = attr<SortBySettings>("sortBySettings")

    fun single(): ProblemsViewSettingsEntity = allEntities().filterIsInstance<ProblemsViewSettingsEntity>().single()

    fun singleOrNull(): ProblemsViewSettingsEntity? = allEntities().filterIsInstance<ProblemsViewSettingsEntity>().singleOrNull()
  }
}

/** A quick fix that [daemon] offered for [document]; applying it asks that daemon. */
class DaemonFix(val daemon: DaemonApi, val document: DocumentEntity, val quickFix: DaemonApi.QuickFix)

/**
 * Asks the document's daemons for the fixes over [range]. First: the fixes of the [priorityActions] types (error fixes
 * only with [includeFixableErrorFixes]); second: the other actions there.
 */
internal suspend fun EditorEntity.collectFixes(
  includeFixableErrorFixes: Boolean,
  range: TextRange,
  priorityActions: Set<QuickFixType>,
): Pair<List<DaemonFix>, List<DaemonFix>> {
  val document = document
  val daemons = entities(DocumentComponentEntity.documentAttr, document).filterIsInstance<DocumentDaemonEntity>().map { it.daemon }
  return daemons.flatMap { daemon -> daemon.fixes(document, range).map { DaemonFix(daemon, document, it) } }
    .filter { includeFixableErrorFixes || it.quickFix.type != QuickFixType.ErrorFix }
    .partition { it.quickFix.type in priorityActions }
}
