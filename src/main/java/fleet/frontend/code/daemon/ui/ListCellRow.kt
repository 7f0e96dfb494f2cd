/*
 * Lays out a diagnostics list cell: the description row, then its line number in secondary card
 * color.
 */
package fleet.frontend.code.daemon.ui

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.text.TextSpec
import fleet.frontend.code.daemon.DaemonDiagnosticsPostline

/**
 * A non-filling weight lets the description row shrink under a long text, so the line number still
 * keeps its space beside it.
 */
internal fun ListCellRow(data: DaemonDiagnosticsPostline,
                        lineNumber: Long,
                        lineNumberFont: TextSpec): RowScope.() -> Unit = {

  Row(Modifier.weight(1f, false), verticalAlignment = Alignment.CenterVertically, content = ListCellDescriptionRow(data))

  LineNumbers(lineNumber, font = lineNumberFont, color = cardTextSecondaryColor(), modifier = Modifier.padding(start = 4.dp))
}
