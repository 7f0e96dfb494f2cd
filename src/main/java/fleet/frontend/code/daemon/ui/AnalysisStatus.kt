/*
 * Computes and shows a document's problem counts in the editor status. analysisStatus counts
 * severities over the postlines of every DocumentDaemonEntity on the editor's document.
 * computeStatusForRendering adds one error per frontend markup interval. EditorFileStatus draws
 * the counts and toggles the problems view on click.
 */
package fleet.frontend.code.daemon.ui

import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.foundation.layout.Row
import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.entity
import fleet.common.document.DocumentComponentEntity
import fleet.common.document.DocumentEntity
import fleet.common.document.EditorEntity
import fleet.compose.theme.components.Icon
import fleet.compose.theme.components.UiText
import fleet.frontend.LocalPluginScope
import fleet.frontend.code.DocumentFrontendMarkupEntity
import fleet.frontend.code.daemon.DocumentDaemonEntity
import fleet.frontend.editor.components.ProblemsViewEntity
import fleet.frontend.icons.IconKeys
import fleet.protocol.code.daemon.DaemonApi.Severity
import noria.NoriaContext
import noria.ui.components.clickable

/** How many problems of each severity a document has. */
data class AnalysisStatus(val errors: Int, val warnings: Int, val weakWarnings: Int)

data class EditorAnalysisTestData(val errors: Int, val warnings: Int, val weakWarnings: Int)

/**
 * Copies the three counts one for one.
 */
fun AnalysisStatus.toTestData() = EditorAnalysisTestData(errors, warnings, weakWarnings)

/** Counts the postlines of the editor's daemons; null until one of them has answered. */
internal fun analysisStatus(editor: EditorEntity): AnalysisStatus? {
  /**
   * Daemons whose postlines are still null are dropped here, so one answered daemon is enough to
   * get a status.
   */
  val postlines = entities(DocumentComponentEntity.documentAttr, editor.document)
    .filterIsInstance<DocumentDaemonEntity>().mapNotNull { it.postlines }
  /**
   * Null means no daemon has answered. A single daemon answering with an empty list gives [[]],
   * which is not empty, so the result is (0, 0, 0) rather than null.
   */
  if (postlines.isEmpty()) return null
  val severities = postlines.flatten().map { it.severity }
  /**
   * UNUSED counts as a warning, and any other severity outside these is not counted. The problems
   * example's ERROR, WARNING and WEAK_WARNING give (1, 1, 1).
   */
  return AnalysisStatus(
    severities.count { it == Severity.ERROR },
    severities.count { it == Severity.WARNING || it == Severity.UNUSED },
    severities.count { it == Severity.WEAK_WARNING },
  )
}

/** Adds the frontend markup's errors to the daemons' counts. */
internal fun computeStatusForRendering(status: AnalysisStatus, document: DocumentEntity): AnalysisStatus =
  status.copy(errors = status.errors + entities(DocumentComponentEntity.documentAttr, document)
    .filterIsInstance<DocumentFrontendMarkupEntity>().sumOf { it.intervals.size })

/** The counts; a click opens the problems view, or closes the one shown, and gives the editor back its focus. */
internal fun NoriaContext.EditorFileStatus(
  status: AnalysisStatus,
  editor: EditorEntity,
  visibilityState: MutableTransitionState<Boolean>,
  requestEditorFocus: () -> Unit,
) {
  val pluginScope = LocalPluginScope.current
  clickable({
    pluginScope.changeAsync {
      // The view is looked up by its editorAttr, so each editor has at most the one found here.
      val problemsView = entity(ProblemsViewEntity.editorAttr, editor)
      // With no view, one is created. Otherwise closingAttr takes visibilityState.targetState, so
      // clicking while the view heads toward visible sets closing to true.
      if (problemsView == null) createProblemsViewEntity(editor)
      else set(problemsView, ProblemsViewEntity.closingAttr, visibilityState.targetState)
    }
    // This runs right after changeAsync returns, whichever branch was taken.
    requestEditorFocus()
  }, null, null, null, null, null) {
    Row {
      Icon(IconKeys.error)
      UiText("${status.errors}")
      Icon(IconKeys.warning)
      UiText("${status.warnings}")
      // The warningOutline icon stands for weak warnings, matching the third count.
      Icon(IconKeys.warningOutline)
      UiText("${status.weakWarnings}")
    }
  }
}

internal fun NoriaContext.ReadOnlyFileStatus(editor: EditorEntity) {
  UiText("Read-only")
}
