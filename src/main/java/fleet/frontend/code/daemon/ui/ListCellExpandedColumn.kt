/*
 * Stacks an expanded diagnostic vertically. A row holds the first firstLineEndIndex characters of
 * the description and the line numbers, and any remaining text follows below as multiline text.
 */
package fleet.frontend.code.daemon.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.layout.outset
import fleet.compose.theme.text.NoriaParagraphStyle
import fleet.compose.theme.text.TextSpec
import fleet.frontend.code.daemon.DaemonDiagnosticsPostline

internal fun ColumnScope.ListCellExpandedColumn(data: DaemonDiagnosticsPostline, firstLineEndIndex: Int, firstLineWidth: Int, textColor: Color, lineNumber: Long, lineNumberFont: TextSpec, lineNumbersLength: Int) {
  Row {
    ListCellExpandedFirstLine(data = data,
                              firstLineEndIndex = firstLineEndIndex,
                              firstLineWidth = firstLineWidth,
                              textColor = textColor,
                              lineNumber = lineNumber,
                              lineNumberFont = lineNumberFont)
  }
  // When firstLineEndIndex equals the description length, the whole text fit on the first line and
  // no second block is drawn.
  if (firstLineEndIndex < data.description.length) {
    // Leading newlines are trimmed, so a line break at the split point does not leave an empty
    // line at the start of the remainder.
    UiText(text = data.description.substring(firstLineEndIndex).trimStart('\n'),
           color = textColor,
           style = TextStyleKeys.defaultMultiline,
           paragraphStyle = NoriaParagraphStyle.multiline,
           modifier = Modifier
             .width(with(LocalDensity.current) { firstLineWidth.toDp() + lineNumbersLength.toDp() + 4.dp })
             .outset(top = 3.dp))
  }
}
