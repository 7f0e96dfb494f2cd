/*
 * Draws the expanded body of a problem row: a muted "No fixes available" label, a quick-fixes
 * button, or a delayed loading spinner. All inputs are fixed at construction, and invoke draws
 * into whatever NoriaContext it is given. Which of the three appears depends on two things:
 * whether the fixes held belong to this diagnostic, and whether that list has arrived.
 */
package fleet.frontend.code.daemon.ui

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import fleet.common.document.EditorEntity
import fleet.compose.theme.components.Delayed
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.progressIndicators.ProgressSpinner
import fleet.compose.theme.graphics.applyAlpha
import fleet.frontend.code.daemon.DaemonDiagnosticsPostline
import fleet.frontend.editor.components.ProblemsViewEntity
import fleet.protocol.code.daemon.DaemonApi
import noria.NoriaContext

internal class ListCellExpandedContent(
    private val fixesProblemId: Long,
    private val diagnostic: DaemonDiagnosticsPostline,
    private val allFixes: List<DaemonFix>?,
    private val textColor: Color,
    private val editorEntity: EditorEntity,
    private val problem: Pair<Long, DaemonDiagnosticsPostline>,
    private val entity: ProblemsViewEntity,
    private val applyingPrimaryFixShortcut: MutableState<Boolean>,
    private val severity: DaemonApi.Severity,
) : (NoriaContext) -> Unit {
    override fun invoke(scope: NoriaContext) {
        // Fixes are shown only when they were fetched for this same diagnostic id. A null list, or
        // a list whose fixesProblemId names another problem, falls through to the loading branch.
        // For example, fixesProblemId 7 with diagnostic.id 9 shows the spinner even if allFixes is
        // non-null.
        if (fixesProblemId == diagnostic.id && allFixes != null) {
            // An empty list differs from null here: empty leads to the final "no fixes" message,
            // while null leads to the loading indicator.
            if (allFixes.isEmpty()) {
                // Show "no fixes available" text
                scope.UiText(
                    text = "No fixes available",
                    color = textColor.applyAlpha(0.5f)
                )
            } else {
                // Show the available quick fixes
                scope.QuickFixesButton(
                    allFixes = allFixes,
                    editorEntity = editorEntity,
                    problem = problem,
                    problemsViewEntity = entity,
                    applyingPrimaryFixShortcut = applyingPrimaryFixShortcut,
                    severity = severity
                )
            }
        } else {
            // Show loading state while fixes are being fetched after a delay
            scope.Delayed(placeholder = { ListCellExpandedPlaceholder() }) {
                // Delayed draws ListCellExpandedPlaceholder(), an invisible line, first, so a fetch that
                // completes quickly never flashes the spinner.
                Row {
                    // The spinner and its label sit side by side in one Row, with a fixed 6dp gap
                    // between them.
                    ProgressSpinner()
                    Spacer(Modifier.width(6.dp))
                    // This uses the same 0.5 alpha as the "No fixes available" text, so the
                    // loading and empty states share the same muted colour.
                    UiText(
                        text = "Loading fixes\u2026",
                        color = textColor.applyAlpha(0.5f)
                    )
                }
            }
        }
    }

}
