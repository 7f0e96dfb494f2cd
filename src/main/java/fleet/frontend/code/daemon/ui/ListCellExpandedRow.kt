/*
 * Builds the horizontal layout of an expanded diagnostic cell: a severity icon, an 8 dp gap, then
 * a BoxWithConstraints whose constraints drive the text-wrapping width.
 */
package fleet.frontend.code.daemon.ui

import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import fleet.compose.theme.text.TextSpec
import fleet.frontend.code.daemon.DaemonDiagnosticsPostline
import fleet.protocol.code.daemon.DaemonApi

internal fun RowScope.ListCellExpandedRow(severity: DaemonApi.Severity, density: Density, lineNumbersLength: Int, data: DaemonDiagnosticsPostline, textColor: Color, lineNumber: Long, lineNumberFont: TextSpec) {
  iconExpanded(severity)
  Spacer(Modifier.width(8.dp))
  // BoxWithConstraints lets the inner code read constraints.maxWidth. When that is Int.MAX_VALUE,
  // ListCellExpandedBoxWithConstraints switches to a width derived from problemsViewWidth.
  BoxWithConstraints {
    ListCellExpandedBoxWithConstraints(density = density,
                                       lineNumbersLength = lineNumbersLength,
                                       data = data,
                                       textColor = textColor,
                                       lineNumber = lineNumber,
                                       lineNumberFont = lineNumberFont)
  }
}
