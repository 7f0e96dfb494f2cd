/*
 * Builds the description part of a diagnostics list cell: a severity icon, an 8dp gap, and the
 * description on one line.
 */
package fleet.frontend.code.daemon.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.UiText
import fleet.compose.theme.text.NoriaParagraphStyle
import fleet.frontend.code.daemon.DaemonDiagnosticsPostline

/**
 * The trailing weighted spacer takes the leftover width, keeping the icon and text packed at the
 * start.
 */
internal fun ListCellDescriptionRow(data: DaemonDiagnosticsPostline): RowScope.() -> Unit = {
  icon(data.severity)
  Spacer(Modifier.width(8.dp))

  UiText(data.description, color = cardTextPrimaryColor(), paragraphStyle = NoriaParagraphStyle.OneLine)

  Spacer(Modifier.weight(1f))
}
