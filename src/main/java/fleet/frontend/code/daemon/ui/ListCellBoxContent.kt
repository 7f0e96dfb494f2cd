/*
 * Lays out a diagnostic list cell as a row with fixed height listCellHeight, a minimum width 8 dp
 * narrower than problemsViewWidth, 14 dp padding on each side and vertically centred content
 * supplied by ListCellRow.
 */
package fleet.frontend.code.daemon.ui

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.text.TextSpec
import fleet.frontend.code.daemon.DaemonDiagnosticsPostline
import fleet.frontend.ui.editor.problemsViewWidth

internal fun BoxScope.ListCellBoxContent(data: DaemonDiagnosticsPostline, lineNumber: Long, lineNumberFont: TextSpec) {
  Row(Modifier
        .height(listCellHeight)
        .widthIn(min = problemsViewWidth - 8.dp)
        .padding(horizontal = 14.dp),
      verticalAlignment = Alignment.CenterVertically) {
    // The result of ListCellRow is invoked with this RowScope, so its children are placed inside
    // the Row above.
    ListCellRow(data = data, lineNumber = lineNumber, lineNumberFont = lineNumberFont)(this)
  }
}
