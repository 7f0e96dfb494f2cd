/*
 * Draws the first line of an expanded diagnostic: the description up to firstLineEndIndex in text
 * of width firstLineWidth, then a 4 dp gap, then the line numbers.
 */
package fleet.frontend.code.daemon.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.UiText
import fleet.compose.theme.layout.outset
import fleet.compose.theme.text.NoriaParagraphStyle
import fleet.compose.theme.text.TextSpec
import fleet.frontend.code.daemon.DaemonDiagnosticsPostline

internal fun RowScope.ListCellExpandedFirstLine(data: DaemonDiagnosticsPostline, firstLineEndIndex: Int, textColor: Color, lineNumber: Long, lineNumberFont: TextSpec, firstLineWidth: Int) {
  // substring throws if firstLineEndIndex is negative or beyond the description length, so callers
  // must keep it within that range.
  UiText(text = data.description.substring(0, firstLineEndIndex),
         color = textColor,
         paragraphStyle = NoriaParagraphStyle(1, ""),
         modifier = Modifier.width(with(LocalDensity.current) { firstLineWidth.toDp() }))
  Spacer(Modifier.width(4.dp))
  LineNumbers(lineNumber, lineNumberFont, textColor, Modifier.outset(top = 2.75.dp))
}
