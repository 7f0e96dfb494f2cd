/*
 * Works out how many pixels the first line of an expanded diagnostic may use. It then finds where
 * the description must break to fit that width and passes both values to ListCellExpandedColumn
 * inside a Column.
 */
package fleet.frontend.code.daemon.ui

import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import fleet.compose.theme.text.TextSpec
import fleet.frontend.code.daemon.DaemonDiagnosticsPostline
import fleet.frontend.ui.editor.problemsViewWidth

internal fun BoxWithConstraintsScope.ListCellExpandedBoxWithConstraints(density: Density, lineNumbersLength: Int, data: DaemonDiagnosticsPostline, textColor: Color, lineNumber: Long, lineNumberFont: TextSpec) {
  // If the box is unbounded (maxWidth is Int.MAX_VALUE), the width falls back to problemsViewWidth
  // minus 56 dp. Otherwise, for example, maxWidth 400 px, line numbers 30 px and density 2 give
  // 400 - 30 - 16 = 354 px.
  val firstLineWidth =
    if (constraints.maxWidth == Int.MAX_VALUE) {
      with(density) { (problemsViewWidth - 56.dp).roundToPx() } - lineNumbersLength
    } else {
      constraints.maxWidth - lineNumbersLength - with(density) { 8.dp.roundToPx() }
    }
  // Only the first 50 characters are searched for the break point.
  val firstLineEndIndex = firstLineEndIndex(data.description.take(50), firstLineWidth)

  Column {
    ListCellExpandedColumn(data = data,
                           firstLineEndIndex = firstLineEndIndex,
                           firstLineWidth = firstLineWidth,
                           textColor = textColor,
                           lineNumber = lineNumber,
                           lineNumberFont = lineNumberFont,
                           lineNumbersLength = lineNumbersLength)
  }
}
